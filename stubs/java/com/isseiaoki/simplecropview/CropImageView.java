// Stand-in for SimpleCropView's CropImageView (com.isseiaoki:simplecropview, not served here): only
// the crop mode type that PicCompressUtil's crop params hold.
package com.isseiaoki.simplecropview;

public class CropImageView {
    public enum CropMode {
        FIT_IMAGE, RATIO_1_1, FREE, CIRCLE, SQUARE
    }
}

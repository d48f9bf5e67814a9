/*
 * Produces a downscaled, upright JPEG copy of an image file. compressImage first ensures the
 * target directory exists. It decodes the source subsampled toward the requested size, reading
 * only its bounds first. It then turns the EXIF orientation into a rotation, applies it, and
 * writes the result at the given quality as "compress_" plus the source name. It returns null if
 * the write step fails. CropParams is a serializable holder of crop settings, filled through
 * CropParamsBuilder's chained setters.
 */
package com.android.base.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class PicCompressUtil {

	/**
	 * @param srcPath       原文件的绝对路径
	 * @param destAbsPath 目标文件夹路径, 比如：目标压缩文件保存到SD卡上的cache文件夹下
	 *                      => Environment.getExternalStorageDirectory() + "/cache"
	 * @param maxWidth      最大宽度
	 * @param maxHeight     最大高度
	 * @param quality       压缩质量 0- 100
	 * @return 压缩后的文件, 失败时返回null
	 */
	public static File compressImage(String srcPath, String destAbsPath,
									 int maxWidth, int maxHeight, int quality) {
		// 原文件
		File srcFile = new File(srcPath);
		// 文件夹
		FileUtils.createDirectory(destAbsPath);
		// 文件夹
		File dirFile = new File(destAbsPath);
		// 压缩后文件
		File destFile = new File(dirFile, "compress_" + srcFile.getName());
		// 对bitmap进行压缩, 避免OOM
		Bitmap bitmap = decodeSampledBitmap(srcPath, maxWidth, maxHeight);
		// 纠正被旋转的图片
		int degree = readExifRotation(srcPath);
		// readExifRotation returns 0 when the file has no EXIF data or cannot be read, so the
		// bitmap is then kept as decoded.
		if (degree != 0) {
			bitmap = rotateBitmap(degree, bitmap);
		}
		// 保存
		FileOutputStream fileOutputStream = null;
		try {
			// An existing file is deleted, and FileOutputStream then creates it anew. Otherwise
			// the parent directories and an empty file are created first.
			if (!destFile.exists()) {
				destFile.getParentFile().mkdirs();
				destFile.createNewFile();
			} else {
				destFile.delete();
			}
			fileOutputStream = new FileOutputStream(destFile);
			// A null bitmap from a failed decode throws here. The catch turns that into a null
			// result.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
			fileOutputStream.flush();
		} catch (Exception e) {
			return null;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return destFile;
	}

	/**
	 * Each ratio is rounded, and the smaller one is kept, so at least one side stays near or above
	 * its limit. Example: 4000x3000 with limits 1000x1000 gives ratios 4 and 3, so 3 is chosen.
	 * BitmapFactory uses powers of two, so it samples by 2 and decodes 2000x1500.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
											 int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// 计算出实际宽高和目标宽高的比率
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	private static Bitmap decodeSampledBitmap(String srcPath, int reqWidth, int reqHeight) {
		if (TextUtils.isEmpty(srcPath)) {
			return null;
		}

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// In bounds-only mode decodeFile allocates no pixels. It only fills outWidth and outHeight
		// for the size calculation.
		options.inJustDecodeBounds = true;
		// 只获得图片的尺寸
		BitmapFactory.decodeFile(srcPath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;

		// The second decode must clear inJustDecodeBounds, or it would again return no bitmap.
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/**
	 * 读取图片属性：旋转的角度
	 *
	 * @param path 图片绝对路径
	 * @return degree旋转的角度
	 */
	private static int readExifRotation(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing tag reads as ORIENTATION_NORMAL. Mirrored and transposed orientations fall
			// to default and are not corrected.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 *
	 * @param degree 旋转角度
	 * @param bitmap 进行旋转的图片
	 * @return 旋转后的图片
	 */
	private static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A 90 or 270 degree rotation swaps width and height. filter true smooths the resampled
		// pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	private static class CropParams implements Serializable {
		public int ratioX;
		public int ratioY;
		public int compressQuality;
		public int outputMaxWidth;
		public int outputMaxHeight;
		public CropImageView.CropMode cropMode;

		public CropParams() {
		}

		public CropParams(int ratioX, int ratioY, int compressQuality, int outputMaxWidth, int outputMaxHeight, CropImageView.CropMode cropMode) {
			this.ratioX = ratioX;
			this.ratioY = ratioY;
			this.compressQuality = compressQuality;
			this.outputMaxWidth = outputMaxWidth;
			this.outputMaxHeight = outputMaxHeight;
			this.cropMode = cropMode;
		}
	}

	private static class CropParamsBuilder {
		/**
		 * The builder changes one CropParams instance. getCropParams returns that same object, so
		 * later setter calls also change a params object that was already returned.
		 */
		private CropParams cropParams = new CropParams();

		public static CropParamsBuilder create() {
			return new CropParamsBuilder();
		}

		public CropParams getCropParams() {
			return cropParams;
		}

		public CropParamsBuilder setRatio(int ratioX, int ratioY) {
			cropParams.ratioX = ratioX;
			cropParams.ratioY = ratioY;
			return this;
		}

		public CropParamsBuilder setCompressQuality(int quality) {
			cropParams.compressQuality = quality;
			return this;
		}

		public CropParamsBuilder setOutputMaxSize(int maxWidth, int maxHeight) {
			cropParams.outputMaxWidth = maxWidth;
			cropParams.outputMaxHeight = maxHeight;
			return this;
		}

		public CropParamsBuilder setCropMode(CropImageView.CropMode cropMode) {
			cropParams.cropMode = cropMode;
			return this;
		}
 	}
}

/*
 * Binds VideoInfo rows into a two-column card that shows title, score, duration, rounded cover and
 * a revenue-share validity label. The constructor fixes the card width once from the screen width,
 * and convert sizes and fills each recycled view holder from that width.
 */
package art.agan.BenbenVR.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;

import com.android.base.tools.DateUtils;
import com.android.base.tools.DensityUtil2;
import com.android.base.tools.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ProfitVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    /**
     * Width of one card in pixels: half the screen width after a 6dp gap, e.g. (1080 - 18) / 2 =
     * 531 at density 3.
     */
    private int itemWidth;

    public ProfitVideoAdapter(Context context) {

        super(R.layout.item_photo_vr_layout);
        itemWidth = (ScreenUtils.getScreenWidth(context) - DensityUtil2.dp2px(context, 6)) / 2;

    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        // The height keeps a 40:67 width-to-height shape: with itemWidth 531, 67 * 531 = 35577
        // (int), divided by 40f is 889.4, truncated to 889 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (67 * itemWidth / 40f));
        helper.getView(R.id.layoutItem).setLayoutParams(params);
        helper.setText(R.id.tvTitle, TextUtils.isEmpty(item.simpleWork.title) ? "" : item.simpleWork.title);
        String sValidity;
        // A price of zero or below picks the free-video label whatever expireDays holds; only paid
        // videos look at the day count.
        if (item.simpleWork.price <= 0.0F) {
            sValidity = "免费视频无分成";
        } else {
            if (item.expireDays == null || item.expireDays.isEmpty()) {
                sValidity = "分成有效期" + item.expireDays + "天";
            } else if (Integer.parseInt(item.expireDays) < 0) {
                sValidity = "分成有效已过";
            } else {
                sValidity = "分成有效期" + item.expireDays + "天";
            }
        }
        helper.setText(R.id.tvValidity, sValidity);
        helper.setText(R.id.tvStarNumRight, item.simpleWork.score + "");
        helper.setText(R.id.tvTimeLength, DateUtils.formatDuration(item.simpleWork.duration));
        ImageLoadUtils.loadRounded(mContext, item.simpleWork.coverImg, helper.getView(R.id.mImageView), 4);

    }
}

/*
 * Binds each VideoInfo to an item_photo_vr_layout row, a 250dp-tall card with title, score,
 * formatted duration, rounded cover image and an optional validity label. convert runs again
 * whenever a row is reused, so each view state it touches is set on every call.
 */
package art.agan.BenbenVR.user.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;

import com.android.base.tools.DateUtils;
import com.android.base.tools.DensityUtil2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * - 用途 VR视频列表适配器
 */

public class VideoListAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    private Activity activity;

    public VideoListAdapter(Activity activity) {
        super(R.layout.item_photo_vr_layout);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(mContext, 250));
        // Position 0 gets a 2-pixel right margin and every other position a 2-pixel left margin,
        // with 4 pixels below each.
        if (helper.getAdapterPosition() == 0) {
            layoutParams.rightMargin = 2;
        } else {
            layoutParams.leftMargin = 2;
        }
        layoutParams.bottomMargin = 4;
        helper.getView(R.id.layoutItem).setLayoutParams(layoutParams);

        // A null or empty title is shown as an empty string.
        helper.setText(R.id.tvTitle, TextUtils.isEmpty(item.simpleWork.title) ? "" : item.simpleWork.title);
        helper.setText(R.id.tvStarNumRight, item.simpleWork.score + "");
        helper.setText(R.id.tvTimeLength, DateUtils.formatDuration(item.simpleWork.duration));
        ImageLoadUtils.loadPlaceholder(mContext, item.simpleWork.coverImg, helper.getView(R.id.mImageView), 4);

        helper.getView(R.id.ratingBar).setVisibility(View.VISIBLE);
        ((TextView) helper.getView(R.id.tvStarNumRight)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        // A non-empty expireDays must be a decimal integer string: "5" is shown as 5, and "0" or
        // "-1" as 已过期. setGone receives true only for non-empty values.
        if (!item.expireDays.isEmpty()) {
            helper.setGone(R.id.tvValidity, true);
            if (Integer.parseInt(item.expireDays) > 0) {
                helper.setText(R.id.tvValidity, item.expireDays);
            } else {
                helper.setText(R.id.tvValidity, "已过期");
            }
        } else {
            helper.setGone(R.id.tvValidity, false);
        }
    }
}

/*
 * Binds VideoInfo rows into the same two-column card as the profit list, adding a clickable
 * creator avatar and either an expiry label or a collect marker. convert first sets every view it
 * may toggle, because holders are recycled, then branches on expireDays. A non-empty value shows
 * the validity text and hides the collect marker. An empty one shows the marker unless the item is
 * already collected. Tapping the avatar opens ModelDetailActivity with the creator's userId as the
 * "userId" extra.
 */
package art.agan.BenbenVR.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.detail.activity.ModelDetailActivity;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;

import com.android.base.tools.DateUtils;
import com.android.base.tools.DensityUtil2;
import com.android.base.tools.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

public class VideoItemAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {


    /**
     * Card width in pixels, computed once as (screen width - 6dp) / 2 and used for the 40:67 card
     * height.
     */
    private int itemWidth ;
    public VideoItemAdapter(Context context){

        super(R.layout.item_photo_vr_layout);
        itemWidth=(ScreenUtils.getScreenWidth(context)- DensityUtil2.dp2px(context,6))/2;
    }

    @Override
    protected void convert(BaseViewHolder helper, final VideoInfo item) {
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (67 * itemWidth / 40f));
        helper.getView(R.id.layoutItem).setLayoutParams(params);
        helper.setText(R.id.tvTitle, TextUtils.isEmpty(item.simpleWork.title) ? "" : item.simpleWork.title);
        helper.setText(R.id.tvStarNumRight, item.simpleWork.score + "");
        helper.setText(R.id.tvTimeLength, DateUtils.formatDuration(item.simpleWork.duration));
        helper.getView(R.id.ratingBar).setVisibility(View.VISIBLE);
        ((TextView) helper.getView(R.id.tvStarNumRight)).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        // Defaults set before the expireDays branch are validity hidden and collect marker and
        // avatar shown. The branch below overrides them per item, so a recycled holder does not
        // keep an earlier row's state.
        helper.setGone(R.id.tvValidity,false);
        helper.setVisible(R.id.tvColl,true);
        helper.setVisible(R.id.rivAvatar,true);
        RoundedImageView rivAvatar=helper.getView(R.id.rivAvatar);
        ImageLoadUtils.loadAvatar(mContext,item.modelInfo.getAvatarUrl(),rivAvatar);
        // The listener captures this row's item through the final parameter, and each rebind
        // replaces it with a listener for the current row.
        rivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(mContext, ModelDetailActivity.class);
                intent.putExtra("userId",item.modelInfo.userId);
                mContext.startActivity(intent);
            }
        });
        if(!item.expireDays.isEmpty()){
            helper.setGone(R.id.tvColl,false);
            helper.setVisible(R.id.tvValidity,true);
            // parseInt requires expireDays to be an integer string. A negative value marks the
            // work expired, and its cover goes through the expired-style loader instead of
            // loadRounded.
            if(Integer.parseInt(item.expireDays)<0){
                helper.setText(R.id.tvValidity, "已过期");
                ImageLoadUtils.loadExpiredRoundImage(mContext, item.simpleWork.coverImg, helper.getView(R.id.mImageView),4);
            }else {
                // A non-negative value is shown as the raw expireDays text, e.g. "7".
                helper.setText(R.id.tvValidity, item.expireDays);
                ImageLoadUtils.loadRounded(mContext, item.simpleWork.coverImg, helper.getView(R.id.mImageView),4);
            }
        }else {
            // hasCollect 1 hides the marker; any other value shows it.
            if(item.hasCollect==1){
                helper.setGone(R.id.tvColl,false);
            }else {
                helper.setVisible(R.id.tvColl,true);
            }

            ImageLoadUtils.loadRounded(mContext, item.simpleWork.coverImg, helper.getView(R.id.mImageView),4);
        }

    }
}

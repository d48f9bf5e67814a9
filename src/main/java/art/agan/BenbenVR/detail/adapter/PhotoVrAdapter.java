/*
 * Binds VideoInfo items into two-column cards with cover, title, score and duration, plus either a
 * collect button or a validity label, and sends a collect request when that button is tapped. A
 * successful collect marks the item and redraws the list, so convert then hides the button for it.
 */
package art.agan.BenbenVR.detail.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;

import com.android.base.model.LzyResponse;
import com.android.base.tools.DateUtils;
import com.android.base.tools.DensityUtil2;
import com.android.base.tools.ScreenUtils;
import com.android.base.tools.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class PhotoVrAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    private Activity activity;
    private int itemWidth;

    public PhotoVrAdapter(Activity activity) {
        super(R.layout.item_photo_vr_layout);
        this.activity = activity;
        // Two columns share a 6dp gap: at 3px per dp on a 1080px screen, (1080 - 18) / 2 = 531px,
        // and the card height in convert is 531 × 67 / 40 = 889.4, cast to 889.
        itemWidth = (ScreenUtils.getScreenWidth(activity) - DensityUtil2.dip2px(activity, 6.0F));
        itemWidth /= 2;

    }

    @Override
    protected void convert(BaseViewHolder holder, VideoInfo item) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (itemWidth * 67
                / 40f));
        holder.getView(R.id.layoutItem)
                .setLayoutParams(layoutParams);

        holder.setText(R.id.tvTitle, TextUtils.isEmpty(item.simpleWork.title) ? "" : item.simpleWork.title);
        holder.setText(R.id.tvStarNumRight, item.simpleWork.score+"");
        holder.setText(R.id.tvTimeLength, DateUtils.formatDuration(item.simpleWork.duration));
        ImageLoadUtils.loadPlaceholder(mContext,item.simpleWork.coverImg, holder.getView(R.id.mImageView), 4);
        // These four lines reset views that a recycled holder may carry from a previous item,
        // before the per-item branches below adjust them.
        holder.getView(R.id.ratingBar).setVisibility(View.VISIBLE);
        holder.<TextView>getView(R.id.tvStarNumRight).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        holder.setGone(R.id.tvValidity,false);
        holder.setVisible(R.id.tvColl,true);

        // expireDays must be non-null, and when non-empty it must parse as an integer or parseInt
        // throws. An empty value shows the collect button unless hasCollect is 1; a negative value
        // shows the expired label, and zero or above shows the number as given.
        if(item.expireDays.isEmpty()){
            if(item.hasCollect == 1){
                holder.setGone(R.id.tvColl,false);
            }else{
                holder.setVisible(R.id.tvColl,true);
            }
        }else {
            holder.setGone(R.id.tvColl,false);
            holder.setVisible(R.id.tvValidity,true);
            if(Integer.parseInt(item.expireDays)<0){
                holder.setText(R.id.tvValidity,"已过期");
            }else{
                holder.setText(R.id.tvValidity,item.expireDays);
            }
        }
        holder.getView(R.id.tvColl).setOnClickListener(view -> {
            onCollectClick(item, view);
        });
    }

    private void onCollectClick(VideoInfo item, View view) {

        collectVideo(item);
    }

    /**
     * Posts the workId with status 1; only onSuccess changes state, and an error leaves hasCollect
     * as it was.
     */
    public void collectVideo(VideoInfo videoInfo) {
        PostRequest postRequest = OkGo.post("https://api.shop.example/social/collect")
                .params("workId", videoInfo.simpleWork.workId)
                .params("status", 1);
        postRequest.execute(new DialogCallback<LzyResponse<Object>>(activity) {

            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                super.onSuccess(response);
                ToastUtils.showShortToast(PhotoVrAdapter.this.mContext, "已收藏，你可在个人中心查看");
                videoInfo.hasCollect = 1;
                notifyDataSetChanged();

            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {

            }
        });
    }


}

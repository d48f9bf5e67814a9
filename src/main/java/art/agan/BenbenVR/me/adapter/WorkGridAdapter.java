/*
 * Binds ModelWorkItem rows into a three-column grid with two view types. Type 0 is a draft-box
 * tile whose cover is read from a local file path, and type 1 is a published work whose cover is
 * loaded from its URL. Both types use the same card height, derived from the grid cell width. For
 * type 1, the session user's id is compared with the work's owner to choose between a play-count
 * and a like-count badge. An item of any other type matches no case and is left unbound.
 */
package art.agan.BenbenVR.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;

import com.android.base.tools.DensityUtil2;
import com.android.base.tools.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import entity.ModelWorkItem;
import app.storage.UserSession;

import java.io.File;
import java.util.ArrayList;

public class WorkGridAdapter extends BaseMultiItemQuickAdapter<ModelWorkItem,BaseViewHolder> {

    private int cornerRadius;
    /**
     * Width of one grid cell: (screen width - 8dp) / 3, e.g. (1080 - 24) / 3 = 352 px at density
     * 3.
     */
    private int gridItemWidth;
    private Context context;

    public WorkGridAdapter(Context context) {
        // Starts with an empty list; rows are supplied later.
        super(new ArrayList<ModelWorkItem>());
        this.context=context;
        // type 0: draft box entry, type 1: work video
        addItemType(0, R.layout.item_grid_video_new);
        addItemType(1, R.layout.item_grid_video);
        cornerRadius= DensityUtil2.dp2px(context,2);
        gridItemWidth=(ScreenUtils.getScreenWidth(context)-DensityUtil2.dp2px(context,8))/3 ;
    }



    @Override
    protected void convert(BaseViewHolder helper, ModelWorkItem item) {

        VideoInfo videoInfo=item.videoInfo;
        switch (item.type){
            case 0:
                // 67 * 352 / 40f = 589.6, truncated to 589 px, the same 40:67 cell shape that type
                // 1 uses.
                helper.getView(R.id.layoutItem).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (67 * gridItemWidth / 40f)));
                // The draft count comes from videoInfo.size and is shown on a second line under
                // the draft-box label.
                helper.setText(R.id.tvDraft,"草稿箱" + "\n" +videoInfo.size+"个作品");
                RequestOptions requestOptions = new RequestOptions().centerCrop().dontAnimate();
                // coverImg is treated as a local file path here. centerCrop fills the cell, and
                // dontAnimate turns off Glide's transition.
                Glide.with(context.getApplicationContext()).load(new File(videoInfo.simpleWork.coverImg)).apply(requestOptions).into((RoundedImageView) helper.getView(R.id.ivCover));
                break;
            case 1:

                helper.getView(R.id.layoutItem).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (67 * gridItemWidth / 40f)));
                ImageLoadUtils.loadRounded(context,videoInfo.simpleWork.coverImg, helper.getView(R.id.ivCover),cornerRadius );

                helper.setText(R.id.tvTitle, TextUtils.isEmpty(videoInfo.simpleWork.title) ? "" : videoInfo.simpleWork.title);
                // own works show the play count, other works show the like count
                if(item.videoInfo.simpleWork.userId==UserSession.getUserInfo(mContext).id){
                    helper.setGone(R.id.iv_play,true);
                    helper.setGone(R.id.tv_play_num,true);
                    helper.setGone(R.id.iv_star,false);
                    helper.setGone(R.id.tvStar,false);
                    // Only the visible counter is filled, so the hidden one keeps whatever text
                    // the recycled holder last had.
                    helper.setText(R.id.tv_play_num,videoInfo.simpleWork.playCnt+"");
                }else {
                    helper.setGone(R.id.iv_play,false);
                    helper.setGone(R.id.tv_play_num,false);
                    helper.setGone(R.id.iv_star,true);
                    helper.setGone(R.id.tvStar,true);
                    helper.setText(R.id.tvStar,videoInfo.simpleWork.likeCnt +"");
                }

                break;

        }
    }
}

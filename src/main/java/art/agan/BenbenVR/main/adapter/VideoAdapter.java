/*
 * Binds each VideoInfo to a cell of the video grid layout: the cover with rounded corners, the
 * title, the author's avatar and name, the formatted like count, and the like state. The like
 * state is drawn from two stacked views, a Lottie animation and a static unliked icon. Taps on the
 * author area, cover and like view are not handled here. They are registered as child clicks, so
 * whoever listens to this adapter's item-child clicks receives them.
 */
package art.agan.BenbenVR.main.adapter;

import android.content.Context;
import android.view.View;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.util.CountFormatter;
import art.agan.BenbenVR.util.ImageLoadUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.android.base.tools.DensityUtil2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

/**
 * 视频宫格：封面、标题、作者、点赞；作者(info_ly)、封面(mImageView)、点赞(lav_like)交给条目子控件点击
 */
public class VideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    private final Context context;
    private final int radius;

    public VideoAdapter(Context context) {
        super(R.layout.item_video_grid, new ArrayList<>());
        this.context = context;
        // The corner radius is converted from 4 dp to pixels once and reused for every cover.
        radius = DensityUtil2.dip2px(context, 4.0F);
    }

    @Override
    protected void convert(BaseViewHolder holder, VideoInfo item) {
        ImageLoadUtils.loadPlaceholder(context, item.simpleWork.coverImg, holder.getView(R.id.mImageView), radius);
        holder.setText(R.id.tv_title, item.simpleWork.title);
        ImageLoadUtils.loadAvatar(context, item.modelInfo.getAvatarUrl(), holder.getView(R.id.iv_avatar));
        holder.setText(R.id.tv_model_name, item.modelInfo.nickName);
        holder.setText(R.id.tvHasLikeCount, CountFormatter.format(item.simpleWork.likeCnt));
        // 已赞：点赞动画停在末帧；未赞：盖上未赞图标
        LottieAnimationView lavLike = holder.getView(R.id.lav_like);
        // The progress is set on every bind, because a recycled cell would otherwise keep the
        // previous item's frame. hasLike 1 jumps to the last frame; any other value, such as 0 or
        // 2, rewinds to the first frame.
        lavLike.setProgress(item.hasLike == 1 ? 1f : 0f);
        // The unliked icon uses the same hasLike == 1 test, so the icon shows only when the
        // animation sits at frame 0.
        holder.getView(R.id.iv_unzan).setVisibility(item.hasLike == 1 ? View.GONE : View.VISIBLE);
        holder.addOnClickListener(R.id.info_ly);
        holder.addOnClickListener(R.id.mImageView);
        holder.addOnClickListener(R.id.lav_like);
    }
}

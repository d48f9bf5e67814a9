/*
 * Binds like messages to item_zan rows. Besides the liker's avatar, name, time and the liked
 * work's cover, it can show up to two extra avatars from getOtherLikeUserList and prefixes the
 * description with 等人 whenever that list is non-empty. Avatars load through GlideImageUtils, while
 * the cover goes through ImageLoadUtils with a rounding of 6. The extra avatars get click
 * listeners only when they are shown.
 */
package art.agan.BenbenVR.message.adapter;

import android.text.TextUtils;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.MsgZanInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;
import art.agan.BenbenVR.util.TimeAgo;

import com.android.base.tools.GlideImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ZanAdapter extends BaseQuickAdapter<MsgZanInfo, BaseViewHolder> {

    public ZanAdapter() {
        super(R.layout.item_zan);
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgZanInfo item) {
        // 头像
        GlideImageUtils.loadImage(item.getAvatarUrl(), holder.getView(2131296797));
        holder.setText(R.id.tvName, item.getNickName());
        String releaseTime = TextUtils.isEmpty(item.getCreateDate()) ? "" : TimeAgo.formatTimeAgo(item.getCreateDate());
        holder.setText(R.id.tvDate, releaseTime);
        // Only type 1 means the like was on a work; any other type is treated as a like on a
        // comment.
        String desc = item.getType() == 1 ? "赞了你的作品" : "赞了你的评论";

        ImageLoadUtils.loadRounded(mContext,item.getShowPicUrl(), holder.getView(R.id.ivCover), 6);

        // With one or two other likers, their avatars fill ivCoveOne and ivCoverTwo. With three or
        // more, neither slot gets an avatar. A slot left unfilled is hidden, also on a reused row.
        holder.setVisible(R.id.ivCoveOne, false).setVisible(R.id.ivCoverTwo, false);
        // A null or empty list skips this block, so the plain description is kept.
        if (item.getOtherLikeUserList() != null && item.getOtherLikeUserList().size() > 0) {
            if (item.getOtherLikeUserList().size() == 1) {
                holder.setVisible(R.id.ivCoveOne, true);
                holder.addOnClickListener(R.id.ivCoveOne);
                GlideImageUtils.loadImage(item.getOtherLikeUserList().get(0).getAvatarUrl(), holder.getView(R.id.ivCoveOne));
            } else if (item.getOtherLikeUserList().size() == 2) {
                holder.setVisible(R.id.ivCoveOne, true);
                holder.setVisible(R.id.ivCoverTwo, true);
                holder.addOnClickListener(R.id.ivCoveOne);
                holder.addOnClickListener(R.id.ivCoverTwo);
                GlideImageUtils.loadImage(item.getOtherLikeUserList().get(0).getAvatarUrl(), holder.getView(R.id.ivCoveOne));
                GlideImageUtils.loadImage(item.getOtherLikeUserList().get(1).getAvatarUrl(), holder.getView(R.id.ivCoverTwo));
            } else {
                holder.setGone(R.id.ivCoveOne, false);
                holder.setGone(R.id.ivCoverTwo, false);
            }
            // Example: type 1 with one other liker gives 等人赞了你的作品; the prefix is added for any
            // list size above zero, including three or more.
            desc = "等人" + desc;
        }

        holder.setText(R.id.tvDesc, desc);
        holder.addOnClickListener(2131296797);
        holder.addOnClickListener(R.id.layoutZan);
        holder.addOnLongClickListener(R.id.layoutZan);
        holder.addOnClickListener(R.id.deleteOnClick);
    }
}

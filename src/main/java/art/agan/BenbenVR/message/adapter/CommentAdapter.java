/*
 * Binds each comment or reply message to an item_comment row: avatar, sender name, text, relative
 * time, an action line, a relation label and a rounded cover picture. Clicks on the raw avatar id,
 * the comment layout and the delete control, and long clicks on the layout, are registered on the
 * holder so the adapter's child listeners receive them.
 */
package art.agan.BenbenVR.message.adapter;

import android.text.TextUtils;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.MsgCommentInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;
import art.agan.BenbenVR.util.TimeAgo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 描述： 留言
 */

public class CommentAdapter extends BaseQuickAdapter<MsgCommentInfo, BaseViewHolder> {

    public CommentAdapter() {
        super(R.layout.item_comment);
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgCommentInfo item) {
        // 头像
        ImageLoadUtils.loadAvatar(mContext,item.getAvatarUrl(), holder.getView(2131296797));
        holder.setText(R.id.tvName, item.nickName);
        holder.setText(R.id.tvSbContent, item.content);
        // An empty or null createDate shows blank text instead of being passed to TimeAgo.
        String releaseTime = TextUtils.isEmpty(item.createDate) ? "" : TimeAgo.formatTimeAgo(item.createDate);
        holder.setText(R.id.tvDate, releaseTime);
        // Only type 1 reads as a comment on the work; every other value, including 0, reads as a
        // reply.
        holder.setText(R.id.tvDesc, item.type == 1 ? "评论了你的作品" : "回复了你的作品");

        // 设置关注状态
        holder.setText(R.id.tvRelation, getRelationText(item.relation));

        ImageLoadUtils.loadRounded(mContext,item.showPicUrl, holder.getView(R.id.ivCover), 6);
        holder.addOnClickListener(2131296797);
        holder.addOnClickListener(R.id.layoutComment);
        holder.addOnLongClickListener(R.id.layoutComment);
        holder.addOnClickListener(R.id.deleteOnClick);
    }

    /**
     * Maps relation codes 1, 2 and 3 to the follow, fan and friend labels; any other code, such as
     * 0, gets the stranger label.
     */
    private String getRelationText(int relation) {
        switch (relation) {
            case 1:
                return "关注";
            case 2:
                return "粉丝";
            case 3:
                return "好友";
            default:
                return "陌生";
        }
    }
}

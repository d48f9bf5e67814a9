/*
 * Binds each tip message to an item_shang row: avatar, name, a line with the tipped amount of BB
 * coins, relative time, relation label and rounded cover. Clicks on the raw avatar id, the row and
 * the delete control, and long clicks on the row, are passed to the adapter's listeners.
 */
package art.agan.BenbenVR.message.adapter;

import android.text.TextUtils;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.MsgShangInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;
import art.agan.BenbenVR.util.TimeAgo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RewardAdapter extends BaseQuickAdapter<MsgShangInfo, BaseViewHolder> {

    public RewardAdapter() {
        super(R.layout.item_shang);
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgShangInfo item) {
        // 头像
        ImageLoadUtils.loadAvatar(mContext,item.getAvatarUrl(), holder.getView(2131296797));
        holder.setText(R.id.tvName, item.nickName);
        // amount is joined into the string as it is, so an amount of 5 reads 打赏了你5BB币.
        holder.setText(R.id.tvDesc, "打赏了你" + item.amount + "BB币");
        String releaseTime = TextUtils.isEmpty(item.createDate) ? "" : TimeAgo.formatTimeAgo(item.createDate);
        holder.setText(R.id.tvDate, releaseTime);
        holder.setText(R.id.tvRelation, getRelationText(item.relation));

        ImageLoadUtils.loadRounded(mContext,item.showPicUrl, holder.getView(R.id.ivCover), 6);
        holder.addOnClickListener(2131296797);
        holder.addOnClickListener(R.id.layoutShang);
        holder.addOnLongClickListener(R.id.layoutShang);
        holder.addOnClickListener(R.id.deleteOnClick);
    }

    /**
     * Same mapping as the comment list: 1 follow, 2 fan, 3 friend, anything else stranger.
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

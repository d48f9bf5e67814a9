/*
 * Binds each new-follower message to an item_fans row: avatar, name, relative time and a
 * follow-back button whose text, background and text colour all switch on relation == 3. Taps on
 * the button, the row and the delete control go to the adapter's child-click listener.
 */
package art.agan.BenbenVR.message.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.MsgFansInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;
import art.agan.BenbenVR.util.TimeAgo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FansAdapter extends BaseQuickAdapter<MsgFansInfo,BaseViewHolder> {
    public FansAdapter() {
        super(R.layout.item_fans);
    }

    @Override
    protected void convert(BaseViewHolder holder, MsgFansInfo item) {
        // 头像
        ImageLoadUtils.loadAvatar(mContext,item.getAvatarUrl(), holder.getView(2131296797));
        holder.setText(R.id.tvName, item.nickName);
        holder.setText(R.id.tvDateTime, TextUtils.isEmpty(item.createDate) ? "" : TimeAgo.formatTimeAgo(item.createDate));
        // Only relation 3 shows the mutual-follow state; every other value, such as 1 or 2, shows
        // the follow-back prompt with the other background and white text.
        holder.setText(R.id.btnFocus,item.relation == 3 ? "互相关注" : "回关");
        holder.setBackgroundRes(R.id.btnFocus, item.relation == 3 ? R.mipmap.icon_focus_n : R.mipmap.icon_focus_y);
        holder.setTextColor(R.id.btnFocus, ContextCompat.getColor(mContext, item.relation == 3 ? R.color.model_txt_gray : R.color.white));
        holder.addOnClickListener(R.id.btnFocus, R.id.layoutFans);
        holder.addOnClickListener(R.id.deleteOnClick);
    }
}

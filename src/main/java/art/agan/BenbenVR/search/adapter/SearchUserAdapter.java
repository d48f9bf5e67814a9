/*
 * Binds search-result user rows: avatar, nickname, a tag for users of type 2, id, a formatted fan
 * count and a follow button whose text and enabled state come from the relation value. The button
 * is hidden on the signed-in user's own row. Clicks on it and on the row root are reported through
 * the adapter's child-click listener.
 */
package art.agan.BenbenVR.search.adapter;

import android.view.View;
import android.widget.TextView;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.SearchUserInfo;
import art.agan.BenbenVR.util.CountFormatter;
import art.agan.BenbenVR.util.ImageLoadUtils;

import app.storage.UserSession;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class SearchUserAdapter extends BaseQuickAdapter<SearchUserInfo, BaseViewHolder> {


    public SearchUserAdapter() {
        super(R.layout.item_search_user, new ArrayList<SearchUserInfo>());

    }

    @Override
    protected void convert(BaseViewHolder helper, SearchUserInfo item) {
        ImageLoadUtils.loadAvatar(mContext, item.simpleUser.getAvatarUrl(), helper.getView(R.id.ivHeader));
        helper.setText(R.id.tvName, item.simpleUser.nickName);
        View vTag = helper.getView(R.id.tv_tag);
        if (item.simpleUser.type == 2) {
            vTag.setVisibility(View.VISIBLE);
        } else {
            vTag.setVisibility(View.GONE);
        }
        helper.setText(R.id.tvId, "ID：" + item.simpleUser.beautyId);
        helper.setText(R.id.tvVideoCount, "粉丝：" + CountFormatter.format(item.fansCnt));
        TextView textView = helper.getView(R.id.btnFocus);
        // Relation 1 or 3 counts as already followed and disables the button.
        // SearchPresenter.followUser stores its type as the relation, so a successful follow with
        // type 1 turns this button off on the next refresh.
        if (item.simpleUser.relation == 1 || item.simpleUser.relation == 3) {
            helper.setText(R.id.btnFocus, "已关注");
            textView.setEnabled(false);
        } else {
            helper.setText(R.id.btnFocus, "+ 关注");
            textView.setEnabled(true);
        }
        // The signed-in user's own row is told apart by comparing ids (a guest has none).
        if (UserSession.getUserInfo(mContext) != null && UserSession.getUserInfo(mContext).id == item.simpleUser.userId) {
            // setGone with false hides the button and with true shows it.
            helper.setGone(R.id.btnFocus, false);
        } else {
            helper.setGone(R.id.btnFocus, true);
        }
        helper.addOnClickListener(R.id.btnFocus);
        helper.addOnClickListener(R.id.root);
    }
}

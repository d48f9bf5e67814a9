package art.agan.BenbenVR.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.SearchUserInfo;
import art.agan.BenbenVR.util.CountFormatter;
import art.agan.BenbenVR.util.ImageLoadUtils;

import app.storage.UserSession;

import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.f_2;

import java.util.ArrayList;

public class SearchUserRecommAdapter extends c_2<SearchUserInfo, f_2> {


    public SearchUserRecommAdapter() {
        super(R.layout.item_search_recomm_user, new ArrayList<SearchUserInfo>());

    }

    @Override
    protected void E(f_2 helper, SearchUserInfo item) {
        ImageLoadUtils.loadAvatar(x, item.simpleUser.getAvatarUrl(), (ImageView) helper.k(R.id.ivHeader));
        helper.O(R.id.tvName, item.simpleUser.nickName);
        View vTag = helper.k(R.id.tv_tag);
        // Both branches set visibility, so a reused row never keeps the previous user's tag. The
        // tag shows only for type 2.
        if (item.simpleUser.type == 2) {
            vTag.setVisibility(View.VISIBLE);
        } else {
            vTag.setVisibility(View.GONE);
        }
        helper.O(R.id.tvId, "ID：" + item.simpleUser.beautyId);
        helper.O(R.id.tvVideoCount, "粉丝：" + CountFormatter.format(item.fansCnt));
        TextView textView = (TextView) helper.k(R.id.btnFocus);
        // Relation 1 or 3 counts as already followed and gets the label "已关注" with the button
        // disabled. Any other value offers "+ 关注".
        if (item.simpleUser.relation == 1 || item.simpleUser.relation == 3) {
            helper.O(R.id.btnFocus, "已关注");
            textView.setEnabled(false);
        } else {
            helper.O(R.id.btnFocus, "+ 关注");
            textView.setEnabled(true);
        }
        // The signed-in user's own row is told apart by comparing ids.
        if (UserSession.getUserInfo(x).id == item.simpleUser.userId) {
            helper.u(R.id.btnFocus, false);
        } else {
            helper.u(R.id.btnFocus, true);
        }
        helper.c(R.id.btnFocus);
        helper.c(R.id.root);
    }
}

/*
 * Shows the membership screen as a list with a top image row (type 0, which binds nothing) and a
 * purchase row (type 1) holding a three-column grid of plans. A single RechargeMemberAdapter
 * instance serves every bind of the purchase row. This class copies selectedId into it and reads
 * its selectedPosition back in getSelectedItem. Taps on the grid move the highlight and report to
 * the listener, the buy button passes the row to the listener only when the agreement box is
 * ticked, and two text links open the same configured agreement page under different titles.
 */
package art.agan.BenbenVR.member.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;
import app.storage.ConfigStore;
import art.agan.BenbenVR.R;
import art.agan.BenbenVR.common.webview.ERefreshWebType;
import art.agan.BenbenVR.common.webview.WebViewActivity;
import art.agan.BenbenVR.common.webview.WebViewParameter;
import art.agan.BenbenVR.member.MemberPurchaseFragment;

import com.android.base.tools.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import bean.MemberCenterItem;
import ball.BallInfo;

public class MemberCenterAdapter extends BaseMultiItemQuickAdapter<MemberCenterItem, BaseViewHolder> {
    private Context context;
    private RechargeMemberAdapter rechargeAdapter;
    private BaseQuickAdapter.OnItemClickListener onItemClickListener;
    private MemberAdapterListener listener;
    private GridLayoutManager layoutManager;
    /**
     * Copied into the grid adapter, where a positive value locks the highlight to the plan with
     * that product id, -1 dims every plan, and 0 lets the tapped position decide.
     */
    public Long selectedId = 0l;

    public MemberCenterAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
        rechargeAdapter = new RechargeMemberAdapter(context);
        addItemType(1,R.layout.member_center_left_bottom_recyleview);
        addItemType(0,R.layout.member_center_left_top_image);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MemberCenterItem item) {
        if(item.getItemType()==1){
            RecyclerView recyclerView =  holder.getView(R.id.memeber_item_listview);
            // The grid layout manager is created only on the first bind of this RecyclerView;
            // later binds reuse it.
            if(recyclerView.getLayoutManager()==null){
                layoutManager = new GridLayoutManager(context, 3);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(rechargeAdapter);
            }
            // Set before setNewData so the grid draws with the current lock state.
            rechargeAdapter.selectedId = selectedId;
            rechargeAdapter.setNewData(item.ballList);
            recyclerView.setAdapter(rechargeAdapter);
            rechargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped position becomes the highlight and the grid is redrawn; the
                    // listener learns whether the third plan (position 2) was the one chosen.
                    rechargeAdapter.selectedPosition = position;
                    rechargeAdapter.notifyDataSetChanged();
                    listener.onSelectedChanged(position==2);
                }
            });
            TextView btn = holder.getView(R.id.tvSureBuy);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = holder.getView(R.id.cb_privacy_memeber_center);
                    // Buying is refused with a toast until the agreement checkbox is ticked.
                    if(!checkBox.isChecked()){
                        ToastUtils.showShortToast(mContext,"请先同意《会员服务协议》和《自动续费服务规则》再开通 ");
                        return;
                    }
                    if(listener!=null){
                        listener.onBuy(item);
                    }
                }
            });

            TextView tv_info = holder.getView(R.id.tv_info);
            tv_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Both links load the same URL from the stored config; only the page title
                  // differs.
                  WebViewActivity.showActivity(mContext,new WebViewParameter.WebParameterBuilder().setUrl(ConfigStore.loadConfig(mContext).benbenMember).setShowProgress(true)
                            .setCanHistoryGoBackOrForward(true).setReloadable(true).setCustomTitle("用户服务协议").setReloadType(ERefreshWebType.ClickRefresh).build());

                }
            });
            TextView tv_info_2 = holder.getView(R.id.tv_info_2);
            tv_info_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.showActivity(mContext,new WebViewParameter.WebParameterBuilder().setUrl(ConfigStore.loadConfig(mContext).benbenMember).setShowProgress(true)
                            .setCanHistoryGoBackOrForward(true).setReloadable(true).setCustomTitle("自动续费服务规则").setReloadType(ERefreshWebType.ClickRefresh).build());

                }
            });

        }
    }

    public BallInfo getSelectedItem() {
        // Returns the plan at the highlighted index, which starts at 0 and changes on taps; the
        // grid's data must already hold that index or the lookup throws.
        return rechargeAdapter.getData().get(rechargeAdapter.selectedPosition);
    }

    public void setSelectedId(Long selectedId) {
        // Stores the id and pushes it into the grid adapter, redrawing so the lock or dimming
        // shows at once.
        this.selectedId = selectedId;
        if(rechargeAdapter!=null) {
            rechargeAdapter.selectedId = selectedId;
            rechargeAdapter.notifyDataSetChanged();
        }
    }

    public void setMemberItemClickListener(@NotNull BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void setListener(@NotNull MemberPurchaseFragment listener) {
        this.listener = listener;
    }
}

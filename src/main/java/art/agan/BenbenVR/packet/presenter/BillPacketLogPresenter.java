/*
 * Loads the wallet log for moneyType 1 one page at a time and turns each entry into an adapter
 * item for AccountBillFragment. loadHistory keeps the page counter and the item list between
 * calls. A refresh resets both, while a load-more appends to them. The fragment reads adapterItems
 * after onBillsLoaded.
 */
package art.agan.BenbenVR.packet.presenter;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.PacketHistoryInfo;
import art.agan.BenbenVR.packet.fragment.AccountBillFragment;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import entity.PacketHistoryItem;
import mvp.BasePresenter;

/**
 * Pages through wallet log entries with moneyType 1. IncomePacketLogPresenter does the same for
 * moneyType 2.
 */
public class BillPacketLogPresenter extends BasePresenter<AccountBillFragment> {
    private final int pageSize = 20;
    /**
     * Next page to request. It starts at 1 and only moves forward after a non-empty page arrives,
     * so a failed or empty load asks for the same page again.
     */
    private int page = 1;

    public List<PacketHistoryInfo> historyList = new ArrayList<>();

    public List<PacketHistoryItem> adapterItems = new ArrayList<>();

    public int type = 0;

    public void loadHistory(boolean isRefresh, int type, String beginDate, String endDate) {
        this.type = type;
        // A refresh clears both lists and goes back to page 1 before the request is built, so the
        // first page replaces everything shown.
        if (isRefresh) {
            page = 1;
            historyList.clear();
            adapterItems.clear();
        }
        // getView().getActivity() is read when the request is built, so the view must be attached
        // at call time; the callbacks check getView() again because the view may detach before the
        // response arrives.
        OkGo.<LzyResponse<List<PacketHistoryInfo>>>get("https://api.example/order/walletLogList")
                .params("page", page)
                .params("pageSize", pageSize)
                .params("moneyType", 1)
                .params("beginDate", beginDate)
                .params("endDate", endDate)
                .params("type", type)
                .execute(new JsonCallback<LzyResponse<List<PacketHistoryInfo>>>(getView().getActivity()) {
                    @Override
                    public void onError(Response<LzyResponse<List<PacketHistoryInfo>>> response) {
                        super.onError(response);
                        if (getView() == null) return;
                        getView().finishRefresh();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<PacketHistoryInfo>>> response) {
                        if (getView() == null) return;

                        List<PacketHistoryInfo> data = response.body().data;
                        if (data != null) {
                            if (data.size() != 0) {
                                for (int i = 0; i < data.size(); i++) {
                                    // The type comes from the running list size, so rows keep
                                    // alternating across pages: with 20 items already loaded, the
                                    // next item is index 20 and gets type 0.
                                    adapterItems.add(new PacketHistoryItem(adapterItems.size() % 2 == 0 ? 0 : 1, data.get(i)));
                                }
                                page++;
                                getView().onBillsLoaded();
                            } else {
                                // An empty first page means there are no records at all; an empty
                                // later page only ends the refresh.
                                if (page == 1) {
                                    // 第一页就没有数据
                                    getView().showNoRecords();
                                }
                                getView().finishRefresh();
                            }
                        } else {
                            getView().finishRefresh();
                        }
                    }
                });
    }
}

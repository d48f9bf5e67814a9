/*
 * Loads the subscription log page by page for AccountRecordFragment and wraps each record in a
 * RecordItem whose row type alternates. A refresh resets to page 1 and empties both lists before
 * the request. Other calls fetch the next page and append to the lists. The reply decides whether
 * the fragment shows data, stops refreshing or shows an empty-list toast.
 */
package art.agan.BenbenVR.member.presenter;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.member.AccountRecordFragment;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import bean.RecordInfo;
import bean.RecordItem;

public class SubscribeLogPresenter extends BasePresenter<AccountRecordFragment> {
    /**
     * Each request asks for 20 records per page.
     */
    private final int pageSize = 20;
    private int page = 1;

    public int filterType = 0;
    public List<RecordInfo> records = new ArrayList<>();
    public List<RecordItem> items = new ArrayList<>();

    public void loadRecords(boolean isRefresh, int type, String startDate, String endDate) {
        filterType = type;
        if (isRefresh) {
            // The lists are cleared before the request, so they stay empty until the new first
            // page arrives.
            page = 1;
            records.clear();
            items.clear();
        }
        OkGo.<LzyResponse<List<RecordInfo>>>get("https://app.example/order/subscribeLog").
                params("page", page).params("pageSize", pageSize).params("type", type).
                params("beginDate", startDate).params("endDate", endDate).execute(new JsonCallback<LzyResponse<List<RecordInfo>>>(getView().getActivity()) {
                    @Override
                    public void onError(Response<LzyResponse<List<RecordInfo>>> response) {
                        super.onError(response);
                        if (getView() == null) {
                            return;
                        }
                        // On failure the fragment only stops its refresh indicator; page is
                        // unchanged, so the next call requests the same page again.
                        getView().finishRefresh();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<RecordInfo>>> response) {
                        if (getView() == null) {
                            return;
                        }
                        List<RecordInfo> pageRecords = response.body().data;
                        // A null list leads to no view call at all, neither finishRefresh nor
                        // showData.
                        if (pageRecords != null) {
                            if (pageRecords.size() == 0) {
                                // An empty first page means there are no records, so a toast is
                                // shown; an empty later page just ends loading.
                                if (page == 1) {
                                    getView().showEmptyToast();
                                }

                                getView().finishRefresh();
                            } else {
                                for (int i = 0; i < pageRecords.size(); i++) {
                                    // The row type comes from the running size of items, not from
                                    // i, so alternation continues across pages. For example,
                                    // after 20 rows the next record gets type 0.
                                    items.add(new RecordItem(items.size() % 2 == 0 ? 0 : 1, pageRecords.get(i)));
                                }
                                // page advances only after a page with records, so once the end is
                                // reached each call requests the same page number.
                                page++;
                                getView().showData();
                            }

                        }
                    }
                });
    }
}

/*
 * Loads MCNInfo results for keyword in pages of 20 and hands each page to SearchMCNListFragment.
 * page holds the next page to request. A refresh resets it to 1, and it advances only after a
 * non-empty reply, so an empty reply leaves the same page to be asked for again.
 */
package art.agan.BenbenVR.search.presenter;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.MCNInfo;
import art.agan.BenbenVR.search.fragment.SearchMCNListFragment;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchMCNPresenter extends BasePresenter<SearchMCNListFragment> {

    private final int pageSize = 20;
    public int page = 1;
    public String keyword = "";
    public List<MCNInfo> mcnList;

    public SearchMCNPresenter() {
        mcnList = new ArrayList<>();
    }

    public void loadMcnList(boolean refresh) {
        if (refresh) {
            page = 1;
            mcnList.clear();
        }
        OkGo.<LzyResponse<List<MCNInfo>>>get("https://app.service.example/home/organList")
                .params("keyword", keyword)
                .params("page", page)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<MCNInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MCNInfo>>> response) {
                        // The reply can arrive after the view has detached, and it is dropped
                        // then.
                        if (getView() == null) {
                            return;
                        }
                        final List<MCNInfo> data = response.body().data;
                        if (data != null && data.size() != 0) {
                            // Page 1 replaces the shown list and later pages append to it. An
                            // empty first page calls onEmpty and an empty later page calls
                            // setNoMoreData. For example, 20 items on page 1 are shown and page
                            // becomes 2.
                            if (page == 1) {
                                getView().showData(data);
                            } else {
                                getView().appendData(data);
                            }
                            page++;
                        } else {
                            if (page == 1) {
                                getView().onEmpty();
                            } else {
                                getView().setNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<MCNInfo>>> response) {
                        super.onError(response);
                    }
                });
    }
}

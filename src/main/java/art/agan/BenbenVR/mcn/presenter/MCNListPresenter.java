package art.agan.BenbenVR.mcn.presenter;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.mcn.McnContract;
import art.agan.BenbenVR.model.MCNInfo;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import mvp.BasePresenter;

import java.util.List;

/**
 * Pages the organisation list of the MCN tab, 20 items per page.
 */
public class MCNListPresenter extends BasePresenter<McnContract.MCN_List_View> {

    private final int pageSize = 20;
    private int page = 1;

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Loads the page set last: page 1 replaces the list, later pages are appended. page advances
     * after a non-empty result; an empty page 1 means no organisations, an empty later page the end.
     */
    public void loadList() {
        OkGo.<LzyResponse<List<MCNInfo>>>get("https://app.service.example/home/organList")
                .params("page", page)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<MCNInfo>>>(getView().getSupportActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MCNInfo>>> response) {
                        if (getView() == null) {
                            return;
                        }
                        final List<MCNInfo> data = response.body().data;
                        if (data != null && data.size() != 0) {
                            if (page == 1) {
                                getView().showData(data);
                            } else {
                                getView().appendData(data);
                            }
                            page++;
                            getView().finishRefreshing();
                        } else if (page == 1) {
                            getView().onNoData();
                            getView().finishRefreshing();
                        } else {
                            getView().finishLoadMore();
                        }
                    }
                });
    }
}

/*
 * Loads the points summary and the paged points history for a ScoreView. loadScoreInfo is a single
 * request. loadScoreRecords keeps page across calls and resets it on refresh, so successive
 * non-refresh calls walk the pages in order.
 */
package art.agan.BenbenVR.score;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.ScoreInfo;
import art.agan.BenbenVR.model.ScoreRecord;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import mvp.BasePresenter;

/**
 * The user's points and their history, 20 rows a page. page starts at 1 and advances only after a
 * non-empty page.
 */
public class ScorePresenter extends BasePresenter<ScoreView> {
    private final int pageSize = 20;
    private int page = 1;

    public void loadScoreInfo() {
        OkGo.<LzyResponse<ScoreInfo>>get("https://api.example/score/getInfo").execute(new JsonCallback<LzyResponse<ScoreInfo>>(getView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<ScoreInfo>> response) {
                if (getView() == null) {
                    return;
                }
                getView().showScoreInfo(response.body().data);
            }
        });
    }

    /**
     * true loads the first page again and replaces the list; false loads the next page.
     */
    public void loadScoreRecords(final boolean refresh) {
        // Only the page counter is reset here. The view's rows stay until the first page arrives
        // and showScoreRecords replaces them.
        if (refresh) {
            page = 1;
        }
        OkGo.<LzyResponse<List<ScoreRecord>>>get("https://api.example/score/logList")
                .params("page", page).params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<ScoreRecord>>>(getView().getActivity()) {
                    @Override
                    public void onError(Response<LzyResponse<List<ScoreRecord>>> response) {
                        super.onError(response);
                        // A failed request leaves page unchanged, so the next call asks for the
                        // same page again. The view is still told to stop its refresh indicator.
                        if (getView() != null) {
                            getView().finishRefreshing();
                        }
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<ScoreRecord>>> response) {
                        if (getView() == null) {
                            return;
                        }
                        List<ScoreRecord> data = response.body().data;
                        // There are three cases. A refresh always replaces the list and shows the
                        // empty state when page 1 has no rows. A later empty page ends with
                        // finishLoadMore, and a later non-empty page is appended.
                        if (refresh) {
                            getView().showScoreRecords(data);
                            if (data.isEmpty()) {
                                getView().showEmptyState();
                            }
                            getView().finishRefreshing();
                        } else if (data.isEmpty()) {
                            getView().finishLoadMore();
                        } else {
                            getView().appendScoreRecords(data);
                            getView().finishRefreshing();
                        }
                        // For example, a refresh returning 20 rows moves page from 1 to 2 and the
                        // next load asks for page 2. If page 2 comes back empty, page stays 2 and
                        // loading more repeats page 2.
                        if (!data.isEmpty()) {
                            page++;
                        }
                    }
                });
    }
}

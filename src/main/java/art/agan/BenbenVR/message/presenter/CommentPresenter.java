/*
 * Pages through comment messages for NoticeFragment and deletes single messages. refresh(true)
 * restarts at page 1 and clears comments before the request; refresh(false) asks for the current
 * page. Each successful non-empty page is appended to comments, handed to the fragment as a
 * replacement or an addition, and advances page; a short or empty page, or a failure, makes the
 * fragment show that there is no more data. Deletion removes the row from the fragment only after
 * the server call succeeds.
 */
package art.agan.BenbenVR.message.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.message.fragment.NoticeFragment;
import art.agan.BenbenVR.model.MsgCommentInfo;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter extends mvp.BasePresenter<NoticeFragment> {

    /**
     * page is the next page to request and only advances after a non-empty response; pageSize is
     * also the threshold for detecting the last page.
     */
    public int page = 1, pageSize = 10;
    public List<MsgCommentInfo> comments = new ArrayList<>();

    private void loadComments(boolean refresh) {
        if (refresh) {
            page = 1;
            comments.clear();
        }
        GetRequest<LzyResponse<List<MsgCommentInfo>>> request = OkGo.<LzyResponse<List<MsgCommentInfo>>>get("https://api.service.example/message/commentList")
                .params("page", page)
                .params("pageSize", pageSize);

        request.execute(new JsonCallback<LzyResponse<List<MsgCommentInfo>>>(getMvpView().getActivity()) {
            @Override
            public void onError(Response<LzyResponse<List<MsgCommentInfo>>> response) {
                super.onError(response);
                // The view may be detached by the time the response arrives, so the callbacks
                // check for null before touching it.
                if (getMvpView() == null) return;
                getMvpView().showNoMoreData();
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgCommentInfo>>> response) {
                if (getMvpView() == null) return;
                List<MsgCommentInfo> commentList = response.body().data;
                comments.addAll(commentList);
                if (commentList.size() > 0) {
                    if (refresh) {
                        getMvpView().setComments(commentList);
                    } else {
                        getMvpView().addComments(commentList);
                    }
                    // Example: with pageSize 10, a page of 7 items is shown and also ends paging,
                    // yet page still advances.
                    if (commentList.size() < pageSize) {
                        getMvpView().showNoMoreData();
                    }
                    page++;
                } else {
                    getMvpView().showNoMoreData();
                }
            }
        });
    }

    public void deleteComment(int messageId, int position) {

        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.service.example/message/delete")
                .params("messageId", messageId);
        request.execute(new DialogCallback<LzyResponse>(getMvpView().getActivity(), "删除失败") {

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if (getMvpView() == null) return;
                getMvpView().removeCommentAt(position);
            }
        });
    }

    public void refresh(boolean refresh) {
        loadComments(refresh);
    }
}

/*
 * Pages through the like-message list for a fragment view. refreshLikes passes its flag to
 * loadLikes, which resets paging on refresh and fetches one page with OkGo. The callback then adds
 * the rows to likes and either replaces or extends the view's data. The page, pageSize and likes
 * fields persist between calls, and page moves forward only after a non-empty page arrives.
 * deleteMessage posts one message id and, when the server confirms, asks the view to drop the row
 * at the given position.
 */
package art.agan.BenbenVR.message.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.message.fragment.ZanMessageFragment;
import art.agan.BenbenVR.model.MsgZanInfo;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

public class LikeMessagePresenter extends mvp.BasePresenter<ZanMessageFragment> {

    /**
     * Next page to request, starting at 1; it is reset on refresh and incremented once for each
     * non-empty result.
     */
    public int page = 1;
    public int pageSize = 10;
    public List<MsgZanInfo> likes =  new ArrayList<>();

    /**
     * A refresh sets page to 1 and empties likes before the request is built, so the first request
     * after a refresh asks for page 1.
     */
    private void loadLikes(final boolean refresh){
        if (refresh){
            page  = 1;

            likes.clear();
        }
        final GetRequest<LzyResponse<List<MsgZanInfo>>> request = OkGo.<LzyResponse<List<MsgZanInfo>>>get("https://api.vrapp.example/message/likeList")
                .params("page", page)
                .params("pageSize", pageSize);

        // The view's activity is read when the callback is built, so getView() must be non-null at
        // call time; the null checks inside only cover a view that goes away before the response.
        request.execute(new JsonCallback<LzyResponse<List<MsgZanInfo>>>(getView().getActivity()){
            @Override
            public void onError(Response<LzyResponse<List<MsgZanInfo>>> response) {
                super.onError(response);
                if (getView() ==null){
                    return;
                }
                // A failed request ends paging in the view the same way an empty page does.
                getView().showNoMoreData();

            }

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgZanInfo>>> response) {

                if (getView() ==null){
                    return;
                }
                List<MsgZanInfo> zans = response.body().data;

                    likes.addAll(zans);
                    if (zans.size()>0){

                        if (refresh){
                            getView().setZanData(zans);
                        }else
                            getView().addZanData(zans);

                        // A page shorter than pageSize, such as 7 of 10, is taken as the last one
                        // and ends paging in the view.
                        if (zans.size() < pageSize){
                            getView().showNoMoreData();
                        }
                        // Advanced only after a non-empty page, so an empty or failed load asks
                        // for the same page on the next call.
                        page++;
                    }else {
                        getView().showNoMoreData();
                    }
                }

        });
    }


    /**
     * position is captured at call time and removed once the server confirms, so it must still
     * index the same row when the response arrives.
     */
    public void deleteMessage(int messageId,final int position){
        final PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.vrapp.example/message/delete")
                .params("messageId",messageId);
        request.execute(new DialogCallback<LzyResponse>(getView().getActivity(),"删除失败") {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if (getView() ==null){
                    return;
                }
                getView().removeItem(position);
            }

            @Override
            public void onError(Response<LzyResponse> response) {

            }
        });
    }

    /**
     * Pass true to start over from page 1, or false to load the next page.
     */
    public void refreshLikes(boolean refresh){
        loadLikes(refresh);
    }
}

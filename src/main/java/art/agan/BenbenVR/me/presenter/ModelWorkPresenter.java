/*
 * Drives MyVideoFragment's list of a creator's works and the actions on a single work. refresh
 * resets or keeps the page counter, and loadWorks appends each server page to items as type-1
 * ModelWorkItems, then calls the view's draft refresh. fetchDetail decides whether a work is
 * played, offered for buying, shared or sent to purchase, and buyWork broadcasts an event and
 * plays the bought work. modelUserId must be set before loading. Every request reads
 * getView().getActivity() when it starts, so the fragment must be attached at call time.
 */
package art.agan.BenbenVR.me.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.me.fragment.MyVideoFragment;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent;

import com.android.base.model.LzyResponse;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import entity.ModelWorkItem;
import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ModelWorkPresenter extends BasePresenter<MyVideoFragment> {

    /**
     * Rows requested per page. page is 1-based and advances only after a non-empty page.
     */
    private final int pageSize=20;
    public int page =1;
    /**
     * Owner of the listed works, sent as modelUserId; it stays 0 until assigned.
     */
    public int modelUserId;
    public List<ModelWorkItem> items = new ArrayList<>();

    public void deleteWork(int workId) {
        PostRequest request = OkGo.post("https://app.vrstudio.example/work/deleteWork").params("workId", workId);
        request.execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {

            @Override
            public void onError(Response<LzyResponse<VideoInfo>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);

                if (getView() == null) return;
                getView().deleteSucceeded();
            }
        });

    }

    public void fetchDetail(final int workId, final String szStartNum ,final String coverImg) {
        OkGo.<LzyResponse<VideoInfo>>get("https://app.vrstudio.example/work/detail").params("workId", workId).execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()){

            @Override
            public void onError(Response<LzyResponse<VideoInfo>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);

                if (getView() == null) return;

                VideoInfo data = response.body().data;
                // Flags are checked in order, and only the value 1 counts. canPlay plays at once;
                // otherwise canBuy opens the buy dialog with true, canShare opens it with false,
                // and anything else opens the purchase dialog.
                if(data.canPlay==1){
                    getView().addLocalVideo(data);
                }else {
                    if(data.canBuy==1) {//买
                        getView().showBuyDialog(workId,data, szStartNum,true);
                    }else if(data.canShare==1){//分享
                        // In the share case, the server's simpleWork is replaced with one built
                        // from the caller's coverImg before the dialog is shown.
                        data.simpleWork=new VideoInfo.SimpleWorkBean(coverImg);
                        getView().showBuyDialog(workId,data, szStartNum,false);
                    }else {
                        getView().showPurchaseDialog(workId, data);
                    }
                }

            }
        });

    }

    /**
     * refresh(true) restarts from page 1 with an empty list. refresh(false) fetches the current
     * page and appends to items.
     */
    public void refresh(boolean refresh) {
        if (refresh) {
            page = 1;
            items.clear();
        }
        loadWorks();
    }

    private void loadWorks() {

            OkGo.<LzyResponse<List<VideoInfo>>>get("https://app.vrstudio.example/work/modelWorkList").params("type",0).params("modelUserId",modelUserId).params("page", page).params("pageSize", pageSize).execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()) {

                @Override
                public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                    super.onError(response);
                }

                @Override
                public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                    if (getView() == null) return;
                    List<VideoInfo> videoList = response.body().data;
                    // A null data list leaves items, page and the view untouched.
                    if (videoList != null) {
                        for(VideoInfo videoInfo:videoList){
                            items.add(new ModelWorkItem(1, videoInfo));
                        }
                        // The view's refreshLocalDrafts(0) runs after every non-null page,
                        // including an empty one.
                        getView().refreshLocalDrafts(0);

                        // For example, if page 1 returns 20 works, page becomes 2. A later empty
                        // page leaves page unchanged and calls showContent instead.
                        if (videoList.size() > 0) {
                            page++;
                        } else {
                            getView().showContent();
                        }
                    }

                }
            });


    }

    /**
     * 购买作品
     * @param workId
     */
    public void buyWork(final int workId) {
        PostRequest request = OkGo.post("https://app.vrstudio.example/order/buyWork").params("workId", workId);
        request.execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity(), "购买失败") {

            @Override
            public void onError(Response<LzyResponse<VideoInfo>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);

                if (getView() == null) return;

                // Subscribers are notified through the bus event before the bought work, returned
                // as data, is handed to addLocalVideo.
                Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());

                getView().addLocalVideo(response.body().data);

            }
        });


    }
}

/*
 * Feeds MsgFragment two pieces of summary data: the red-point state, which is also stored in
 * RedPointHolder, and the createDate of the first notice in a first page of ten. Errors in both
 * requests go only to JsonCallback's own onError handling.
 */
package art.agan.BenbenVR.message.presenter;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.message.fragment.MsgFragment;
import art.agan.BenbenVR.model.MsgSysNoticeInfo;
import art.agan.BenbenVR.model.RedPointInfo;

import app.storage.RedPointHolder;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

public class NoticePresenter extends mvp.BasePresenter<MsgFragment> {

    public void loadRedPoint() {

        OkGo.<LzyResponse<RedPointInfo>>post("https://api.service.example/message/newSignal").execute(new JsonCallback<LzyResponse<RedPointInfo>>(getMvpView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<RedPointInfo>> response) {
                if (getMvpView() == null) return;
                RedPointInfo redPointModel = response.body().data;
                // The holder is updated before the view; if the view had been detached, the return
                // above skips both steps.
                RedPointHolder.setRedPointInfo(redPointModel);
                getMvpView().showRedPoint(redPointModel);
            }

            @Override
            public void onError(Response<LzyResponse<RedPointInfo>> response) {
                super.onError(response);
            }
        });
    }


    public void loadLatestNotice() {
        GetRequest<LzyResponse<List<MsgSysNoticeInfo>>> request = OkGo.<LzyResponse<List<MsgSysNoticeInfo>>>get("https://api.service.example/message/noticeList")
                .params("page", 1)
                .params("pageSize", 10);

        request.execute(new JsonCallback<LzyResponse<List<MsgSysNoticeInfo>>>(getMvpView().getActivity()) {
            @Override
            public void onError(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                if (getMvpView() == null) return;
                List<MsgSysNoticeInfo> sysNoticelist = response.body().data;
                // A null or empty list leaves the fragment's date untouched; only item 0 is read.
                if (sysNoticelist != null && sysNoticelist.size() > 0)
                    getMvpView().showLatestNoticeDate(sysNoticelist.get(0).createDate);
            }
        });
    }
}

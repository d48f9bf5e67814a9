/*
 * Loads system notices page by page for an activity view, collecting them in the public notices
 * list and asking the view to redraw through updateAdapter. A refresh resets page and clears the
 * list first. Each successful response also posts a ShowRedPointEvent on the bus before the data
 * is checked. page moves forward only when a non-empty page arrives.
 */
package art.agan.BenbenVR.message.presenter;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.message.activity.SysMsgActivity;
import art.agan.BenbenVR.model.MsgSysNoticeInfo;
import art.agan.BenbenVR.model.event.ShowRedPointEvent;

import com.android.base.model.LzyResponse;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

public class SysNoticePresenter extends mvp.BasePresenter<SysMsgActivity> {

    public int page = 1;
    public int pageSize = 10;
    public List<MsgSysNoticeInfo> notices =  new ArrayList<>();

    public void loadNotices(boolean refresh){
        if (refresh){
            page  = 1;
            notices.clear();

        }
        final GetRequest<LzyResponse<List<MsgSysNoticeInfo>>> request = OkGo.<LzyResponse<List<MsgSysNoticeInfo>>>get("https://api.vrapp.example/message/noticeList")
                .params("page", page)
                .params("pageSize", pageSize);


        request.execute(new JsonCallback<LzyResponse<List<MsgSysNoticeInfo>>>(getView()){
            @Override
            public void onError(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                super.onError(response);

            }

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                if (getView() ==null){
                    return;
                }
                // Sent on every successful response, including an empty one, and before the list
                // changes.
                Bus.INSTANCE.send(new ShowRedPointEvent());
                List<MsgSysNoticeInfo> noticeList = response.body().data;

                // A null or empty page leaves page unchanged, so a later load asks for the same
                // page again.
                if (noticeList!= null && noticeList.size() != 0) {
                    notices.addAll(noticeList);
                    page++;
                    getView().updateAdapter();

                } else if (refresh) {
                    // The refresh emptied notices, so the rows shown go too.
                    getView().updateAdapter();
                }
            }
        });
    }
}

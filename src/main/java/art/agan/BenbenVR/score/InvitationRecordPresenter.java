/*
 * Fetches the whole invitation list in one request, with no paging, and passes the server's data
 * straight to InvitationRecordActivity.showRecords.
 */
package art.agan.BenbenVR.score;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.InvitationRecord;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import mvp.BasePresenter;

/**
 * The users who registered with the current user's invitation code.
 */
public class InvitationRecordPresenter extends BasePresenter<InvitationRecordActivity> {

    public void loadInvitationRecords() {
        OkGo.<LzyResponse<List<InvitationRecord>>>get("https://api.example/score/inviteList")
                .execute(new JsonCallback<LzyResponse<List<InvitationRecord>>>(getView()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<InvitationRecord>>> response) {
                        // The response can arrive after the activity is gone, and the null view
                        // check drops it then. There is no onError override, so failures get only
                        // JsonCallback's handling and showRecords is not called.
                        if (getView() == null) {
                            return;
                        }
                        getView().showRecords(response.body().data);
                    }
                });
    }
}

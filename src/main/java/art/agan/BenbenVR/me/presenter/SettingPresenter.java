/*
 * Requests the logged-in user for SettingActivity through JsonCallback, with the activity itself
 * as the Context. onError defers to JsonCallback's own handling, and onSuccess does not read the
 * response, so the call changes no local state.
 */
package art.agan.BenbenVR.me.presenter;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.me.activity.SettingActivity;
import art.agan.BenbenVR.model.UserInfo;

import mvp.BasePresenter;
import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class SettingPresenter extends BasePresenter<SettingActivity> {

    public void fetchLoginUser() {
        OkGo.<LzyResponse<UserInfo>>get("https://api.vrstudio.example/user/base/getLoginUser").execute(new JsonCallback<LzyResponse<UserInfo>>(getView()) {
            @Override
            public void onError(Response<LzyResponse<UserInfo>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<LzyResponse<UserInfo>> response) {
            }
        });
    }

}

/*
 * Presenter for MainFragment that makes two GET calls through OkGo. fetchConfig downloads the
 * configuration list, stores it with ConfigStore, and tells the view to refresh unless a
 * "TAG_AppDirty" preference key exists. refreshToken runs only when a session token is already
 * stored, and replaces that token with the one the server returns. Each success callback first
 * checks that a view is still attached. Failures only get JsonCallback's base error handling.
 */
package art.agan.BenbenVR.main.presenter;

import android.text.TextUtils;

import app.storage.ConfigStore;
import app.storage.UserSession;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.main.fragment.MainFragment;
import art.agan.BenbenVR.model.ConfigInfo;

import com.android.base.model.LzyResponse;
import com.android.base.tools.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import mvp.BasePresenter;

import java.util.List;

public class MainPresenter extends BasePresenter<MainFragment> {
    public void fetchConfig() {
        OkGo.<LzyResponse<List<ConfigInfo>>>get("https://api.vrvideo.example/config/list")
                .execute(new JsonCallback<LzyResponse<List<ConfigInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ConfigInfo>>> response) {
                        if (getView() == null) {
                            return;
                        }
                        List<ConfigInfo> configInfos = response.body().data;
                        // A null or empty list leaves the stored configuration untouched and skips
                        // the view update.
                        if (configInfos == null || configInfos.isEmpty()) {
                            return;
                        }

                        ConfigStore.saveConfig(getView().getActivity(), configInfos);

                        // Only the presence of the key is checked, not its value. Once
                        // "TAG_AppDirty" is saved, the config is still stored but onConfigUpdated
                        // is no longer called.
                        if (!SpUtils.contains(getView().getActivity(), "TAG_AppDirty")) {
                            getView().onConfigUpdated();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<ConfigInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    public void refreshToken() {
        // With no stored token, no request is made at all, so a signed-out user never triggers a
        // refresh.
        if (TextUtils.isEmpty(UserSession.getToken(getView().getActivity()))) {
            return;
        }
        OkGo.<LzyResponse>get("https://api.vrvideo.example/user/base/refreshToken")
                .execute(new JsonCallback<LzyResponse>(getView().getActivity()) {

                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getView() == null) {
                            return;
                        }
                        String token = response.body().token;
                        // An empty or missing token in the reply leaves the stored token as it
                        // was.
                        if (!TextUtils.isEmpty(token)) {
                            UserSession.updateToken(getView().getActivity(), token);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }
}

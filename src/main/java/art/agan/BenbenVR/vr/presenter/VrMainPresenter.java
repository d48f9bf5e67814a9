/*
 * Loads remote configuration and keeps the stored session token current for the main VR fragment.
 * loadConfig saves a non-empty config list and then shows a hint when no "TAG_AppDirty" entry is
 * stored. refreshToken swaps the stored token for a new one. Both return early when the view is
 * gone.
 */
package art.agan.BenbenVR.vr.presenter;

import android.text.TextUtils;
import android.util.Log;

import mvp.BasePresenter;
import app.storage.ConfigStore;
import app.storage.UserSession;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.ConfigInfo;
import art.agan.BenbenVR.vr.fragment.VrMainFragment;

import com.android.base.model.LzyResponse;
import com.android.base.tools.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

public class VrMainPresenter extends BasePresenter<VrMainFragment> {
    public void loadConfig() {
        OkGo.<LzyResponse<List<ConfigInfo>>>get("https://app.vrapp.example/config/list")
                .execute(new JsonCallback<LzyResponse<List<ConfigInfo>>>(getView().getActivity()) {
                    @Override
                    public void onError(Response<LzyResponse<List<ConfigInfo>>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<ConfigInfo>>> response) {
                        Log.e("GetConfigGetConfigGetConfigGetConfig1111", "onSuccess:GetConfig ");
                        if (getView() == null) {
                            return;
                        }
                        Log.e("GetConfigGetConfigGetConfigGetConfig22222", "onSuccess:GetConfig ");
                        List<ConfigInfo> configList = response.body().data;
                        // A null or empty list is ignored, which keeps any config saved earlier
                        // and skips the hint check.
                        if (configList == null || configList.isEmpty()) {
                            return;
                        }
                        Log.e("GetConfigGetConfigGetConfigGetConfig33333", "onSuccess:GetConfig ");
                        ConfigStore.saveConfig(getView().getActivity(), configList);
                        // The hint shows on every successful load until something stores the
                        // "TAG_AppDirty" key; this method only checks for it and never writes it.
                        boolean hasDot = SpUtils.contains(getView().getActivity(), "TAG_AppDirty");

                        if (!hasDot) {
                            Log.e("GetConfigGetConfigGetConfigGetConfig44444", "onSuccess:GetConfig ");
                            getView().showAppDirtyHint();
                        }
                    }
                });
    }

    /**
     * Sends nothing when no token is stored.
     */
    public void refreshToken() {
        String token = UserSession.getToken(getView().getActivity());
        if (!TextUtils.isEmpty(token)) {
            OkGo.<LzyResponse>get("https://app.vrapp.example/user/base/refreshToken")
                    .execute(new JsonCallback<LzyResponse>(getView().getActivity()) {
                        @Override
                        public void onError(Response<LzyResponse> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<LzyResponse> response) {
                            if (getView() == null) {
                                return;
                            }
                            // The new token is read from the response's top-level token field; an
                            // empty value keeps the stored token unchanged.
                            String token = response.body().token;
                            if (!TextUtils.isEmpty(token)) {
                                UserSession.updateToken(getView().getActivity(), token);
                            }
                        }
                    });
        }
    }
}

/*
 * Presenter for the splash tab that fetches the configuration list at startup. On success it
 * stores the list with ConfigStore. If the "TAG_AppDirty" preference key is absent it asks the
 * view to show the agreement dialog. It then starts an update check. Nothing after the list is
 * fetched runs when the view is already detached or the list comes back null or empty, and that
 * includes the update check.
 */
package art.agan.BenbenVR.main.presenter;

import android.util.Log;

import app.storage.ConfigStore;

import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.main.fragment.MainTabFragment;
import art.agan.BenbenVR.model.ConfigInfo;
import art.agan.BenbenVR.update.UpdateChecker;

import com.android.base.model.LzyResponse;
import com.android.base.tools.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import mvp.BasePresenter;

import java.util.List;

public class SplashPresenter extends BasePresenter<MainTabFragment> {

    public void fetchConfig() {
        OkGo.<LzyResponse<List<ConfigInfo>>>get("https://api.vrvideo.example/config/list")
                .execute(new JsonCallback<LzyResponse<List<ConfigInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ConfigInfo>>> response) {
                        Log.e("GetConfigGetConfigGetConfigGetConfig1111","onSuccess:GetConfig ");
                        if (getView() == null) {
                            return;
                        }
                        Log.e("GetConfigGetConfigGetConfigGetConfig22222","onSuccess:GetConfig ");
                        List<ConfigInfo> configInfos = response.body().data;
                        // An empty reply returns here, so neither the dialog nor the update check
                        // below is reached.
                        if (configInfos == null || configInfos.isEmpty()) {
                            return;
                        }
                        Log.e("GetConfigGetConfigGetConfigGetConfig33333","onSuccess:GetConfig ");
                        ConfigStore.saveConfig(getView().getActivity(), configInfos);

                        if (!SpUtils.contains(getView().getActivity(), "TAG_AppDirty")) {
                            Log.e("GetConfigGetConfigGetConfigGetConfig44444","onSuccess:GetConfig ");
                            getView().showAgreeDialog();
                        }
                        // This runs whether or not the dialog was shown, and it runs right after
                        // showAgreeDialog without waiting for the user's answer.
                        new UpdateChecker().checkForUpdate(getView().getActivity(),false);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<ConfigInfo>>> response) {
                        super.onError(response);
                    }
                });
    }
}

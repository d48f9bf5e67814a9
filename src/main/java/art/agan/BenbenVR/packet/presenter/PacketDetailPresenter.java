/*
 * Fetches the user's wallet summary, stores it in walletInfo, and then tells
 * AccountManagementActivity to redraw through updateWallet.
 */
package art.agan.BenbenVR.packet.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.model.PacketDetailInfo;
import art.agan.BenbenVR.packet.activity.AccountManagementActivity;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import mvp.BasePresenter;

public class PacketDetailPresenter extends BasePresenter<AccountManagementActivity> {
    public int mode;
    public PacketDetailInfo walletInfo;

    public void loadWallet() {
        OkGo.<LzyResponse<PacketDetailInfo>>get("https://api.example/user/base/getWallet")
                .execute(new DialogCallback<LzyResponse<PacketDetailInfo>>(getView()) {
                    @Override
                    public void onError(Response<LzyResponse<PacketDetailInfo>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<PacketDetailInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) return;
                        // walletInfo is replaced before updateWallet runs, so the activity can
                        // read the new data from the presenter during that call.
                        walletInfo = response.body().data;
                        getView().updateWallet();
                    }
                });
    }
}

/*
 * Backs the cash-out screen for GetCashActivity. loadPreWithdraw fetches the pre-withdraw state,
 * stores it in cashInfo, and sets the WeChat binding views and the available balance. withdraw
 * posts the requested amount and reports success to the activity.
 */
package art.agan.BenbenVR.packet.presenter;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.model.ValidateCanGetCashInfo;
import art.agan.BenbenVR.packet.activity.GetCashActivity;

import com.android.base.model.LzyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import mvp.BasePresenter;

public class WithdrawPresenter extends BasePresenter<GetCashActivity> {
    /**
     * Holds the last pre-withdraw result; it stays null until loadPreWithdraw succeeds.
     */
    public ValidateCanGetCashInfo cashInfo;

    public void withdraw(int amount) {
        OkGo.<LzyResponse>post("https://api.example/pay/withdraw")
                .params("cashAmount", amount)
                .execute(new DialogCallback<LzyResponse>(getView(), "提现失败") {
                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        super.onSuccess(response);
                        if (getView() == null) return;
                        // Success only reports back to the activity; the balance is not reloaded
                        // here.
                        getView().onWithdrawSuccess();
                    }
                });
    }

    public void loadPreWithdraw() {
        OkGo.<LzyResponse<ValidateCanGetCashInfo>>get("https://api.example/pay/preWithdraw")
                .execute(new DialogCallback<LzyResponse<ValidateCanGetCashInfo>>(getView(), "提现失败") {
                    @Override
                    public void onError(Response<LzyResponse<ValidateCanGetCashInfo>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<ValidateCanGetCashInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) return;

                        cashInfo = response.body().data;

                        // A hasBindWeixin of 0 shows both the tip and the binding layout; any
                        // other value hides both.
                        getView().setBindWechatTipVisible(cashInfo.hasBindWeixin == 0);
                        getView().setBindWechatLayoutVisible(cashInfo.hasBindWeixin == 0);
                        // The balance shown is canWithDrawCash from the same response, passed
                        // unchanged.
                        getView().setBalance(cashInfo.canWithDrawCash);
                    }
                });
    }
}

/*
 * Drives the top-up screen. It loads the user's paid flag and the list of charge items, creates a
 * server prepay order for the chosen product, and hands that order to the Alipay or WeChat SDK
 * according to payType. Alipay runs on a worker thread and reports back through payHandler, which
 * shows the outcome and, on success, broadcasts a refresh event and closes the page. payType must
 * be set before createOrder is called. itemList is filled by loadChargeItems for the activity to
 * draw.
 */
package art.agan.BenbenVR.packet.presenter;

import app.config.AppConstants;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.model.AliPayOrderInfo;
import art.agan.BenbenVR.model.ChargeItemInfo;
import art.agan.BenbenVR.model.ScoreInfo;
import art.agan.BenbenVR.model.WechatPayOrderInfo;
import art.agan.BenbenVR.model.event.RefreshAccountPageEvent;
import art.agan.BenbenVR.packet.activity.ChargeActivity;
import art.agan.BenbenVR.util.PayResult;

import com.alipay.sdk.app.PayTask;
import com.android.base.model.LzyResponse;
import com.android.base.tools.ToastUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mvp.BasePresenter;

public class ChargePresenter extends BasePresenter<ChargeActivity> {
    /**
     * In createOrder, 0 selects Alipay and 1 selects WeChat; any other value sends no order.
     */
    public int payType = 1;
    public List<ChargeItemInfo> itemList = new ArrayList<>();

    private static final int MSG_PAY_RESULT = 1;

    /**
     * Built with the no-argument constructor, it binds to the Looper of the thread that creates
     * the presenter, and that is where the Alipay result is handled and the toasts are shown.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // The Alipay worker puts the raw result map in msg.obj; PayResult extracts the
                    // status code compared below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    // 9000 is the only status treated as paid. 8000 and 6004 show that payment is
                    // still being confirmed, 6001 shows it was cancelled, 6002 a network error,
                    // 5000 a repeated request, and anything else a generic failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShortToast(getView(), "支付成功");
                        // On success, other screens are told to refresh through the event bus
                        // before this page closes.
                        Bus.INSTANCE.send(new RefreshAccountPageEvent());
                        getView().closePage();
                    } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                        ToastUtils.showShortToast(getView(), "支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        ToastUtils.showShortToast(getView(), "支付取消");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        ToastUtils.showShortToast(getView(), "网络异常");
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        ToastUtils.showShortToast(getView(), "重复请求");
                    } else {
                        // 其他结果
                        ToastUtils.showShortToast(getView(), "支付失败");
                    }
                default:
                    break;
            }
        }
    };

    private void startAliPay(final String orderString) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getView());
                // payV2 blocks until the Alipay flow finishes, which is why it runs on its own
                // thread instead of the caller's.
                Map<String, String> map = alipay.payV2(orderString, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = map;
                // The result map is passed to the handler so that parsing and toasts happen on the
                // handler's thread, not on the worker.
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void startWechatPay(WechatPayOrderInfo payOrderInfo) {
        // Registers the app id with WeChat before sending; the request fields are copied unchanged
        // from the server's prepay response.
        IWXAPI api = WXAPIFactory.createWXAPI(getView(), AppConstants.WX_APP_ID, true);
        api.registerApp(AppConstants.WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = AppConstants.WX_APP_ID;
        req.partnerId = payOrderInfo.partnerid;
        req.prepayId = payOrderInfo.prepayid;
        req.packageValue = payOrderInfo.packageStr;
        req.nonceStr = payOrderInfo.noncestr;
        req.timeStamp = payOrderInfo.timestamp;
        req.sign = payOrderInfo.sign;
        // sendReq only launches WeChat; the payment outcome does not come back through this
        // presenter.
        api.sendReq(req);
    }

    public void loadScore() {
        OkGo.<LzyResponse<ScoreInfo>>get("https://api.example/score/getInfo")
                .execute(new JsonCallback<LzyResponse<ScoreInfo>>(getView()) {
                    @Override
                    public void onError(Response<LzyResponse<ScoreInfo>> response) {
                        super.onError(response);
                        if (getView() == null) return;
                        // A failed request reports the user as not having paid.
                        getView().setHasPay(false);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<ScoreInfo>> response) {
                        if (getView() == null) return;
                        ScoreInfo scoreInfo = response.body().data;
                        // Only a hasPay value of 1 counts as paid.
                        getView().setHasPay(scoreInfo.getHasPay() == 1);
                    }
                });
    }

    public void loadChargeItems(Integer type) {
        OkGo.<LzyResponse<List<ChargeItemInfo>>>get("https://api.example/pay/itemList")
                .params("type", type.intValue())
                .execute(new DialogCallback<LzyResponse<List<ChargeItemInfo>>>(getView()) {
                    @Override
                    public void onError(Response<LzyResponse<List<ChargeItemInfo>>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<ChargeItemInfo>>> response) {
                        super.onSuccess(response);
                        if (getView() == null) return;
                        // Items are appended and never cleared in this class, so loadBalls sees
                        // every item fetched so far.
                        itemList.addAll(response.body().data);
                        getView().loadBalls();
                    }
                });
    }

    public void createOrder(int productId) {
        if (payType == 0) {
            OkGo.<LzyResponse<AliPayOrderInfo>>post("https://api.example/pay/aliPrePay")
                    .params("productId", productId)
                    .execute(new DialogCallback<LzyResponse<AliPayOrderInfo>>(getView()) {
                        @Override
                        public void onError(Response<LzyResponse<AliPayOrderInfo>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<LzyResponse<AliPayOrderInfo>> response) {
                            super.onSuccess(response);
                            if (getView() == null) return;
                            // The order string built by the server is passed unchanged to the
                            // Alipay SDK.
                            startAliPay(response.body().data.orderString);
                        }
                    });
        } else if (payType == 1) {
            OkGo.<LzyResponse<WechatPayOrderInfo>>post("https://api.example/pay/wxPrePay")
                    .params("productId", productId)
                    .execute(new DialogCallback<LzyResponse<WechatPayOrderInfo>>(getView()) {
                        @Override
                        public void onError(Response<LzyResponse<WechatPayOrderInfo>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<LzyResponse<WechatPayOrderInfo>> response) {
                            super.onSuccess(response);
                            if (getView() == null) return;

                            // The whole prepay response is handed over, because startWechatPay
                            // copies each of its fields into the PayReq.
                            startWechatPay(response.body().data);
                        }
                    });
        }
    }

}

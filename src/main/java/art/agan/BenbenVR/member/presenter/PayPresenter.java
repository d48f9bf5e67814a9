/*
 * Handles the network and payment work for the membership purchase screen. fetchScoreInfo sets the
 * first item's checked state from the user's pay history. fetchChargeItems appends plans to
 * chargeItems and then asks the view to show them. startPay requests a prepay order for a product
 * from the endpoint that payType picks. An Alipay order is paid on a worker thread, and its result
 * map goes to handler, which shows a toast by status and on success sends refresh events and
 * closes the screen. A WeChat order becomes a PayReq handed to the WeChat app, and this class
 * handles no result for it.
 */
package art.agan.BenbenVR.member.presenter;

import app.config.AppConstants;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import art.agan.BenbenVR.common.network.callback.DialogCallback;
import art.agan.BenbenVR.common.network.callback.JsonCallback;
import art.agan.BenbenVR.member.MemberPurchaseFragment;
import art.agan.BenbenVR.model.AliPayOrderInfo;
import art.agan.BenbenVR.model.ChargeItemInfo;
import art.agan.BenbenVR.model.ScoreInfo;
import art.agan.BenbenVR.model.WechatPayOrderInfo;
import art.agan.BenbenVR.model.event.RefreshAccountPageEvent;
import art.agan.BenbenVR.model.event.RefreshUserInfoEvent;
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

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayPresenter extends BasePresenter<MemberPurchaseFragment> {
    /**
     * Picks the payment route in startPay: 0 for Alipay, 1 for WeChat; any other value makes
     * startPay send nothing.
     */
    public int payType = 0;
    /**
     * Only ever appended to, so each successful fetchChargeItems call adds its list after the
     * current contents; two calls list the plans twice.
     */
    public List<ChargeItemInfo> chargeItems = new ArrayList<>();
    private static final int PAY_RESULT_WHAT = 1;

    public void fetchScoreInfo() {
        OkGo.<LzyResponse<ScoreInfo>>get("https://app.example/score/getInfo").execute(new JsonCallback<LzyResponse<ScoreInfo>>(getView().getActivity()) {
            @Override
            public void onError(Response<LzyResponse<ScoreInfo>> response) {
                super.onError(response);
                // A failed score lookup leaves the first item unchecked.
                getView().setFirstItemChecked(false);
            }

            @Override
            public void onSuccess(Response<LzyResponse<ScoreInfo>> response) {
                if (getView() == null) {
                    return;
                }

                ScoreInfo info = response.body().data;
                // hasPay equal to 1 checks the first item; any other value, 0 included, leaves it
                // unchecked.
                getView().setFirstItemChecked(info.getHasPay() == 1);
            }
        });
    }

    public void fetchChargeItems(Integer type) {
        OkGo.<LzyResponse<List<ChargeItemInfo>>>get("https://app.example/pay/itemList").
                params("type", type).
                execute(new DialogCallback<LzyResponse<List<ChargeItemInfo>>>(getView().getActivity()) {
                    @Override
                    public void onError(Response<LzyResponse<List<ChargeItemInfo>>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<List<ChargeItemInfo>>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        // Items are added before populateChargeItems so the view sees the updated
                        // list.
                        chargeItems.addAll(response.body().data);
                        getView().populateChargeItems();
                    }
                });
    }

    public void startPay(int productId) {
        if (payType == 0) {
            OkGo.<LzyResponse<AliPayOrderInfo>>post("https://app.example/pay/aliPrePay").params("productId", productId).
                    execute(new DialogCallback<LzyResponse<AliPayOrderInfo>>(getView().getActivity()) {
                        @Override
                        public void onError(Response<LzyResponse<AliPayOrderInfo>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<LzyResponse<AliPayOrderInfo>> response) {
                            super.onSuccess(response);
                            if (getView() == null) {
                                return;
                            }
                            // The order string from the server goes unchanged to the Alipay SDK.
                            payWithAlipay(response.body().data.orderString);
                        }
                    });
        } else if (payType == 1) {
            OkGo.<LzyResponse<WechatPayOrderInfo>>post("https://app.example/pay/wxPrePay").params("productId", productId).
                    execute(new DialogCallback<LzyResponse<WechatPayOrderInfo>>(getView().getActivity()) {
                        @Override
                        public void onError(Response<LzyResponse<WechatPayOrderInfo>> response) {
                            super.onError(response);
                        }

                        @Override
                        public void onSuccess(Response<LzyResponse<WechatPayOrderInfo>> response) {
                            super.onSuccess(response);
                            if (getView() == null) {
                                return;
                            }
                            payWithWechat(response.body().data);
                        }
                    });
        }
    }

    private void payWithAlipay(final String orderString) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 blocks until the user finishes the Alipay flow, so it runs on this
                // new thread instead of the UI thread; true asks the SDK to show its loading
                // indicator.
                PayTask alipay = new PayTask(getView().getActivity());
                Map<String, String> result = alipay.payV2(orderString, true);

                Message msg = new Message();
                msg.what = PAY_RESULT_WHAT;
                msg.obj = result;
                // The result map goes through handler, which processes it on the looper it was
                // bound to, so the toasts and view calls do not run on the payment thread.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the presenter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case PAY_RESULT_WHAT: {
                    // PayResult takes the status code out of the map; the branches below compare
                    // it as a string.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parseResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showShortToast(getView().getActivity(), "支付成功");
                        // On success the account and user info screens are told to refresh before
                        // the activity closes.
                        Bus.INSTANCE.send(new RefreshAccountPageEvent());
                        Bus.INSTANCE.send(new RefreshUserInfoEvent());
                        getView().finishActivity();
                    } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                        // 判断resultStatus 为6004则代表可能正在处理中
                        ToastUtils.showShortToast(getView().getActivity(), "支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 该笔订单取消
                        ToastUtils.showShortToast(getView().getActivity(), "支付取消");
                    }  else if (TextUtils.equals(resultStatus, "6002")) {
                        // 6002 is reported as a network error and 5000 as a repeated request;
                        // every code not matched above goes to the failure branch.
                        ToastUtils.showShortToast(getView().getActivity(), "网络异常");
                    }else if(TextUtils.equals(resultStatus, "5000")){
                        ToastUtils.showShortToast(getView().getActivity(), "重复请求");
                    }else {
                        // 其他值就可以判断为支付失败
                        Log.e("TAG00000000", "handleMessage: "+payResult.toString());
                        ToastUtils.showShortToast(getView().getActivity(), "支付失败");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void payWithWechat(WechatPayOrderInfo payOrderInfo) {
        // The API object is registered with the app id before sending, and the request carries the
        // same id with the server's prepay fields copied one to one.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getView().getActivity(), AppConstants.WX_APP_ID, true);
        msgApi.registerApp(AppConstants.WX_APP_ID);
        PayReq request = new PayReq();
        request.appId = AppConstants.WX_APP_ID;
        request.partnerId = payOrderInfo.partnerid;
        request.prepayId = payOrderInfo.prepayid;
        // The server's packageStr goes into packageValue, the field name PayReq uses.
        request.packageValue = payOrderInfo.packageStr;
        request.nonceStr = payOrderInfo.noncestr;
        request.timeStamp = payOrderInfo.timestamp;
        request.sign = payOrderInfo.sign;
        msgApi.sendReq(request);
    }
}

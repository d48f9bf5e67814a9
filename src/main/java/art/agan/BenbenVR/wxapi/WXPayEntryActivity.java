/*
 * Receives WeChat Pay results, which the SDK delivers to onResp. onResp toasts the outcome, posts
 * refresh and close events on success, and finishes the activity in every case. One IWXAPI is
 * created in onCreate and reused for later intents.
 */
package art.agan.BenbenVR.wxapi;

import app.config.AppConstants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import art.agan.BenbenVR.model.event.CloseBuyMemberPageEvent;
import art.agan.BenbenVR.model.event.CloseChargePageEvent;
import art.agan.BenbenVR.model.event.RefreshAccountPageEvent;
import art.agan.BenbenVR.model.event.RefreshUserInfoEvent;

import com.android.base.tools.ToastUtils;
import com.eightbitlab.rxbus.Bus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent delivered to this existing instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * errCode 等于0 - 支付成功
     * errCode 等于-1 - 支付失败
     * errCode 等于-2 - 用户取消
     */
    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        // Responses to anything other than a pay command just close the activity.
        if (type != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        int errCode = baseResp.errCode;
        switch (errCode) {
            case 0: {
                ToastUtils.showShortToast(this, "支付成功");
                //会员支付成功，关闭会员页面
                Bus.INSTANCE.send(new RefreshAccountPageEvent());
                Bus.INSTANCE.send(new CloseChargePageEvent());
                Bus.INSTANCE.send(new CloseBuyMemberPageEvent());
                // 告诉我的页面刷新数据
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
                break;
            }
            case -2: {
                ToastUtils.showShortToast(this, "您取消了支付");
                break;
            }
            // Any other code, such as -1, gets only a generic error toast.
            default: {
                String str = String.format(Locale.CHINA, "errCode:%d;errStr::%s", errCode, baseResp.errStr);
                ToastUtils.showShortToast(this, "支付出错");
            }
        }
        // Reached for every pay result, so the screen never stays open.
        finish();
    }
}

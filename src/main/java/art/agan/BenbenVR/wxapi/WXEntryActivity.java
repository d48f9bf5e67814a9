/*
 * Receives callbacks from the WeChat Open SDK. Show-message requests from WeChat open either the
 * splash screen for a shared model user or the main screen. Successful responses are posted on the
 * Bus as an auth-code event or a share-done event. Each intent is handed to a freshly built IWXAPI
 * that uses the app's WeChat id.
 */
package art.agan.BenbenVR.wxapi;

import app.config.AppConstants;

import android.content.Intent;
import android.os.Bundle;

import art.agan.BenbenVR.main.MainActivity;
import art.agan.BenbenVR.model.event.ShareOkEvent;
import art.agan.BenbenVR.model.event.WechatCodeGotEvent;
import art.agan.BenbenVR.splash.activity.SplashActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.eightbitlab.rxbus.Bus;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
        // Closes right after handing the intent over, so this activity shows no screen of its own.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID, false);
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        boolean isShowMessageReq = baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
        //微信消息，分享一个模特
        if (isShowMessageReq && baseReq instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showMessageFromWX = (ShowMessageFromWX.Req) baseReq;
            WXMediaMessage wxMsg = showMessageFromWX.message;
            String messageExt = wxMsg.messageExt;

            if (messageExt != null) {
                //数据格式：keyStr=value&keyStr=value
                String[] params = messageExt.split("&");
                for (String p : params) {
                    String[] keyV = p.split("=");
                    String key = keyV[0];
                    String value = keyV.length > 1 ? keyV[1] : null;
                    if ("modelUserId".equals(key)) {
                        // The first modelUserId that has a value wins and returns early, so the
                        // main screen below is not opened.
                        if (value != null) {
                            Intent intent = new Intent(this, SplashActivity.class);
                            intent.putExtra("share_model_userId", value);
                            startActivity(intent);
                            finish();
                            return;
                        }
                    }
                }
            }
        }
        //进入首页
        Intent intent = new Intent(this, MainActivity.class);
        // Reached for any other request type, for a message without a usable modelUserId, and when
        // messageExt is null.
        startActivity(intent);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 微信授权码交给绑定页, 分享成功通知分享页
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            // Failed, cancelled or denied responses post nothing.
            return;
        }
        // An auth response is matched first by class; any other OK response posts the share event
        // only if it answers a send-message command.
        if (baseResp instanceof SendAuth.Resp) {
            Bus.INSTANCE.send(new WechatCodeGotEvent(((SendAuth.Resp) baseResp).code));
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Bus.INSTANCE.send(new ShareOkEvent());
        }
    }

}

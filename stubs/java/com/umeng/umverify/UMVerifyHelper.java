// Stand-in for Umeng one-click verify (com.umeng.umsdk:uverify, a sign-in service, not served here):
// getLoginToken shows the auth page built from the registered config and views, but there is no
// carrier here, so the login button never yields a token: the listener gets onTokenFailed.
package com.umeng.umverify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.umverify.listener.UMAuthUIControlClickListener;
import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class UMVerifyHelper {
    /** The failure code for a device without a usable carrier network. */
    public static final String CODE_NO_CARRIER = "600008";

    private UMTokenResultListener listener;
    private UMAuthUIConfig uiConfig = new UMAuthUIConfig.Builder().create();
    private final Map<String, UMAuthRegisterViewConfig> views = new LinkedHashMap<>();
    private Dialog page;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegistViewConfig(String id, UMAuthRegisterViewConfig config) {
        views.put(id, config);
    }

    public void removeAuthRegisterViewConfig() {
        views.clear();
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void setAuthListener(UMTokenResultListener listener) {
        this.listener = listener;
    }

    /**
     * Control taps are never reported in this stub. The SDK reports taps on its page controls,
     * such as the login button, to this listener.
     */
    public void setUIClickListener(UMAuthUIControlClickListener listener) {
    }

    public void releasePreLoginResultListener() {
    }

    /** Shows the auth page; its login button reports that no token can be had here. */
    public void getLoginToken(final Context context, int timeout) {
        // The timeout is ignored here. No call to onTokenSuccess is ever made, where the SDK also
        // reports the page being shown through that callback.
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundResource(resource(context, uiConfig.pageBackgroundPath));
        ImageView logo = new ImageView(context);
        logo.setImageResource(resource(context, uiConfig.logoImgPath));
        body.addView(logo);
        TextView number = new TextView(context);
        number.setText("未检测到本机号码");
        number.setTextColor(Color.WHITE);
        body.addView(number);
        Button login = new Button(context);
        login.setText(uiConfig.logBtnText);
        login.setBackgroundResource(resource(context, uiConfig.logBtnBackgroundPath));
        login.setOnClickListener(v -> {
            // The listener gets the bare code here, where the SDK passes a JSON result string that
            // holds the code and a message.
            if (listener != null) listener.onTokenFailed(CODE_NO_CARRIER);
        });
        body.addView(login);
        FrameLayout root = new FrameLayout(context);
        root.addView(body);
        for (final UMAuthRegisterViewConfig config : views.values()) {
            root.addView(config.view);
            if (config.customInterface != null) {
                config.view.setOnClickListener(v -> config.customInterface.onClick(context));
            }
        }
        page = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        page.setContentView(root);
        page.show();
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    private static int resource(Context context, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}

/*
 * Application subclass that keeps a static reference to itself and initializes OkGo and the
 * refresh helper at startup. It starts the device-ID SDK at once when the SpUtils flag is present.
 * Otherwise it waits until a BBInitSDKWhenAgree event arrives on the bus.
 */
package art.agan.BenbenVR.common;

import android.app.Application;

import android.util.Log;

import com.android.base.frame.helper.RefreshHelper;
import com.android.base.tools.SpUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;

import art.agan.BenbenVR.model.event.BBInitSDKWhenAgree;
import art.agan.BenbenVR.util.DeviceIdListener;

/**
 * Application: 初始化网络请求与刷新控件; 同意协议后初始化 SDK
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializations below, so code they run can already reach getInstance;
        // before onCreate it returns null.
        instance = this;
        OkGo.getInstance().init(this);
        // 加载 RefreshHelper: 设置 SmartRefreshLayout 默认的刷新头和加载尾
        new RefreshHelper();
        // 同意隐私协议后才初始化设备标识 SDK
        if (SpUtils.contains(this, "TAG_AppDirty")) {
            initSdk();
        } else {
            Bus.INSTANCE.getSubject().ofType(BBInitSDKWhenAgree.class).subscribe(event -> initSdk());
        }
    }

    private void initSdk() {
        new DeviceIdListener((isSupported, oaid, vaid, aaid) -> Log.d("AppApplication", "OAID supported: " + isSupported)).init(this);
    }
}

package art.agan.BenbenVR.common;

import android.app.Application;

import com.lzy.okgo.OkGo;

/**
 * Application: 初始化网络请求
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkGo.getInstance().init(this);
    }
}

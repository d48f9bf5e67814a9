package art.agan.BenbenVR.common;

import android.app.Application;

import com.android.base.frame.helper.RefreshHelper;
import com.lzy.okgo.OkGo;

/**
 * Application: 初始化网络请求与刷新控件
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
        // 加载 RefreshHelper: 设置 SmartRefreshLayout 默认的刷新头和加载尾
        new RefreshHelper();
    }
}

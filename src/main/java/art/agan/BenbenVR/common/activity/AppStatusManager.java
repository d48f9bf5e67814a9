/*
 * Process-wide singleton that holds an int status, starting at -1, which can be set through the
 * one shared instance.
 */
package art.agan.BenbenVR.common.activity;

/**
 * App 运行状态: -1 未经启动页启动, 1 已由启动页启动
 */
public class AppStatusManager {

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    private int appStatus = -1;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}

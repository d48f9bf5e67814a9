/*
 * Holds constants for one-click login; UI_TYPE has a single value, CUSTOM_VIEW.
 */
package art.agan.BenbenVR.umlogin.config;

/**
 * 一键登录常量
 */
public class Constant {

    /**
     * 授权页界面类型
     */
    public enum UI_TYPE {
        CUSTOM_VIEW
    }
}

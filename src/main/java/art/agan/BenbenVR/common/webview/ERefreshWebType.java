package art.agan.BenbenVR.common.webview;

import java.io.Serializable;

/**
 * 刷新Web页面的类型
 */
public enum ERefreshWebType implements Serializable {
    /**
     * 下拉刷新
     */
    DragRefresh,
    /**
     * 点击刷新
     */
    ClickRefresh;
}

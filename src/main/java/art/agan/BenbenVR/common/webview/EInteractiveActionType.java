/*
 * Kinds of action a JavaScript message maps to; ToPay is the only one.
 */
package art.agan.BenbenVR.common.webview;

public enum EInteractiveActionType {
    /**
     * 调起支付
     */
    ToPay
}

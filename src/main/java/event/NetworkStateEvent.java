/*
 * Event object carrying whether the device is connected after a network change.
 */
package event;

/**
 * 网络状态变化
 */
public class NetworkStateEvent {
    public boolean connected;

    public NetworkStateEvent(boolean connected) {
        this.connected = connected;
    }
}

/*
 * Serializable holder for update information: a download URL, an upgrade text and two integer
 * fields. The constructor sets all four together, and plain getters and setters read or replace
 * them afterwards.
 */
package art.agan.BenbenVR.model;

import java.io.Serializable;

/**
 * Serializable, so instances can be written with Java serialization; all four fields are
 * non-transient and go with it.
 */
public class ApkVersionInfo implements Serializable {
    private String updateUrl;
    private String upgradeInfo;
    /**
     * Both ints are stored as given; this class puts no range on them.
     */
    private int lastForce;
    private int serverVersion;

    public ApkVersionInfo(String updateUrl, String upgradeInfo, int lastForce, int serverVersion) {
        this.updateUrl = updateUrl;
        this.upgradeInfo = upgradeInfo;
        this.lastForce = lastForce;
        this.serverVersion = serverVersion;
    }

    public int getLastForce() {
        return lastForce;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getUpgradeInfo() {
        return upgradeInfo;
    }

    public void setLastForce(int lastForce) {
        this.lastForce = lastForce;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setUpgradeInfo(String upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }
}

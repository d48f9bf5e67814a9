/*
 * Serializable lock setting. Its constructors fill type plus progressively more of duration,
 * password and old password.
 */
package art.agan.BenbenVR.model;

import java.io.Serializable;

public class LockBean implements Serializable {
    public int type;
    public String duration;
    public String password;
    public String oldPassword;

    /**
     * Unset strings stay null and type stays 0.
     */
    public LockBean() {
    }

    public LockBean(int type) {
        this.type = type;
    }

    public LockBean(int type, String duration) {
        this.type = type;
        this.duration = duration;
    }

    public LockBean(int type, String duration, String password) {
        this.type = type;
        this.duration = duration;
        this.password = password;
    }

    /**
     * The old password comes before the new one here, the reverse of the field order.
     */
    public LockBean(int type, String duration, String oldPassword, String password) {
        this.type = type;
        this.duration = duration;
        this.oldPassword = oldPassword;
        this.password = password;
    }
}

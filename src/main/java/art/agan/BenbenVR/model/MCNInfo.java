/*
 * Serializable pairing of a BBOrganInfoModel and a UserInfo.
 */
package art.agan.BenbenVR.model;

import java.io.Serializable;

public class MCNInfo implements Serializable{

    public BBOrganInfoModel organInfo;
    public UserInfo userInfo;
}

/*
 * Holds upload counts, an int status and a boolean mobileBind flag.
 */
package art.agan.BenbenVR.model;

public class ServiceInfo {
    public int uploadVideoCnt;
    public int uploadImgCnt;
    public boolean mobileBind;
    public int status;
}

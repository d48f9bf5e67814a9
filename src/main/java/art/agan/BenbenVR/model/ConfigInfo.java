/*
 * Record of one key-value configuration entry, with its id, remarks and timestamps.
 */
package art.agan.BenbenVR.model;

public class ConfigInfo {

    public int id;
    public String configKey;
    public String configValue;
    public String remarks;
    public String createDate;
    public String updateDate;
}

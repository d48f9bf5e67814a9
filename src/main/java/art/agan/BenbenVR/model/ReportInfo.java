/*
 * Pairs an int id with a text item and has no behaviour.
 */
package art.agan.BenbenVR.model;

public class ReportInfo {
    public int id;
    public String item;
}

/*
 * Record for one system notice: status, type, title, text, id and creation date.
 */
package art.agan.BenbenVR.model;

public class MsgSysNoticeInfo {

    public int status;
    public int type;
    public String title;
    public String content;
    public int noticeId;
    public String createDate;
}

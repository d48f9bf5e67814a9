/*
 * Carries a VideoInfo plus an int from marker and an optional int flag. The two-argument
 * constructor leaves flag at 0, and both constructors take from first.
 */
package art.agan.BenbenVR.model.event;

import art.agan.BenbenVR.model.VideoInfo;

public class ShowSharePanelEvent {

    public VideoInfo videoInfo;
    public int from;
    public int flag;

    public ShowSharePanelEvent(int from, VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.from = from;
    }
    public ShowSharePanelEvent(int from, int flag, VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.from = from;
        this.flag = flag;
    }
}

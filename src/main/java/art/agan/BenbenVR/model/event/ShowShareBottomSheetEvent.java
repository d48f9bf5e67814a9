package art.agan.BenbenVR.model.event;

import art.agan.BenbenVR.model.VideoInfo;

public class ShowShareBottomSheetEvent {
    public VideoInfo video;
    public String currentName;

    /**
     * Never returns null; a null avatarUrl comes back as an empty string.
     */
    public String getAvatarUrl() {
        return avatarUrl == null? "" : avatarUrl;
    }

    public String avatarUrl;

    public ShowShareBottomSheetEvent(VideoInfo video, String currentName, String avatarUrl) {
        this.video = video;
        this.currentName = currentName;
        this.avatarUrl = avatarUrl;
    }

    /**
     * Not set by the constructor, so it stays 0 until it is assigned.
     */
    public int uid;
}

package art.agan.BenbenVR.model.event;

import art.agan.BenbenVR.model.VideoInfo;

public class ShowShareBottomSheetEvent {
    public VideoInfo video;
    public String currentName;

    /**
     * Never returns null; a null avatarUr comes back as an empty string.
     */
    public String getAvatarUr() {
        return avatarUr == null? "" : avatarUr;
    }

    public String avatarUr;

    public ShowShareBottomSheetEvent(VideoInfo video, String currentName, String avatarUr) {
        this.video = video;
        this.currentName = currentName;
        this.avatarUr = avatarUr;
    }

    /**
     * Not set by the constructor, so it stays 0 until it is assigned.
     */
    public int uid;
}

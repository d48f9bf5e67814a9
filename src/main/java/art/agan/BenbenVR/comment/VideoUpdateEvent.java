/*
 * Event object that carries one changed VideoInfo in a public, mutable field.
 */
package art.agan.BenbenVR.comment;

import art.agan.BenbenVR.model.VideoInfo;

/**
 * 评论数或滚动评论变化后发出，列表据此刷新该作品
 */
public class VideoUpdateEvent {
    public VideoInfo videoInfo;

    public VideoUpdateEvent(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}

/*
 * Event carrying the VideoInfo whose author's follow state changed. Its public field is set once,
 * in the constructor.
 */
package art.agan.BenbenVR.model.event;

import art.agan.BenbenVR.model.VideoInfo;

/**
 * 关注/取消关注作品作者后发出，其他 VR 列表据 videoInfo.modelInfo 更新同一作者的关注状态
 */
public class UpdateVrFocus {
    public VideoInfo videoInfo;

    public UpdateVrFocus(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}

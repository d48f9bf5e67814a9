package entity;

import art.agan.BenbenVR.model.VideoInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A tile of the works grid: type 0 is the local draft box, type 1 a work from the server.
 */
public class ModelWorkItem implements MultiItemEntity {

    public int type;
    public VideoInfo videoInfo;

    public ModelWorkItem(int type, VideoInfo videoInfo) {
        this.type = type;
        this.videoInfo = videoInfo;
    }

    @Override
    public int getItemType() {
        return type;
    }
}

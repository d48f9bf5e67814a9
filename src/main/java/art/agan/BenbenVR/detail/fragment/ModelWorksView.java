/*
 * Implemented by ModelDetailActivity. The five open or show methods are the ways a tapped work can
 * be handled. setWorks, addWorks and showNoMoreWorks carry the paged list.
 */
package art.agan.BenbenVR.detail.fragment;

import android.app.Activity;

import art.agan.BenbenVR.model.VideoInfo;

import java.util.List;

/**
 * ModelWorksPresenter 的页面：模特作品列表，点开作品时按权限播放或弹出对应的解锁方式
 */
public interface ModelWorksView {

    Activity getActivity();

    void openWork(VideoInfo videoInfo);

    void showScoreUnlock(VideoInfo videoInfo);

    void showBuyDialog(int workId, VideoInfo videoInfo);

    void showShareDialog(int workId);

    void showLockedDialog(VideoInfo videoInfo);

    void onShareTransferred();

    void setWorks(List<VideoInfo> works);

    void addWorks(List<VideoInfo> works);

    void showNoMoreWorks();
}

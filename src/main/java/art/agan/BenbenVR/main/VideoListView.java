/*
 * Callbacks a presenter calls to fill a video list: the first page replaces the list, later pages
 * append to it, and errors and loading state are reported separately.
 */
package art.agan.BenbenVR.main;

import androidx.fragment.app.FragmentActivity;

import art.agan.BenbenVR.model.VideoInfo;

import java.util.ArrayList;

/**
 * 视频列表（VideoPresenter 的 View）
 */
public interface VideoListView {
    FragmentActivity getActivity();

    /** 第一页 */
    void setVideos(ArrayList<VideoInfo> videos);

    /** 后续页 */
    void addVideos(ArrayList<VideoInfo> videos);

    /** 第一页为空或登录失效 */
    void showError();

    void hideLoading();
}

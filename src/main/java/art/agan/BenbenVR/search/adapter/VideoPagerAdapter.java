/*
 * Feeds a ViewPager with one page per video, each showing the cover plus the avatar and nickname
 * from modelInfo. instantiateItem builds and attaches a fresh view and returns that view as the
 * page key. isViewFromObject matches that key by identity, and destroyItem removes it. Taps on the
 * cover or the avatar go to the optional OnVideoClickListener with that page's VideoInfo.
 */
package art.agan.BenbenVR.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.VideoInfo;

import com.android.base.tools.GlideImageUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoPagerAdapter extends PagerAdapter {

    private List<VideoInfo> videos;
    private OnVideoClickListener listener;

    /**
     * The list is held by reference, so appendVideos adds to the caller's list directly, and
     * getCount needs it to be non-null.
     */
    public VideoPagerAdapter(List<VideoInfo> videos, OnVideoClickListener listener) {
        this.videos = videos;
        this.listener = listener;
    }

    public void appendVideos(List<VideoInfo> list) {
        videos.addAll(list);
        notifyDataSetChanged();
    }

    public void setVideos(List<VideoInfo> videos) {
        // A null list becomes an empty one so getCount keeps working.
        if (videos == null)
            videos = new ArrayList<>();
        this.videos = videos;
        notifyDataSetChanged();
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    /**
     * Pages are views of the position's video, so every page is built again after a change.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gallery, container, false);
        RoundedImageView coverView = view.findViewById(R.id.iv_cover);
        RoundedImageView headerView = view.findViewById(R.id.riv_header);
        TextView name = view.findViewById(R.id.name_tv);
        VideoInfo videoInfo = videos.get(position);
        GlideImageUtils.loadImage(videoInfo.simpleWork.coverImg, coverView);
        GlideImageUtils.loadImage(videoInfo.modelInfo.getAvatarUrl(), headerView);
        name.setText(videoInfo.modelInfo.nickName);
        // Each listener captures the VideoInfo this page was built with, so a tap reports that
        // video. With a null listener, taps do nothing.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCoverClick(videoInfo);
                }
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderClick(videoInfo);
                }
            }
        });
        // The page has to be added to the container before it is returned as its own key.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OnVideoClickListener {
        void onHeaderClick(VideoInfo videoInfo);

        void onCoverClick(VideoInfo videoInfo);
    }
}

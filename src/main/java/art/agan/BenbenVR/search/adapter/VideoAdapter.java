/*
 * Shows video covers in a RecyclerView, one item_gallery row per position, with each cover loaded
 * through Glide. setVideos replaces the list. appendVideos extends it, posts a range insert and
 * also does a full refresh for a first batch.
 */
package art.agan.BenbenVR.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private List<VideoInfo> videos;

    public VideoAdapter(List<VideoInfo> videos) {
        this.videos = videos;
    }

    /**
     * Refreshes everything only when the list now holds exactly size items, which after
     * appendVideos means it was empty before. For example, 0 + 5 gives 5 and matches 5, while 3 +
     * 5 gives 8 and skips the refresh.
     */
    private void notifyIfSizeMatches(int size) {
        int current = videos == null ? 0 : videos.size();
        if (current == size) {
            notifyDataSetChanged();
        }
    }

    public void appendVideos(@annotations.NullnessMarker List<VideoInfo> list) {
        videos.addAll(list);
        // The start index is the old size: 3 existing items plus 5 new ones inserts at 3 with a
        // count of 5.
        notifyItemRangeInserted(videos.size() - list.size(), list.size());
        notifyIfSizeMatches(list.size());
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        VideoInfo videoInfo = videos.get(position);
        com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(videoInfo.simpleWork.coverImg).into(holder.coverView);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new VideoViewHolder(view);
    }

    public void setVideos(@annotations.NullnessMarker List<VideoInfo> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Keeps the given list itself, so later appends also change the caller's list.
        videos = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is fixed at three, so binding reads positions 0 to 2 of videos whatever its
        // size.
        return 3;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_cover);
        }
    }
}

/*
 * Binds VideoInfo items into a grid of covers with titles, sizing each cell from the screen width
 * and the column count given to the constructor. Cells for the logged-in user's own works show the
 * play count, while other works show the like count.
 */
package art.agan.BenbenVR.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.VideoInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;

import app.storage.UserSession;

import com.android.base.tools.DensityUtil2;
import com.android.base.tools.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class GridVideoAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    private int cornerRadius;
    private Context context;
    private int itemWidth;

    /**
     * columns must be above zero, since itemWidth is divided by it.
     */
    public GridVideoAdapter(Context context, int columns) {
        super(R.layout.item_grid_video, new ArrayList<>());
        this.context = context;
        cornerRadius = DensityUtil2.dip2px(context, 2.0F);
        // The grid's columns share 8dp. With 8dp at 24px on a 1080px screen and three columns,
        // (1080 - 24) / 3 = 352px. The 67/40 ratio below then gives 589.6, truncated to 589.
        itemWidth = (ScreenUtils.getScreenWidth(context) - DensityUtil2.dip2px(context, 8.0F));
        itemWidth /= columns;

    }

    @Override
    protected void convert(BaseViewHolder holder, VideoInfo item) {
        // The height comes from itemWidth, not from the cell's measured width, while the width
        // matches the parent.
        holder.getView(R.id.layoutItem)
                .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , (int) (itemWidth * 67
                        / 40f)));
        ImageLoadUtils.loadPlaceholder(context, item.simpleWork.coverImg, holder.getView(R.id.ivCover), cornerRadius);
        holder.setText(R.id.tvTitle,TextUtils.isEmpty(item.simpleWork.title)? "":item.simpleWork.title);

        // The null check comes first so a logged-out user, with no user info, falls to the else
        // branch instead of a NullPointerException on .id.
        if ((UserSession.getUserInfo(mContext) != null) && item.simpleWork.userId == UserSession.getUserInfo(mContext).id) {
            // setGone(id, true) makes the view visible and false makes it gone, so here the play
            // icon and count show and the star and like count are hidden.
            holder.setGone(R.id.iv_play, true);
            holder.setGone(R.id.tv_play_num, true);
            holder.setGone(R.id.iv_star, false);
            holder.setGone(R.id.tvStar, false);
            holder.setText(R.id.tv_play_num, item.simpleWork.playCnt+"");
        } else {

            holder.setGone(R.id.iv_play, false);
            holder.setGone(R.id.tv_play_num, false);
            holder.setGone(R.id.iv_star, true);
            holder.setGone(R.id.tvStar, true);

            holder.setText(R.id.tvStar, item.simpleWork.likeCnt+"");
        }
    }

}

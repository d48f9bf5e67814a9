/*
 * Binds each score-history row of a RecyclerView from a ScoreHistoryMultiItem and picks one of two
 * layouts by item type. For every row, convert reads the wrapped ScoreRecord's log and user. It
 * then sets the arrow image, the header image, the signed amount, the creation date and a
 * description. The log type is read as 1 to 4 and drives both the header image and the
 * description.
 */
package art.agan.BenbenVR.score;

import android.content.Context;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.ScoreHistoryMultiItem;
import art.agan.BenbenVR.model.ScoreRecord;
import art.agan.BenbenVR.model.SimpleUser;
import art.agan.BenbenVR.model.UserScoreLog;
import art.agan.BenbenVR.util.ImageLoadUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class ScoreHistoryAdapter extends BaseMultiItemQuickAdapter<ScoreHistoryMultiItem, BaseViewHolder> {

    /**
     * Indexed by log type minus one, so type 1 maps to entry 0 and type 4 to entry 3. Type 2 never
     * reads its entry, because convert builds that text from the user's nickname.
     */
    private final String[] rewardLabels = new String[]{
            "充值赠送", "解锁视屏", "邀请用户注册", "邀请码注册"
    };
    private Context context;

    public ScoreHistoryAdapter(Context context) {
        super(new ArrayList<ScoreHistoryMultiItem>());
        this.context = context;
        // Each item type is tied to its own layout, and convert treats the two types differently
        // only in the arrow image.
        addItemType(ScoreHistoryMultiItem.Left, R.layout.item_packet_dan);
        addItemType(ScoreHistoryMultiItem.Right, R.layout.item_packet_shuang);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreHistoryMultiItem item) {
        ScoreRecord record = item.scoreRecord;
        UserScoreLog scoreLog = record.getUserScoreLog();
        SimpleUser userInfo = record.getSimpleUser();

        if (item.getItemType() == ScoreHistoryMultiItem.Left) {
            helper.setImageResource(R.id.ivJianTou, R.mipmap.jiantou_right);
        } else {
            helper.setImageResource(R.id.ivJianTou, R.mipmap.jiantou_left);
        }
        // Clears any background a recycled row may still carry before the header image is loaded
        // into it.
        helper.getView(R.id.ivHeader).setBackgroundResource(0);
        // Types 1 and 3 show a bundled image and types 2 and 4 show the related user's avatar. Any
        // other type leaves the header image as it was.
        switch (scoreLog.getType()) {
            case 1:
                ImageLoadUtils.loadResId(context, R.mipmap.zeng, helper.getView(R.id.ivHeader));
                break;
            case 2:
                ImageLoadUtils.loadAvatar(context, userInfo.getAvatarUrl(), helper.getView(R.id.ivHeader));
                break;
            case 3:
                ImageLoadUtils.loadResId(context, R.mipmap.yao, helper.getView(R.id.ivHeader));
                break;
            case 4:
                ImageLoadUtils.loadAvatar(context, userInfo.getAvatarUrl(), helper.getView(R.id.ivHeader));
                break;
        }

        // Only positive amounts get a plus sign: 5 shows as +5, while -3 and 0 show as they are.
        helper.setText(R.id.tvMoney, scoreLog.getScore() > 0 ? "+" + scoreLog.getScore() : "" + scoreLog.getScore());
        helper.setText(R.id.tvTime, record.getUserScoreLog().getCreateDate());
        if (scoreLog.getType() == 2) {
            helper.setText(R.id.tvDesc, "解锁" + userInfo.getNickName() + "的VR视频");
        } else {
            helper.setText(R.id.tvDesc, rewardLabels[scoreLog.getType() - 1]);
        }
    }
}

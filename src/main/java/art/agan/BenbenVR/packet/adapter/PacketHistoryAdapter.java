/*
 * Binds wallet log entries to the rows of a two-layout list. The item type picks the row layout
 * and the arrow direction. The log's own type picks the avatar source and the description label.
 * The amount is turned into a signed text. Items come from the log presenters, which alternate
 * types 0 and 1 by position.
 */
package art.agan.BenbenVR.packet.adapter;

import android.content.Context;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.model.PacketHistoryInfo;
import art.agan.BenbenVR.util.ImageLoadUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import entity.PacketHistoryItem;

public class PacketHistoryAdapter extends BaseMultiItemQuickAdapter<PacketHistoryItem, BaseViewHolder> {
    private Context context;

    /**
     * Indexed directly by the log's type value, so order matters: index 0 is the top-up label and
     * index 4 the withdrawal label, matching the checks on type 0 and type 4 in convert.
     */
    private String[] typeNames = new String[]{"充值", "打赏给", "打赏私人信息", "私人信息获赏", "提现", "视频获赏", "系统充值"};

    public PacketHistoryAdapter(Context context) {
        super(new ArrayList<PacketHistoryItem>());
        this.context = context;
        // Item type 0 uses item_packet_dan and type 1 uses item_packet_shuang; convert then sets
        // the arrow to match.
        addItemType(0, R.layout.item_packet_dan);
        addItemType(1, R.layout.item_packet_shuang);
    }

    @Override
    protected void convert(BaseViewHolder helper, PacketHistoryItem item) {
        PacketHistoryInfo info = item.info;
        if (item.getItemType() == 0) {
            // 箭头向右
            helper.setImageResource(R.id.ivJianTou, R.mipmap.jiantou_right);
        } else if (item.getItemType() == 1) {
            // 箭头向左
            helper.setImageResource(R.id.ivJianTou, R.mipmap.jiantou_left);
        }
        if (info.type == 0) {
            // Rows are recycled, so the padded avatar background set in the else branch must be
            // cleared here before the channel icon is loaded.
            helper.getView(R.id.ivUserAvatar).setBackgroundResource(0);

            // Channel 1 shows the WeChat icon, 2 the Alipay icon, and any other value the Apple
            // icon.
            ImageLoadUtils.loadResId(context, info.channel == 1 ? R.mipmap.ic_wechat_avatar
                            : info.channel == 2 ? R.mipmap.ic_ali_avatar
                            : R.mipmap.ic_apple,
                    helper.getView(R.id.ivUserAvatar));
        } else {
            helper.getView(R.id.ivUserAvatar).setBackgroundResource(R.drawable.avatar_padding_shape);
            ImageLoadUtils.loadAvatar(context, info.getAvatarUrl(), helper.getView(R.id.ivUserAvatar));
        }

        String txtMoney = "";
        if (info.amount > 0) {
            // Positive amounts are divided by ten and shown with two decimals and a plus sign,
            // e.g. 125 becomes "+ 12.50"; zero or negative amounts are appended unscaled, e.g. -30
            // stays "-30".
            txtMoney = String.format("+ %.2f", info.amount / 10f);
        } else {
            txtMoney += info.amount;
        }
        if (info.type == 4) {
            txtMoney += "元";
        }
        helper.setText(R.id.tvMoney, txtMoney);


        helper.setText(R.id.tvDate, info.createDate);

        try {
            // Type 1 appends the nickname after the label; a type outside the array throws, and
            // the catch shows 未知 (unknown) instead.
            helper.setText(R.id.tvDesc, typeNames[info.type] + (info.type == 1 ? info.nickName : ""));

        } catch (Exception err) {
            helper.setText(R.id.tvDesc, "未知");
        }
    }
}

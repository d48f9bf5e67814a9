/*
 * Binds account records into a list whose rows alternate between two layouts, using the item type
 * set when the items are built. Each row gets an arrow icon from its row type (right for 0, left
 * for 1), a logo from the record's type, the amount with a currency suffix, and the record title.
 */
package art.agan.BenbenVR.member.adapter;

import android.content.Context;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.util.ImageLoadUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import bean.RecordInfo;
import bean.RecordItem;

public class BalanceRecordAdapter  extends BaseMultiItemQuickAdapter<RecordItem , BaseViewHolder> {
    private Context context;
    private String[] typeNames = new String[]{"充值","打赏给", "打赏私人信息","私人信息获赏","提现","视频获赏","系统充值"};
    public BalanceRecordAdapter(Context context) {
        super(new ArrayList<>());
        this.context= context;
        addItemType(0, R.layout.item_packet_dan);
        addItemType(1, R.layout.item_packet_shuang);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecordItem item) {
        RecordInfo info = item.record;
        if(item.getItemType()==0){
            holder.setImageResource(R.id.ivJianTou, R.mipmap.jiantou_right);
        } else  if(item.getItemType()==1){
            holder.setImageResource(R.id.ivJianTou, R.mipmap.jiantou_left);
        }
        holder.getView(R.id.rl_item_view).setBackgroundResource(0);
        // Record type 1 maps to the WeChat avatar and 2 to the Alipay avatar; every other value,
        // including 0, gets the Apple icon.
        int logo = info.getType()==1?R.mipmap.ic_wechat_avatar:info.getType()==2?R.mipmap.ic_ali_avatar:R.mipmap.ic_apple;
        ImageLoadUtils.loadResId(context,logo,holder.getView(R.id.rl_item_view));
        // A positive amount gets a leading minus, so 12.5 is shown as -12.5元; zero or a negative
        // amount is printed unchanged.
        holder.setText(R.id.tvMoney,(info.getMoney()>0?"-"+info.getMoney():info.getMoney()+"")+"元");
        holder.setText(R.id.tv_name,info.getTitle());
    }
}

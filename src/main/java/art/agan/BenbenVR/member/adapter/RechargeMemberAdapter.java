/*
 * Draws each membership plan cell with price, original price, bonus points, title and month, then
 * styles it by selection. Selection follows one of three modes set by selectedId. A positive id
 * highlights only the plan with that product id and dims the rest. The value -1 dims everything
 * and draws the third cell as chosen. Any other value highlights the cell at selectedPosition,
 * which MemberCenterAdapter sets on taps.
 */
package art.agan.BenbenVR.member.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import art.agan.BenbenVR.R;
import art.chat.ChatTimeFormatter;
import ball.BallInfo;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class RechargeMemberAdapter extends BaseMultiItemQuickAdapter<BallInfo, BaseViewHolder> {
    private Context context;
    /**
     * Index of the highlighted cell, starting at 0; it is read only when selectedId is not
     * positive.
     */
    public Integer selectedPosition;
    public Long selectedId = 0l;

    public RechargeMemberAdapter(Context context) {
        super(new ArrayList<>());
        this.context= context;
        selectedPosition=0;
        // Only layout type 1 is registered, so every plan item has to report item type 1.
        addItemType(1,R.layout.item_recharge_member);
    }

    @Override
    protected void convert(BaseViewHolder holder, BallInfo item) {
        ImageView view = holder.getView(R.id.tv_binefit_textview);
        // The badge is hidden only when the parsed price is above the parsed original price; equal
        // prices still show it.
        if(ChatTimeFormatter.parseNumber(item.getMoney())>ChatTimeFormatter.parseNumber(item.getOriginPrice())){
            view.setVisibility(View.GONE);
        }else{view.setVisibility(View.VISIBLE);}
        holder.setText(R.id.tv_free_score_memeber,"送"+item.getIntegral()+"积分");
        holder.setText(R.id.tv_price_memeber,"￥"+item.getMoney());
        // An original price above zero is struck through; otherwise the field is blanked so a
        // reused cell shows no earlier price.
        if(ChatTimeFormatter.parseNumber(item.getOriginPrice())>0){
            holder.setText(R.id.tv_price_memeber_origin,"￥"+item.getOriginPrice());
            TextView textview = holder.getView(R.id.tv_price_memeber_origin);
            textview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.setText(R.id.tv_price_memeber_origin,"");
        }

        holder.setText(R.id.tv_title,item.getTypeName());
        holder.setText(R.id.real_month,item.getMonth());

        ImageView bg = holder.getView(R.id.bg_iv);
        if(selectedId>0){
            if(item.getProductId()==selectedId){
                holder.setTextColor(R.id.tv_title,ContextCompat.getColor(mContext,R.color.white));
                holder.itemView.setAlpha(1.0f);
                bg.setImageDrawable(mContext.getDrawable(R.mipmap.rounded_member_pay_item));

            }else{
                // Cells that do not match lose their click handler and are drawn at half opacity
                // with the unselected background.
                holder.itemView.setOnClickListener(null);
                holder.setTextColor(R.id.tv_title,ContextCompat.getColor(mContext,R.color.colorFont99));
                holder.itemView.setAlpha(0.5f);
                bg.setImageDrawable(mContext.getDrawable(R.mipmap.rounded_member_pay_item2));
            }
        }else{
            Integer position = selectedPosition;
            // selectedId -1: items are dimmed and the third one is shown as selected
            if(selectedId==-1){
                holder.itemView.setOnClickListener(null);
                holder.setTextColor(R.id.tv_title,ContextCompat.getColor(mContext,R.color.colorFont99));
                holder.itemView.setAlpha(0.5f);
                position = 2;
                bg.setImageDrawable(mContext.getDrawable(R.mipmap.rounded_member_pay_item2));
            }
            // position is unboxed, so the comparison is by value; with selectedId -1 only the cell
            // at index 2 gets the selected background.
            if (holder.getAdapterPosition() == position) {
                holder.setTextColor(R.id.tv_title,ContextCompat.getColor(mContext,R.color.white));
                bg.setImageDrawable(mContext.getDrawable(R.mipmap.rounded_member_pay_item));
            } else {
                holder.setTextColor(R.id.tv_title,ContextCompat.getColor(mContext,R.color.white));
                bg.setImageDrawable(mContext.getDrawable(R.mipmap.rounded_member_pay_item2));
                // This replaces the white title color set two lines above, so unselected cells end
                // with the model_bg_light color.
                holder.setTextColor(R.id.tv_title,ContextCompat.getColor(mContext,R.color.model_bg_light));
            }
        }
    }
}

/*
 * Binds each BallInfo of a recharge reward list into its row. The row's adapter position picks the
 * image, and it decides whether the integral text uses the first-recharge wording. The item itself
 * supplies the name, the price and the integral count.
 */
package art.agan.BenbenVR.packet.adapter

import art.agan.BenbenVR.R
import ball.BallInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RechargeRewardAdapter(layoutResId: Int) :
    BaseQuickAdapter<BallInfo, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: BallInfo) {
        // Only positions 0 to 5 set ivImg here; rows past the sixth do not set an image in this
        // method.
        when (helper.adapterPosition) {
            0 -> {
                helper.setImageResource(R.id.ivImg, R.mipmap.one)
            }
            1 -> {
                helper.setImageResource(R.id.ivImg, R.mipmap.two)
            }
            2 -> {
                helper.setImageResource(R.id.ivImg, R.mipmap.three)
            }
            3 -> {
                helper.setImageResource(R.id.ivImg, R.mipmap.four)
            }
            4 -> {
                helper.setImageResource(R.id.ivImg, R.mipmap.five)
            }
            5 -> {
                helper.setImageResource(R.id.ivImg, R.mipmap.six)
            }
        }
        helper.setText(R.id.tvName, item.typeName)
        // money is followed by a fixed ".00", so a money of 30 shows as ￥30.00.
        helper.setText(R.id.tvMoney, "￥${item.money}.00")

        // Visibility follows isIntegralHidden alone; the text below is set whether or not it is
        // shown.
        if (item.isIntegralHidden) {
            helper.setVisible(R.id.tvIntegralNum, false)
        } else {
            helper.setVisible(R.id.tvIntegralNum, true)
        }

        // Only the first row uses the first-recharge wording and blanks the text when integral is
        // "0". Every later row shows 赠N积分 as is, even when N is 0.
        if (helper.adapterPosition == 0) {
            if (item.integral == "0") {
                helper.setText(R.id.tvIntegralNum, "")
            } else {
                helper.setText(R.id.tvIntegralNum, "首充赠${item.integral}积分")
            }
        } else {
            helper.setText(R.id.tvIntegralNum, "赠${item.integral}积分")
        }
    }
}

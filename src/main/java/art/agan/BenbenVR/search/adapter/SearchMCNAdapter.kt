/*
 * Binds each MCNInfo search result into one item_search_mcn_list row. It loads the background and
 * avatar images, picks a level badge from nine mipmaps, and fills the name, intro and three
 * organInfo counters. Taps on the top image are registered as child clicks, so the hosting list's
 * item-child listener receives them with the row position.
 */
package art.agan.BenbenVR.search.adapter

import android.widget.ImageView
import android.widget.TextView

import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.MCNInfo
import art.agan.BenbenVR.view.gyroscope.ScaleBitmapTransformation

import com.android.base.tools.GlideImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchMCNAdapter : BaseQuickAdapter<MCNInfo, BaseViewHolder>(R.layout.item_search_mcn_list, ArrayList()) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    override fun convert(helper: BaseViewHolder, item: MCNInfo) {
        val imageViewTop: ImageView = helper.getView(R.id.imageViewTop)
        val imageViewAvatar: ImageView = helper.getView(R.id.imageViewAvatar)

        // Only the top image gets ScaleBitmapTransformation with animation disabled; the avatar
        // goes through GlideImageUtils with that helper's own settings.
        val options = RequestOptions().transform(ScaleBitmapTransformation()).dontAnimate()
        Glide.with(mContext).load(item.userInfo.backimgUrl).apply(options).into(imageViewTop)
        GlideImageUtils.loadImage(item.userInfo.avatarUrl, imageViewAvatar)


        val vipLevelImage: ImageView = helper.getView(R.id.vipLevelImage)
        // Missing level counts as 1; the level is clamped to 1..9
        var iLevel = item.organInfo.vipLevel ?: "1"
        // After these two checks the value lies in 1..9, so exactly one branch below matches. For
        // example, "12" becomes "9" and "0" becomes "1".
        if (iLevel.toInt() < 1) {
            iLevel = "1"
        }
        if (iLevel.toInt() > 9) {
            iLevel = "9"
        }
        // Level n shows badge tree_vn; a value that is not a number fails at toInt above before
        // any badge is set.
        if (iLevel.toInt() == 1) {
            vipLevelImage.setImageResource(R.mipmap.tree_v1)
        } else if (iLevel.toInt() == 2) {
            vipLevelImage.setImageResource(R.mipmap.tree_v2)
        } else if (iLevel.toInt() == 3) {
            vipLevelImage.setImageResource(R.mipmap.tree_v3)
        } else if (iLevel.toInt() == 4) {
            vipLevelImage.setImageResource(R.mipmap.tree_v4)
        } else if (iLevel.toInt() == 5) {
            vipLevelImage.setImageResource(R.mipmap.tree_v5)
        } else if (iLevel.toInt() == 6) {
            vipLevelImage.setImageResource(R.mipmap.tree_v6)
        } else if (iLevel.toInt() == 7) {
            vipLevelImage.setImageResource(R.mipmap.tree_v7)
        } else if (iLevel.toInt() == 8) {
            vipLevelImage.setImageResource(R.mipmap.tree_v8)
        } else if (iLevel.toInt() == 9) {
            vipLevelImage.setImageResource(R.mipmap.tree_v9)
        }

        val textViewName: TextView = helper.getView(R.id.textViewName)
        val textViewDesc: TextView = helper.getView(R.id.textViewDesc)
        textViewName.setText(item.userInfo.nickName)
        textViewDesc.setText(item.userInfo.intro)

        // The views and fields pair up in reverse order: numberTextView1 shows weight,
        // numberTextView2 saleAmount and numberTextView3 viewCnt.
        var numberTextView3: TextView = helper.getView(R.id.numberTextView3)
        var numberTextView2: TextView = helper.getView(R.id.numberTextView2)
        var numberTextView1: TextView = helper.getView(R.id.numberTextView1)

        numberTextView1.setText(item.organInfo.weight)
        numberTextView2.setText(item.organInfo.saleAmount)
        numberTextView3.setText(item.organInfo.viewCnt)


        // The adapter forwards taps on this view to setOnItemChildClickListener together with the
        // row position, which the fragment uses to open details.
        helper.addOnClickListener(R.id.imageViewTop)
    }

}

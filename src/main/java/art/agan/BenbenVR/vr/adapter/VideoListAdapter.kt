/*
 * Binds each VideoInfo to a list card showing its cover, counts, price, duration, author, and
 * like, follow and collect icons. Each icon is set on both branches because view holders are
 * recycled; otherwise a previous item's state could remain. Clicks are not handled here. Child ids
 * are registered on the holder so the owning screen receives them through the adapter's
 * child-click callback.
 */
package art.agan.BenbenVR.vr.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.util.CountFormatter
import art.agan.BenbenVR.util.ImageLoadUtils
import art.agan.BenbenVR.view.DouYinHeaderView
import art.agan.BenbenVR.view.gyroscope.GyroscopeImageView
import art.agan.BenbenVR.view.gyroscope.ScaleBitmapTransformation

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import app.storage.UserSession

/**
 * The adapter starts with an empty list and only shows rows after data is supplied through the
 * base adapter.
 */
class VideoListAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_vr_video_list, ArrayList()) {

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(helper: BaseViewHolder, item: VideoInfo) {
        val imageView:GyroscopeImageView =helper.getView(R.id.iv_thumbnail)
        val ivUnzan:ImageView =helper.getView(R.id.iv_unzan)
        // Each loaded cover passes through ScaleBitmapTransformation. dontAnimate skips Glide's
        // fade, so recycled thumbnails swap without a crossfade.
        val requestOptions = RequestOptions().transform(ScaleBitmapTransformation()).dontAnimate()
        Glide.with(mContext).load(item.simpleWork.coverImg).apply(requestOptions).into(imageView)
        // A hasLike of 1 picks the highlighted icon; any other value, including 0, falls back to
        // the plain one.
        if(item.hasLike==1){
            ivUnzan.setImageDrawable(mContext.getDrawable(R.mipmap.ic_unzan_selecten))
        }else ivUnzan.setImageDrawable(mContext.getDrawable(R.mipmap.ic_unzan))
        helper.setText(R.id.tv_play_count, item.simpleWork.playCnt.toString()+"次观看")
        helper.setText(R.id.tvHasLikeCount, CountFormatter.format(item.simpleWork.likeCnt))
        helper.setText(R.id.tvCommentCount,CountFormatter.format(item.simpleWork.commentCnt))
        // payType 1 labels the price in BB币, 2 in 积分, and any other value shows both units. toInt
        // drops the fraction, so a price of 9.9 with payType 1 shows as ¥9BB币.
        when(item.payType){
            1->helper.setText(R.id.tv_price,"¥"+item.simpleWork.price.toInt().toString()+"BB币")
            2->helper.setText(R.id.tv_price,"¥"+item.simpleWork.price.toInt().toString()+"积分")
            else->helper.setText(R.id.tv_price,"¥"+item.simpleWork.price.toInt().toString()+"BB币/积分")
        }
        val tv_collection:TextView=helper.getView(R.id.tv_collection)
        tv_collection.text=item.simpleWork.collectCnt.toString()//收藏数量
        val tv_share:TextView=helper.getView(R.id.tv_share)
        tv_share.text=item.simpleWork.transCnt.toString()
        val duration=item.simpleWork.duration
        // With an integer duration of 125, this gives 2'5''. Seconds are not zero-padded.
        val durationText="${duration / 60}'${duration % 60}''"
        helper.setText(R.id.tv_time,durationText)
        val ivAvatar:DouYinHeaderView=helper.getView(R.id.head_img)
        ImageLoadUtils.loadHeaderAvatarByType(mContext, item.modelInfo, ivAvatar)
        helper.setText(R.id.tv_model_name,item.modelInfo.nickName)
        helper.setText(R.id.tv_title,item.simpleWork.title)
        helper.setText(R.id.tv_desc,item.simpleWork.intro)
        //自己不能关注自己
        val ivFocus:ImageView=helper.getView(R.id.focus_iv)
        val userId = item.modelInfo.userId
        // The follow icon is hidden only when a stored user exists and their id matches the
        // author's. With no stored user, it stays visible.
        val user=UserSession.getUserInfo(mContext)
        if(user!=null&&userId==user.id){
            ivFocus.visibility= View.GONE
        }else{
            ivFocus.visibility= View.VISIBLE
        }
        // A relation of 1 or 3 shows focus_unselect; every other value shows focus_selected.
        if((item.modelInfo.relation==3)||(item.modelInfo.relation==1)){
            ivFocus.setImageDrawable(mContext.getDrawable(R.mipmap.focus_unselect))
        }else ivFocus.setImageDrawable(mContext.getDrawable(R.mipmap.focus_selected))
        val ivCollection:ImageView=helper.getView(R.id.iv_collection)
        if(item.hasCollect==1)
            ivCollection.setImageDrawable(mContext.getDrawable(R.mipmap.ic_star_selecten))
        else ivCollection.setImageDrawable(mContext.getDrawable(R.mipmap.ic_star_unselect))
        // These ids are sent to the adapter's item-child click listener, so whatever sets that
        // listener must handle each of them.
        helper.addOnClickListener(R.id.iv_play)
        helper.addOnClickListener(R.id.fl_like)
        helper.addOnClickListener(R.id.ivComment)
        helper.addOnClickListener(R.id.rl_right)
        helper.addOnClickListener(R.id.head_img)
        helper.addOnClickListener(R.id.focus_iv)
        helper.addOnClickListener(R.id.ly_collection)
    }
}

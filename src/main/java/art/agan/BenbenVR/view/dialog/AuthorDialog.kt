/*
 * Dialog built from a VideoInfo, the viewer's name and an avatar URL, which shows the work's cover
 * and title plus the avatar (cropped to a circle) and name. Cancel only closes it; share closes it
 * and posts the same three values on the Bus for any page that listens.
 */
package art.agan.BenbenVR.view.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.ShowShareBottomSheetEvent

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.eightbitlab.rxbus.Bus

/**
 * 分享观看弹窗：显示作品和当前用户的昵称、头像；"去分享"发出 ShowShareBottomSheetEvent，由所在页面打开分享面板
 */
class AuthorDialog(context: Activity, private val videoInfo: VideoInfo, private val currentName: String,
                   private val avatarUrl: String) : Dialog(context, R.style.AppDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_author)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // When simpleWork is null, the safe call yields null for both the cover here and the title
        // below.
        Glide.with(context).load(videoInfo.simpleWork?.coverImg).into(findViewById<ImageView>(R.id.ivCover))
        Glide.with(context).load(avatarUrl).apply(RequestOptions.circleCropTransform())
            .into(findViewById<ImageView>(R.id.ivAvatar))
        findViewById<TextView>(R.id.tvTitle).text = videoInfo.simpleWork?.title
        findViewById<TextView>(R.id.tvName).text = currentName
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            // The dialog is dismissed before the event is sent, so it is already closing when a
            // listener opens the next sheet.
            dismiss()
            Bus.send(ShowShareBottomSheetEvent(videoInfo, currentName, avatarUrl))
        }
    }
}

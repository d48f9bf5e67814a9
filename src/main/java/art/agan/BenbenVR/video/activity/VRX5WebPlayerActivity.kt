/*
 * Plays a work's video inside a WebView by loading a small HTML page with a video element. When
 * playback ends, the page calls back through the JavaScript interface registered as "player", and
 * the activity posts PlayVideoEvent on the bus. The WebView is paused, resumed and destroyed along
 * with the activity.
 */
package art.agan.BenbenVR.video.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.PlayVideoEvent
import com.eightbitlab.rxbus.Bus
import kotlinx.android.synthetic.main.activity_vr_player.*
import mvp.BasePresenter
import mvp.BaseView

/**
 * 播放页（extra "videoInfo"）：在 WebView 里播放作品的视频地址，播放完时发出 PlayVideoEvent(workId)
 */
class VRX5WebPlayerActivity : MVPActivity<BasePresenter<BaseView>>() {

    private lateinit var videoInfo: VideoInfo

    override fun getLayoutId(): Int {
        return R.layout.activity_vr_player
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(savedInstanceState: Bundle?) {
        // The extra must hold a VideoInfo; the cast throws if it is missing or of another type.
        videoInfo = intent.getSerializableExtra("videoInfo") as VideoInfo
        titleBar.setTitle(videoInfo.simpleWork?.title)
        // The video's own URL wins; a null or empty one falls back to the simple work's URL.
        val videoUrl = if (TextUtils.isEmpty(videoInfo.videoUrl)) videoInfo.simpleWork?.videoUrl else videoInfo.videoUrl
        web_view.settings.javaScriptEnabled = true
        // This lets the autoplay attribute start playback without a tap.
        web_view.settings.mediaPlaybackRequiresUserGesture = false
        // The name "player" must match the onended handler in the page below.
        web_view.addJavascriptInterface(this, "player")
        val page = "<html><body style=\"margin:0;background:#000\">" +
                "<video src=\"${TextUtils.htmlEncode(videoUrl ?: "")}\" autoplay controls playsinline" +
                " style=\"width:100%;height:100%\" onended=\"player.onPlayComplete()\"></video></body></html>"
        web_view.loadDataWithBaseURL(null, page, "text/html", "utf-8", null)
    }

    /** 页面中的视频播放结束（JS 调用，在后台线程） */
    @JavascriptInterface
    fun onPlayComplete() {
        runOnUiThread {
            // As in ShareModelPanel, a positive workId on the video wins; otherwise the simple
            // work's id is used.
            Bus.send(PlayVideoEvent(if (videoInfo.workId > 0) videoInfo.workId else videoInfo.simpleWork.workId))
        }
    }

    override fun onPause() {
        // The WebView is paused before the activity itself pauses.
        web_view.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        web_view.onResume()
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity finishes tearing down.
        web_view.destroy()
        super.onDestroy()
    }
}

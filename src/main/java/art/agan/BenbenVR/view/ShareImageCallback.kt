/*
 * Takes a server reply that carries an image URL and shares that image to WeChat Moments through
 * the UMeng ShareAction API. The panel's context builds the image and, cast to Activity, launches
 * the share.
 */
package art.agan.BenbenVR.view

import android.app.Activity
import android.content.Context

import art.agan.BenbenVR.common.network.callback.DialogCallback

import com.android.base.model.LzyResponse
import com.lzy.okgo.model.Response
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class ShareImageCallback(private val panel: ShareModelPanel, context: Context?) :
    DialogCallback<LzyResponse<String>>(context as Activity) {
    public override fun onError(response: Response<LzyResponse<String>>) {
        super.onError(response)
    }

    public override fun onSuccess(response: Response<LzyResponse<String>>) {
        super.onSuccess(response)
        // A null data field or an empty URL ends the handler without sharing.
        val url = response.body().data ?: return
        if (url.length == 0) {
            return
        }
        val image = UMImage(ShareModelPanel.getContext(panel), url)
        // Title and description are set to empty strings, so the shared image carries no text.
        image.setTitle("")
        image.setDescription("")
        // This cast throws if the panel's context is not an Activity.
        ShareAction(ShareModelPanel.getContext(panel) as Activity)
            .withMedia(image)
            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .share()
    }
}

/*
 * Runs the screen where a user applies for VR work shooting: it shows three prerequisite tasks (an
 * image upload, a video upload and phone binding) and a submit button. Each onResume asks the
 * presenter to load service info, and showServiceInfo renders a ServiceInfo and keeps it in
 * lastServiceInfo. The image and video rows open a permission-gated single-item picker and hand
 * the chosen path to a presenter upload; its completion callback patches lastServiceInfo and
 * re-renders. Submitting calls the presenter, and onApplyResponse shows a confirmation dialog on
 * success and reloads the info either way.
 */
package art.agan.BenbenVR.user.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.model.ServiceInfo
import art.agan.BenbenVR.user.presenter.ServiceRecordPresenter
import art.agan.BenbenVR.util.CustomAlertDialog
import art.agan.BenbenVR.util.PictureEngines

import com.android.base.GlideImageEngine
import com.android.base.frame.title.ETitleType
import com.android.base.model.LzyResponse
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.lzy.okgo.model.Response

import permission.PermissionRequester

/**
 * VR作品拍摄界面
 */
class ServiceRecordActivity : MVPActivity<ServiceRecordPresenter>(), View.OnClickListener {

    /**
     * Set only in showPicSelector, to the compressed, cropped or original path of the picked
     * image, in that order of preference.
     */
    private var headImagePath: String? = null
    /**
     * Holds the last ServiceInfo rendered; while it is null, the upload callbacks change nothing
     * on screen.
     */
    private var lastServiceInfo: ServiceInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_vr_record
    }

    /**
     * The title bar overlaps the content, which is why onCreate pushes the custom title down by
     * the status bar height.
     */
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * Left empty; the views are wired in onCreate after super.onCreate has set the layout.
     */
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the title row full width and a fixed height of 45 dp, converted to pixels.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil2.dip2px(this, 45F)
        )
        // Without this margin the overlapping title would be drawn under the status bar.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.rlTitle).layoutParams = layoutParams
        findViewById<TextView>(R.id.tvTitle).text = "VR作品拍摄申请"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<Button>(R.id.btnWithdrawal).setOnClickListener(this)
        findViewById<TextView>(R.id.tvVideoNum).setOnClickListener(this)
        findViewById<TextView>(R.id.tvImageNum).setOnClickListener(this)
        findViewById<TextView>(R.id.tvBindState).setOnClickListener(this)
    }

    /**
     * Reloading on every resume refreshes the task states when the user returns from the picker or
     * from another screen.
     */
    override fun onResume() {
        super.onResume()
        p.loadServiceInfo()
    }

    /**
     * A null view or an id with no branch, such as tvBindState, falls through the when and does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvImageNum -> showPicSelector()
            // The outcome of the submission comes back through onApplyResponse.
            R.id.btnWithdrawal -> p.submitVrApply()
            R.id.tvVideoNum -> {
                showVideoSelector()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    startRecording()
                } else {
                    ToastUtils.showShortToast(this, "手机版本过低，暂不支持录制")
                }
            }
        }
    }

    /**
     * Suppresses a lint constant check that would otherwise flag the picker builder arguments.
     */
    @SuppressLint("WrongConstant")
    private fun showVideoSelector() {
        // Storage and camera permissions are requested together, and the picker opens only when
        // all three are granted; any denial shows a toast instead.
        PermissionRequester.init(this)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
            ).request { allGranted, grantedList, deniedList ->
                // 处理权限请求结果
                if (allGranted) {
                    // 所有权限都被授予
                    PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofVideo())
                        .setImageEngine(GlideImageEngine.getInstance())
                        .setSandboxFileEngine(PictureEngines.UriToFileEngine())
                        .setCompressEngine(PictureEngines.CompressEngine())
                        .setMaxVideoSelectNum(1)
                        .setCameraImageFormatForQ("image/png")
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            // Only the first picked item is used, and an empty result does
                            // nothing.
                            override fun onResult(result: ArrayList<LocalMedia>) {
                                val data = result.getOrNull(0)
                                data?.let {
                                    // Items whose MIME type does not start with "video" are
                                    // ignored without feedback.
                                    if (it.mimeType.startsWith("video")) {
                                        // 获取选中视频的路径
                                        val videoPath = data.realPath
                                        // A missing real path is only printed to standard output,
                                        // so the user sees no error.
                                        if (videoPath != null) {
                                            // The video goes up with type code 2, while the image
                                            // upload uses 1; the callback marks the video task
                                            // done locally instead of waiting for a reload.
                                            p.uploadVideo(
                                                videoPath, 2
                                            ) {
                                                // 上传完成后刷新显示
                                                lastServiceInfo?.apply {
                                                    uploadVideoCnt = 1
                                                    showServiceInfo(this)
                                                }
                                            }
                                        } else {
                                            println("无法获取视频文件路径")
                                        }
                                    }
                                }
                            }

                            // Cancelling the picker leaves the state unchanged.
                            override fun onCancel() {}
                        })
                } else {
                    // 部分或全部权限被拒绝
                    ToastUtils.showShortToast(mContext, "请打开SD卡读写权限！")
                }
            }
    }

    @SuppressLint("WrongConstant")
    private fun showPicSelector() {
        PermissionRequester.init(this)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
            ).request { allGranted, grantedList, deniedList ->
                // 处理权限请求结果
                if (allGranted) {
                    // 所有权限都被授予
                    PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideImageEngine.getInstance())
                        .setSandboxFileEngine(PictureEngines.UriToFileEngine())
                        .setCompressEngine(PictureEngines.CompressEngine())
                        .setMaxSelectNum(1)
                        .setCameraImageFormatForQ("image/png")
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            // Mirrors the video callback but for images, taking only the first
                            // item.
                            override fun onResult(result: ArrayList<LocalMedia>) {
                                val data = result.getOrNull(0)
                                data?.let {
                                    if (it.mimeType.startsWith("image")) {
                                        // Prefers the compressed file, then the cropped one, then
                                        // the original; for example, an item that is both
                                        // compressed and cropped uploads its compressPath.
                                        val compressPath: String? =
                                            if (result[0].isCompressed) {
                                                result[0].compressPath
                                            } else {
                                                if (result[0].isCut) {
                                                    result[0].cutPath
                                                } else {
                                                    // 原图
                                                    result[0].path
                                                }
                                            }

                                        headImagePath = compressPath
                                        // The upload is skipped when the chosen path is null or
                                        // empty.
                                        if (!result.isNullOrEmpty() && !headImagePath.isNullOrEmpty()) {
                                            // Type code 1 marks this as the image upload; on
                                            // completion the image count is set to 1 and the rows
                                            // are redrawn.
                                            p.uploadFile(headImagePath, 1) {
                                                // 上传完成后刷新显示
                                                lastServiceInfo?.apply {
                                                    uploadImgCnt = 1
                                                    showServiceInfo(this)
                                                }
                                            }
                                        }

                                    }
                                }
                            }

                            override fun onCancel() {}
                        })

                } else {
                    // 部分或全部权限被拒绝
                    ToastUtils.showShortToast(mContext, "请打开SD卡读写权限！")
                }
            }

    }

    private fun startRecording() {

    }

    /**
     * View层回调
     */
    fun onApplyResponse(response: Response<LzyResponse<Any?>>?) {

        // Success means the body code is exactly 200; a null response or body counts as failure
        // and shows no dialog.
        val isSuccess = response?.body()?.code == 200
        if (isSuccess) {
            // The dialog's positive button turns the submit button into its pending look when
            // tapped.
            CustomAlertDialog(mContext)
                .inflateLayout(1)
                .setIcon(R.mipmap.icon_apply_window)
                .setPosButton("您的申请我们已收到\n请耐心等待", R.color.white) { v ->
                    //显示审核中状态
                    showApprovingState(v)
                }.show()
        }
        // Runs whatever the outcome, so the screen always reflects the server state after a
        // submission.
        p.loadServiceInfo()
    }

    /**
     * Greys the submit button and labels it as pending, but unlike an approved status it leaves
     * the button enabled.
     */
    private fun showApprovingState(v: View?) {
        findViewById<Button>(R.id.btnWithdrawal).setBackgroundResource(R.drawable.btn_round_gray_shape)
        findViewById<Button>(R.id.btnWithdrawal).setText("审批中")
        findViewById<Button>(R.id.btnWithdrawal).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.model_txt_gray
            )
        )
    }

    /**
     * 展示申请信息
     */
    fun showServiceInfo(serviceInfo: ServiceInfo) {
        // Stored first, so the upload callbacks can patch this same object and redraw it.
        lastServiceInfo = serviceInfo
        // 审核通过后设置申请按钮为置灰状态
        if (serviceInfo.status == 1) {
            // Only status 1 greys and disables the button; other values leave it as it was, so a
            // pending look set earlier stays.
            findViewById<Button>(R.id.btnWithdrawal)
                .setBackgroundResource(R.drawable.btn_round_gray_shape)
            findViewById<Button>(R.id.btnWithdrawal).isEnabled = false
            findViewById<Button>(R.id.btnWithdrawal).text = "已完成审核"
        }

        // 展示上传图片数量
        if (serviceInfo.uploadImgCnt >= 1) {
            // A count of 1 or more disables the row so the picker cannot be opened again, and
            // styles it red as done.
            findViewById<TextView>(R.id.tvImageNum).isEnabled = false
            findViewById<TextView>(R.id.tvImageNum).text = "已完成"
            findViewById<TextView>(R.id.tvImageNum).setTextColor(mContext.resources.getColor(R.color.model_red))
            findViewById<TextView>(R.id.tvImageNum).setBackgroundResource(R.drawable.shape_dynamic_btn)
        } else {
            // A count of 0 only resets the label; it does not re-enable a row that was disabled
            // earlier.
            findViewById<TextView>(R.id.tvImageNum).text = "去完成"
        }

        // 展示上传视频数量
        if (serviceInfo.uploadVideoCnt >= 1) {
            // Same rule as the image row, applied to the video count.
            findViewById<TextView>(R.id.tvVideoNum).isEnabled = false
            findViewById<TextView>(R.id.tvVideoNum).text = "已完成"
            findViewById<TextView>(R.id.tvVideoNum).setTextColor(mContext.resources.getColor(R.color.model_red))
            findViewById<TextView>(R.id.tvVideoNum).setBackgroundResource(R.drawable.shape_dynamic_btn)
        } else {
            // As with images, a zero count does not re-enable the video row.
            findViewById<TextView>(R.id.tvVideoNum).text = "去完成"
        }


        // 展示绑定手机
        if (serviceInfo.mobileBind) {
            // A bound phone marks this row done and disables it in the same way as the upload
            // rows.
            findViewById<TextView>(R.id.tvBindState).isEnabled = false
            findViewById<TextView>(R.id.tvBindState).text = "已完成"
            findViewById<TextView>(R.id.tvBindState).setTextColor(mContext.resources.getColor(R.color.model_red))
            findViewById<TextView>(R.id.tvBindState).setBackgroundResource(R.drawable.shape_dynamic_btn)
        } else {
            // When no phone is bound, only the label is set, to prompt the user to finish the
            // task.
            findViewById<TextView>(R.id.tvBindState).text = "去完成"
        }
    }

}

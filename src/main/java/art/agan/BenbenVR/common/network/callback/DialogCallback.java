/*
 * JsonCallback that shows a ProgressDialog from request start until finish; touching outside the
 * dialog does not close it.
 */
package art.agan.BenbenVR.common.network.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.request.Request;

/**
 * 请求期间显示加载框的回调
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private ProgressDialog dialog;

    public DialogCallback(Activity activity) {
        this(activity, null);
    }

    public DialogCallback(Activity activity, String errorToast) {
        super(activity, errorToast);
        // With a null activity no dialog is built, and both show and dismiss are skipped.
        if (activity != null) {
            dialog = new ProgressDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请求网络中...");
        }
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // The isShowing check keeps a second onStart from opening the dialog again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

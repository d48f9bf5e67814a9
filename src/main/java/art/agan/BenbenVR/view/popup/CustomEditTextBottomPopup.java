/*
 * A bottom popup built on XPopup's BottomPopupView. It shows the custom_edittext_bottom_popup
 * layout, closes when btn_finish is tapped, and exposes the typed text through getComment. onShow
 * and onDismiss only call the base class.
 */
package art.agan.BenbenVR.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import art.agan.BenbenVR.R;

import com.lxj.xpopup.core.BottomPopupView;

public class CustomEditTextBottomPopup extends BottomPopupView {
    public CustomEditTextBottomPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_edittext_bottom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Looks up et_comment on each call and returns its current text as a String.
     */
    public String getComment() {
        return ((EditText)findViewById(R.id.et_comment)).getText().toString();
    }
}

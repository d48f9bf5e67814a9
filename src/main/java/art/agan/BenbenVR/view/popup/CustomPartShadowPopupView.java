/*
 * XPopup part-shadow popup that places its bubble container by the gravity given at construction
 * and offers two text choices. Tapping either passes that view's text to the listener and then
 * dismisses the popup.
 */
package art.agan.BenbenVR.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import art.agan.BenbenVR.R;

import com.lxj.xpopup.impl.PartShadowPopupView;

public class CustomPartShadowPopupView extends PartShadowPopupView implements View.OnClickListener {
    int gravity;
    private OnTextSelectedListener listener;

    public CustomPartShadowPopupView(@NonNull Context context, int gravity, OnTextSelectedListener listener) {
        super(context);
        this.gravity = gravity;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_bubble_attach_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((FrameLayout.LayoutParams) findViewById(R.id.bubbleContainer).getLayoutParams()).gravity = gravity;
        findViewById(R.id.tv3).setOnClickListener(this);
        findViewById(R.id.tv4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only tv3 and tv4 route here. Their text must be a plain String for the cast, and the
        // listener must be non-null.
        listener.onTextSelected((String) ((TextView)v).getText());
        // Dismiss comes after the callback, so the listener runs while the popup is still showing.
        dismiss();
    }

    public interface OnTextSelectedListener {
        void onTextSelected(String text);
    }
}

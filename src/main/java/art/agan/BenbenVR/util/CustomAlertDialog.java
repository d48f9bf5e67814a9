/*
 * Builds and shows a styled alert dialog through chained calls. inflateLayout must run first: it
 * inflates one of two layouts, finds the views, hides them through resetViews, creates the Dialog
 * and sizes the background. setTitle, setMessage, setPosButton and setNegButton fill in text and
 * raise the hasX flags. show then calls updateButtonVisibility, which turns those flags into
 * visible views and button backgrounds before the dialog appears. Each button click runs the
 * caller's listener, if one was given, and then dismisses the dialog.
 */
package art.agan.BenbenVR.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import art.agan.BenbenVR.R;

public class CustomAlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout layoutBg;
    private TextView titleView;
    private TextView messageView;
    private Button negButton;
    private Button posButton;
    private ImageView iconView;
    private ImageView lineView;
    private Display display;
    /**
     * These four flags are set by the setters, cleared by resetViews, and read only by
     * updateButtonVisibility when show runs.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPosButton = false;
    private boolean hasNegButton = false;

    /**
     * Only the display is captured here; views and the Dialog exist only after inflateLayout,
     * which every setter, setCancelable and show depend on.
     */
    public CustomAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Installed only on the fallback positive button, so that button just closes the dialog.
     */
    private void onFallbackClick(View v) {
        dismiss();
    }


    /**
     * The caller's listener runs before dismiss. The dialog closes even when no listener was
     * given.
     */
    private void handleNegClick(View.OnClickListener listener,View v){
        if (listener!=null){
            listener.onClick(v);
        }
        dismiss();
    }

    private void handlePosClick(View.OnClickListener listener,View v){
        if (listener!=null){
            listener.onClick(v);
        }
        dismiss();
    }



    /**
     * 根据算法自动修改视图布局
     */
    private void updateButtonVisibility() {
        // With neither title nor message set, the title view is still shown, with its text
        // cleared, so the dialog keeps a text area above the buttons.
        if (!hasTitle && !hasMessage) {
            titleView.setText("");
            titleView.setVisibility(View.VISIBLE);
        }
        // This method only ever makes views visible; hiding relies on resetViews having set them
        // to GONE beforehand.
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }

        // 两个按钮都没有设置时，显示一个默认按钮
        if (!hasPosButton && !hasNegButton) {
            // Fallback when no button was configured: a blank positive button with the full-width
            // background whose click only dismisses.
            posButton.setText("");
            posButton.setVisibility(View.VISIBLE);
            posButton
                    .setBackgroundResource(R.drawable.alert_dialog_selector);


            posButton.setOnClickListener(v -> onFallbackClick(v));
        }

        // 两个按钮都显示
        if (hasPosButton && hasNegButton) {
            // With both buttons present, each gets its left or right background and the divider
            // line between them is shown.
            posButton.setVisibility(View.VISIBLE);
            posButton
                    .setBackgroundResource(R.drawable.alert_dialog_right_black_selector);
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alert_dialog_left_black_selector);

            lineView.setVisibility(View.VISIBLE);
        }

        // 两个按钮显示一个
        if (hasPosButton && !hasNegButton) {
            // A single button uses the full-width selector, whichever side it is.
            posButton.setVisibility(View.VISIBLE);
            posButton
                    .setBackgroundResource(R.drawable.alert_dialog_selector);
        }

        // 两个按钮显示一个
        if (!hasPosButton && hasNegButton) {
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alert_dialog_selector);
        }
    }

    // 初始化界面控件
    public CustomAlertDialog inflateLayout(int border) {
        // A border of 0 selects dialog_alert and any other value selects dialog_alert_confirm.
        // Both layouts must define every id looked up below.
        View view = LayoutInflater.from(context).inflate(
                border == 0?R.layout.dialog_alert:R.layout.dialog_alert_confirm, null);

        // 获取自定义Dialog布局中的控件
        layoutBg = view
                .findViewById(R.id.lLayout_bg);
        titleView = view
                .findViewById(R.id.txt_title);
        messageView = view
                .findViewById(R.id.txt_msg);
        negButton = view
                .findViewById(R.id.btn_neg);
        posButton = view
                .findViewById(R.id.btn_pos);
        iconView = view.findViewById(R.id.iv_icon);
        lineView = view.findViewById(R.id.img_line);

        // 定义Dialog布局和参数
        resetViews();
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * 关闭
     */
    public void dismiss() {
        // Does nothing before inflateLayout, when dialog is still null.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * 设置Dialog是否可以关闭
     *
     * @param cancel
     * @return
     */
    public CustomAlertDialog setCancelable(boolean cancel) {
        // Requires inflateLayout first, because dialog is null until then.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 隐藏初始化的所有视图
     *
     * @return
     */
    public CustomAlertDialog resetViews() {
        // A null layoutBg means no views are inflated yet, so only the flags are cleared. The icon
        // view is not touched here.
        if (layoutBg != null) {
            titleView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            negButton.setVisibility(View.GONE);
            posButton.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        hasTitle = false;
        hasMessage = false;
        hasPosButton = false;
        hasNegButton = false;
        return this;
    }

    /**
     * 设置 icon
     *
     * @param imgRes
     * @return
     */
    public CustomAlertDialog setIcon(int imgRes) {
        iconView.setVisibility(View.VISIBLE);
        // A resource id of 0 falls back to the launcher icon. Once the icon is shown, resetViews
        // does not hide it again.
        if (imgRes == 0) {
            iconView.setImageResource(R.mipmap.ic_launcher);
        } else {
            iconView.setImageResource(imgRes);
        }
        return this;
    }

    /**
     * 设置消息
     *
     * @param msg
     * @return
     */
    public CustomAlertDialog setMessage(String msg) {

        // The flag is raised even for a null or empty message, so the message view is then shown
        // blank.
        hasMessage = true;
        if (TextUtils.isEmpty(msg)) {
            messageView.setText("");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    /**
     * 向下的按钮功能
     *
     * @param text     按钮名称
     * @param color    字体颜色资源, -1为白色
     * @param listener 监听
     * @return
     */
    public CustomAlertDialog setNegButton(String text, int color,
                                          View.OnClickListener listener) {

        hasNegButton = true;
        if ("".equals(text)) {
            negButton.setText("");
        } else {
            negButton.setText(text);
        }

        // The color argument is a color resource id, not a color value. The value -1 substitutes
        // the white resource before ContextCompat resolves it.
        if (color == -1) {
            color = R.color.white;
        }
        negButton.setTextColor(ContextCompat.getColor(context, color));
        // The wrapper makes every negative click dismiss the dialog after the caller's listener
        // runs.
        negButton.setOnClickListener(view -> handleNegClick(listener, view));
        return this;
    }


    public CustomAlertDialog setNegButton(String text,
                                          View.OnClickListener listener) {
        // Same as the three-argument form, with white text.
        return setNegButton(text, -1, listener);
    }



    /**
     * 向上的按钮功能
     *
     * @param text     按钮名称
     * @param color    字体颜色资源, -1为白色
     * @param listener 监听
     * @return
     */
    public CustomAlertDialog setPosButton(String text, int color,
                                          View.OnClickListener listener) {

        // Mirrors setNegButton: the same text and color handling, and the click always dismisses
        // after the listener.
        hasPosButton = true;
        if ("".equals(text)) {
            posButton.setText("");
        } else {
            posButton.setText(text);
        }
        if (color == -1) {
            color = R.color.white;
        }
        posButton.setTextColor(ContextCompat.getColor(context, color));
        posButton.setOnClickListener(view -> handlePosClick(listener, view));
        return this;
    }

    public CustomAlertDialog setPosButton(String text,
                                          View.OnClickListener listener) {
        return setPosButton(text, -1, listener);
    }

    /**
     * 设置标题文字
     *
     * @param title
     * @return
     */
    public CustomAlertDialog setTitle(String title) {
        hasTitle = true;
        // A null or empty title shows a fixed default title instead.
        if (TextUtils.isEmpty(title)) {
            titleView.setText("提示");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 显示自定义对话框
     */
    public void show() {
        // Visibility is settled only here, so setters may be called in any order before show.
        updateButtonVisibility();
        dialog.show();
    }
}

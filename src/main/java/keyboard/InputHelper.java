/*
 * Static helpers that show or hide the soft keyboard for a view through the system
 * InputMethodManager.
 */
package keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class InputHelper {

    public static void showSoftInput(View view) {
        // Focus comes first, because showSoftInput works for the view that is taking input.
        view.requestFocus();
        manager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 页面打开时让 view 接收输入：等它显示出来后取得焦点并弹出软键盘
     */
    public static void setup(View view) {
        // Posting defers the request until the view has been attached and laid out; an earlier
        // request can be ignored.
        view.post(() -> showSoftInput(view));
    }

    public static void hideSoftInput(View view) {
        // Uses the view's window token, so the view must be attached to a window.
        manager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager manager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}

/*
 * Base for one-click login page configurations driven by a UMVerifyHelper. It keeps the activity,
 * its application context and the helper, and a static factory maps a UI type to a concrete
 * subclass. Protected helpers build views for a RelativeLayout, with sizes and margins given in dp
 * and converted through DisplayUtils. updateOrientation stores the screen size in dp, swapped to
 * match the requested or actual rotation. release detaches every listener and custom layout from
 * the helper.
 */
package art.agan.BenbenVR.umlogin.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.agan.BenbenVR.R;

import com.umeng.umverify.UMVerifyHelper;

public abstract class BaseLoginView implements LoginView {

    /**
     * context is the application context, not the activity; every helper creates its views with
     * it.
     */
    public Activity activity;
    public Context context;
    public UMVerifyHelper verifyHelper;
    /**
     * Both are in dp and hold values only after updateOrientation has run.
     */
    public int orientedWidth;
    public int orientedHeight;

    public BaseLoginView(Activity activity,UMVerifyHelper verifyHelper) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.verifyHelper = verifyHelper;

    }

    /**
     * Only CUSTOM_VIEW yields an instance; every other type returns null, so callers must check
     * the result.
     */
    public static LoginView create(Constant.UI_TYPE uiType, Activity activity,UMVerifyHelper verifyHelper) {
        switch (uiType) {

            case CUSTOM_VIEW:
                return new OneClickLoginConfig(activity,verifyHelper);

                default:
                    return null;
        }
    }

    /**
     * Sizes and topMy are in dp and converted here: 260dp at density 3 is 780px wide.
     */
    protected EditText createInviteInput(int topMy) {
        EditText editText = new EditText(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context,260),DisplayUtils.dpToPx(context,40));
        layoutParams.setMargins(0, DisplayUtils.dpToPx(context,topMy), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        editText.setHint("邀请码（非必需）");
        // Padding is given in raw px and is not converted from dp.
        editText.setPadding(10, 0, 0, 0);
        editText.setTextColor(Color.parseColor("#ffffff"));
        editText.setHintTextColor(Color.parseColor("#757575"));
        editText.setTextColor(Color.BLACK);
        editText.setBackgroundResource(R.drawable.shape_focus_gray);
        editText.setGravity(Gravity.CENTER);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        editText.setLayoutParams(layoutParams);
        return editText;
    }

    /**
     * topMy is the top margin in dp; the view is 50dp tall, as wide as its text, and centred
     * horizontally.
     */
    protected View createSwitchView(int topMy) {
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context,50));
        layoutParams.setMargins(0, DisplayUtils.dpToPx(context,topMy), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textView.setText(R.string.switch_msg);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Here topMy is a bottom margin: the view is pinned to the parent's bottom edge and raised by
     * that many dp.
     */
    protected TextView createBottomButton(int topMy) {
        TextView view = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context,50));
        view.setGravity(Gravity.CENTER);
        layoutParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(context, topMy));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        view.setTextSize(15);
        view.setText(R.string.switch_msg);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Same 260x40dp box and top-margin placement as the invite input, but it shows switch_msg in
     * white 16sp text.
     */
    protected TextView createTipView(int topMy) {
        TextView tipView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context,260),DisplayUtils.dpToPx(context,40));
        layoutParams.setMargins(0, DisplayUtils.dpToPx(context,topMy), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tipView.setHint("邀请码（非必需）");
        tipView.setPadding(10, 0, 0, 0);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.switch_msg);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tipView.setLayoutParams(layoutParams);
        return tipView;
    }





    /**
     * Screen size is read in px and converted to dp. Example: 1080x1920px at density 3 gives
     * 360x640dp, and a landscape request sets rotation 90, so orientedWidth is 640 and
     * orientedHeight is 360.
     */
    protected void updateOrientation(int requestedOrientation) {
        int height = DisplayUtils.screenHeight(context);
        int width = DisplayUtils.screenWidth(context);
        int screenHeight = DisplayUtils.pxToDp(context, height);
        int screenWidth = DisplayUtils.pxToDp(context, width);
        int mCurrentRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND is resolved to the activity's own requested orientation before classification.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            requestedOrientation = activity.getRequestedOrientation();
        }
        // Portrait variants force ROTATION_0 and landscape variants force ROTATION_90; any other
        // request keeps the display's actual rotation.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                && requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
                mCurrentRotation = Surface.ROTATION_90;
            }
        } else {
            mCurrentRotation = Surface.ROTATION_0;
        }
        switch (mCurrentRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                this.orientedWidth = screenWidth;
                this.orientedHeight = screenHeight;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                this.orientedWidth = screenHeight;
                this.orientedHeight = screenWidth;
                break;
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void release() {
        verifyHelper.releasePreLoginResultListener(); // 释放预登录监听设置接口
        verifyHelper.setAuthListener(null); // 释放授权页回调设置接口
        verifyHelper.setUIClickListener(null); // 释放自定义控件点击事件监听器接口
        verifyHelper.removeAuthRegisterViewConfig(); // 释放自定义授权页控件接口
        verifyHelper.removeAuthRegisterXmlConfig(); // 释放自定义授权页布局接口
    }




}

/*
 * Builds the custom views and visual settings for the UMVerifyHelper one-click phone-number login
 * page, using the context, activity and verifyHelper that this class gets from BaseLoginView.
 * setInviteInput is the entry point. It clears views registered earlier and stacks the given
 * invite-code EditText, a divider and a tip view in a vertical layout, which it registers as
 * "switch_msg". It then applies a UMAuthUIConfig for colours, offsets, images and animations, and
 * registers a back button as "back_btn". Tapping the tip view leaves the one-click page for
 * LoginActivity, while the private helpers only build views and set their sizes.
 */
package art.agan.BenbenVR.umlogin.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.ConfigStore;

import art.agan.BenbenVR.R;
import art.agan.BenbenVR.user.activity.LoginActivity;

import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMCustomInterface;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

/**
 *   一键登录加载layout设置
 *
 */
public class OneClickLoginConfig extends BaseLoginView {

    public OneClickLoginConfig(Activity activity, UMVerifyHelper verifyHelper) {
        super(activity, verifyHelper);
    }

    /**
     * 创建返回按钮
     */
    private Button createBackButton() {
        // The close icon is set as a background, so it stretches to fill the 40dp square instead
        // of keeping its own proportions.
        Button backButton = new Button(context);
        backButton.setBackgroundResource(R.drawable.icon_close);
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 40), DisplayUtils.dpToPx(context, 40));
        // This 12 left margin is in raw pixels, unlike the dp-converted size, so the offset looks
        // smaller on denser screens.
        backButtonParams.setMargins(12, 0, 0, 0);
        backButton.setLayoutParams(backButtonParams);


        return backButton;
    }

    /**
     * Builds a full-width line whose height comes from the dp_0_5 dimension resource, inset 30 raw
     * pixels on each side and coloured model_line; it uses LinearLayout params, so it belongs
     * inside a vertical LinearLayout.
     */
    private View createDividerLine() {
        View dividerLine = new View(context);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dividerLine.getResources().getDimensionPixelSize(R.dimen.dp_0_5));
        lineParams.leftMargin = 30;
        lineParams.rightMargin = 30;
        dividerLine.setLayoutParams(lineParams);
        dividerLine.setBackgroundColor(dividerLine.getResources().getColor(R.color.model_line));
        return dividerLine;
    }



    private ImageView createPhoneIcon() {
        ImageView leftImage = new ImageView(context);
        leftImage.setImageResource(R.drawable.phone);
        // FIT_XY stretches the phone image to the view bounds, ignoring its aspect ratio.
        leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams moreLoginParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 30), DisplayUtils.dpToPx(context, 30));
        moreLoginParams.setMargins(0, DisplayUtils.dpToPx(context, 25), 0, 0);
        moreLoginParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return leftImage;
    }

    private ImageView createCloseButton() {
        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.icon_close);
        // Height is a fixed 50dp and width follows the image, with LinearLayout params for a
        // vertical column.
        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(context, 50));
        // A negative top margin of 300dp pulls the view upward by that much from where the column
        // would place it.
        closeButtonParams.setMargins(0, DisplayUtils.dpToPx(context, -300), 0, 0);
        closeButton.setLayoutParams(closeButtonParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("TAGTAGTAGTAGTAGTAG", "onClick: onClick: onClick: onClick: onClick: onClick: onClick: onClick: ");
                // quitLoginPage closes the SDK's authorization page.
                verifyHelper.quitLoginPage();
            }
        });
        return closeButton;
    }



    @Override
    public void setInviteInput(EditText editText) {
        // Both the XML-based and view-based registrations are removed first, so a repeated call
        // replaces the custom views instead of adding a second set.
        verifyHelper.removeAuthRegisterXmlConfig();
        verifyHelper.removeAuthRegisterViewConfig();
        LinearLayout authLinearLayout = new LinearLayout(context);
        // The column fills the area the SDK gives it, with children centred horizontally.
        LinearLayout.LayoutParams authLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        authLinearLayout.setLayoutParams(authLinearLayoutParams);
        authLinearLayout.setOrientation(LinearLayout.VERTICAL);
        authLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        final ImageView closeButton = createCloseButton();
        authLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == closeButton) {
                    verifyHelper.quitLoginPage();
                }
            }
        });

        // 添加邀请码
        authLinearLayout.addView(editText);
        // The order of addView calls is the vertical order: input, divider, then tip view.
        authLinearLayout.addView(createDividerLine());
        // 337-77 gives 260, which createTipView treats as dp for the top margin (780 pixels at
        // density 3), placing the tip well below the divider.
        TextView tipView = createTipView(337-77);
        authLinearLayout.addView(tipView);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoginActivity.class);
                // Request code 1002 lets the activity recognise LoginActivity's result in
                // onActivityResult, and the one-click page is closed right after so it does not
                // stay above the new screen.
                activity.startActivityForResult(intent,1002);
                verifyHelper.quitLoginPage();
            }
        });

        // The custom interface's onClick is empty, so taps in this layout are handled only by
        // listeners on its child views.
        verifyHelper.addAuthRegistViewConfig("switch_msg", 
                new UMAuthRegisterViewConfig.Builder()
                        .setView(authLinearLayout)
                        .setRootViewId(0)
                        .setCustomInterface(new UMCustomInterface() {
                            @Override
                            public void onClick(Context context) {
                            }
                        })
                        .build());
        int orientation;
        // Exactly API 26 uses SCREEN_ORIENTATION_BEHIND, taking the orientation of the activity
        // beneath; every other level gets portrait that may flip upside-down with the sensor.
        orientation = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // Vertical offsets place the slogan at 300, the number at 330, the privacy text at 550 and
        // the login button at 600. The SDK's own return button is hidden, and the back_btn view
        // registered below gives the way back. Strings such as login_background and
        // cp_push_bottom_in are resource names the SDK looks up.
        UMAuthUIConfig uiConfig=new UMAuthUIConfig.Builder()
                .setAppPrivacyColor(Color.GRAY, Color.BLUE)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setNumberColor(Color.WHITE)
                .setPrivacyOffsetY(550)
                .setCheckboxHidden(true)
                .setLightColor(true)
                .setLogBtnText("本机号码登录")
                .setNavColor(Color.parseColor("#020202"))
                .setNavReturnHidden(true)
                .setNavReturnImgPath("icon_close")
                .setLogBtnOffsetY(600)
                .setLogBtnBackgroundPath("btn_round_red_shape")
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                .setNavText("")
                .setWebNavTextSizeDp(20)
                .setNumberSizeDp(20)
                .setAuthPageActIn("cp_push_bottom_in", "cp_push_bottom_out")
                .setAuthPageActOut("cp_push_bottom_in", "cp_push_bottom_out")
                .setSloganOffsetY(300)
                .setNumFieldOffsetY(330)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setPageBackgroundPath("login_background")
                .setLogoImgPath("login_logo")
                .setLogoHeight(300)
                .setLogoWidth(300)
                .setScreenOrientation(orientation)
                .create();
        verifyHelper.setAuthUIConfig(uiConfig);
        // The close action comes through the custom interface's onClick, not through a listener on
        // the Button itself.
        verifyHelper.addAuthRegistViewConfig("back_btn", new UMAuthRegisterViewConfig.Builder()
                .setView(createBackButton())
                .setRootViewId(0)
                .setCustomInterface(new UMCustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        verifyHelper.quitLoginPage();
                        Log.e("TAG","onClickonClickonClickonClickonClick: ");
                    }
                })
                .build());
        String secretDocUrl = ConfigStore.loadConfig(context).secretDocUrl;

    }
    @Override
    protected TextView createTipView(int paddingTop) {
        // Height comes from dp_55, side margins from dp_30, and the top margin from paddingTop
        // converted from dp to pixels.
        TextView tipView = new TextView(context);
        LinearLayout.LayoutParams tipViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.dp_55));
        tipViewParams.setMargins(context.getResources().getDimensionPixelSize(R.dimen.dp_30), DisplayUtils.dpToPx(context, paddingTop), context.getResources().getDimensionPixelSize(R.dimen.dp_30), 0);
        // Padding of 10 left and 20 right is in raw pixels and keeps text clear of the right-hand
        // drawable.
        tipView.setPadding(10, 0, 20, 0);
        tipView.setGravity(Gravity.CENTER);
        tipView.setBackgroundResource(R.mipmap.qthmdl_icon);
        // qthmdl_icon2 is drawn at its intrinsic size at the right end of the text, with the other
        // three sides empty.
        tipView.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(R.mipmap.qthmdl_icon2),null);
        tipView.setTextColor(Color.WHITE);
        // Using sp makes the 16 size follow the user's font-scale setting.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tipView.setLayoutParams(tipViewParams);
        return tipView;
    }
}

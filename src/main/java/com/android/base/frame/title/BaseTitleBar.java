/*
 * Inflates the title_tool_bar layout into this LinearLayout and caches its parts in protected
 * fields that ActionTitleBar and ThemedTitleBar read and write. The parts are the status bar
 * strip, the title bar container, the left and right containers and the four text views. initViews
 * runs inside the constructor, so the fields are filled before any subclass constructor body runs.
 */
package com.android.base.frame.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.base.R;

/**
 * @Description: TitleBar基础类
 */
class BaseTitleBar extends LinearLayout {

    protected LinearLayout rootLayout;
    protected RelativeLayout statusBarContainer;
    protected View statusBar;
    protected RelativeLayout titleBarContainer;
    protected RelativeLayout leftContainer;
    protected RelativeLayout rightContainer;
    protected TextView leftText;
    protected TextView titleText;
    protected TextView subTitleText;
    protected TextView rightText;

    /**
     * Elevation in dp. ThemedTitleBar converts it to pixels for translationZ; the default of 0
     * means no lift.
     */
    protected int elevation = 0;
    protected String tag = "TitleBar";
    protected Context context;

    protected BaseTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns the root, so rootLayout ends up being this bar
        // itself, not the layout's top view.
        View view = LayoutInflater.from(context).inflate(R.layout.title_tool_bar, this, true);
        if (view != null) {
            rootLayout = (LinearLayout) view;
            // findViewById returns null for an id the layout lacks. Some setters guard against
            // that and others do not.
            statusBarContainer = findViewById(R.id.rl_status);
            statusBar = findViewById(R.id.status_bar);
            titleBarContainer = findViewById(R.id.fl_title_bar);
            leftContainer = findViewById(R.id.rl_left_toolbar);
            rightContainer = findViewById(R.id.rl_right_toolbar);
            leftText = findViewById(R.id.tv_left);
            titleText = findViewById(R.id.tvTitle);
            subTitleText = findViewById(R.id.subTitleView);
            rightText = findViewById(R.id.tv_right);
        }
    }

}

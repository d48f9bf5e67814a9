/*
 * Adds a chainable API over the views that BaseTitleBar inflates. Setters for the left side, right
 * side, title and subtitle write text, compound-drawable icons and click listeners, then return
 * self so calls keep the subclass type T. The left side can default to finishing the hosting
 * Activity. The right side can open a drop-down PopupWindow list, built with CommonAdapter from a
 * list of strings. The popupWindow field holds the latest popup, which lets showPopupMenu open and
 * close it on alternate calls.
 */
package com.android.base.frame.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import adapter.CommonAdapter;

import com.android.base.R;
import com.android.base.tools.DensityUtil2;
import com.android.base.tools.EmptyUtils;

import java.util.List;

/**
 * @Description: TitleBar Action类
 */
public class ActionTitleBar<T extends ActionTitleBar> extends BaseTitleBar {
    /**
     * Marks "no icon": setLeft compares the icon id with the literal -1, and setRight compares it
     * with this field. Both tests agree as long as this stays -1.
     */
    private int defaultResId = -1;
    /**
     * Passed as the text by the icon-only overloads instead of a real label.
     */
    private String defaultText = "";
    /**
     * The popup most recently created by showPopupMenu or showMenuList. showPopupMenu checks it to
     * decide whether to dismiss or to build a new one.
     */
    private PopupWindow popupWindow;
    /**
     * Every setter returns this, so chained calls stay typed as the subclass.
     */
    private T self;

    /**
     * The unchecked cast to T is erased at runtime, so a mismatched T fails later with a
     * ClassCastException where the caller assigns the result, not here.
     */
    protected ActionTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        self = (T) this;
    }

    /**
     * Lets a caller choose the object that every setter returns.
     */
    public ActionTitleBar(Context context, @Nullable AttributeSet attrs, T self) {
        super(context, attrs);
        this.self = self;
    }

    public T setLeftIcon(@DrawableRes int iconResId) {
        // Keeps the current text and installs the icon with the default back behavior from
        // setLeftWithBack.
        return setLeftWithBack(this.defaultText, iconResId);
    }

    public T setLeftIcon(@DrawableRes int iconResId, View.OnClickListener listener) {
        return setLeft(this.defaultText, iconResId, listener);
    }

    public T setLeftText(String text) {
        return setLeftWithBack(text, this.defaultResId);
    }

    public T setLeftText(String text, View.OnClickListener listener) {
        return setLeft(text, this.defaultResId, listener);
    }
    
    /**
     * The click handler casts context to Activity, so the bar must be created with an Activity
     * context. Any other context throws ClassCastException on click; the null check only covers a
     * null context.
     */
    public T setLeftWithBack(String text, @DrawableRes int iconResId) {
        return setLeft(text, iconResId, new View.OnClickListener() {
            public void onClick(View view) {
                Activity localActivity = (Activity) context;
                if (localActivity != null)
                    localActivity.finish();
            }
        });
    }


    public View getRightTextView() {
        return this.rightText;
    }



    /**
     * Text is written only when leftText exists and the text is not empty. The listener is always
     * written, even when it is null, and replaces the container's previous listener. setRight
     * behaves differently.
     */
    public T setLeft(String text, @DrawableRes int iconResId, View.OnClickListener listener) {
        if ((this.leftText != null) && (!EmptyUtils.isEmptyString(text)))
            this.leftText.setText(text);
        if (iconResId != -1) {
            Drawable localDrawable = getResources().getDrawable(iconResId);
            // setCompoundDrawables draws using the drawable's own bounds, so without this
            // setBounds the icon would be zero-sized. The bounds use the drawable's minimum width
            // and height.
            localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(), localDrawable.getMinimumHeight());
            this.leftText.setCompoundDrawables(localDrawable, null, null, null);
        }
        if (this.leftContainer != null)
            this.leftContainer.setOnClickListener(listener);
        return this.self;
    }

    /**
     * The background is followed by fixed padding of 8dp left and right and 4dp top and bottom.
     * This padding replaces whatever padding rightText had before.
     */
    public T setRightBackground(@DrawableRes int backgroundResId) {
        if (this.rightText != null) {
            this.rightText.setBackgroundResource(backgroundResId);
            int padding_left = DensityUtil2.dpToPx(context, 8.0F);
            int padding_top = DensityUtil2.dpToPx(context, 4.0F);
            int padding_right = DensityUtil2.dpToPx(context, 8.0F);
            int padding_bottom = DensityUtil2.dpToPx(context, 4.0F);
            this.rightText.setPadding(padding_left, padding_top, padding_right, padding_bottom);
        }
        return this.self;
    }

    /**
     * Both branches return self. Only rightText is null-checked, so rightContainer must exist
     * whenever rightText does.
     */
    public T setRightEnabled(boolean enabled) {
        if (this.rightText != null) {
            this.rightText.setEnabled(enabled);
            this.rightContainer.setClickable(enabled);
            return this.self;
        }
        return this.self;
    }


    public T setRightIcon(@DrawableRes int iconResId) {
        return setRight(this.defaultText, iconResId);
    }

    public T setRightIcon(@DrawableRes int iconResId, View.OnClickListener listener) {
        return setRight(this.defaultText, iconResId, listener);
    }

    /**
     * Icon-only menu: it keeps the current text and delegates to the four-argument overload.
     */
    public T setRightMenu(@DrawableRes int iconResId, final List<String> menuItems, final OnMenuItemClickListener menuItemClickListener) {
        setRightMenu(this.defaultText, iconResId, menuItems, menuItemClickListener);
        return this.self;
    }

    public T setRightMenu(String text, @DrawableRes int iconResId, final List<String> menuItems, final OnMenuItemClickListener menuItemClickListener) {
        // The popup is anchored to rightText, not to the larger rightContainer that receives the
        // click.
        setRight(text, iconResId, new View.OnClickListener() {
            public void onClick(View view) {
                showPopupMenu(rightText, menuItems, menuItemClickListener);
            }
        });
        return this.self;
    }

    public T setRightMenu(String text, List<String> menuItems, OnMenuItemClickListener menuItemClickListener) {
        setRightMenu(text, this.defaultResId, menuItems, menuItemClickListener);
        return this.self;
    }

    /**
     * With a null listener, setRight keeps whatever click handler the right container already has.
     */
    public T setRightText(String text) {
        return setRight(text, this.defaultResId, null);
    }

    public T setRightText(String text, View.OnClickListener listener) {
        return setRight(text, this.defaultResId, listener);
    }

    public T setRight(String text, @DrawableRes int iconResId) {
        return setRight(text, iconResId, null);
    }

    /**
     * Unlike setLeft, a null listener leaves the previous one in place. Icons go on the left side
     * of the right text. rightText is only null-checked for the text update.
     */
    public T setRight(String text, @DrawableRes int iconResId, View.OnClickListener listener) {
        if ((this.rightText != null) && (!EmptyUtils.isEmptyString(text)))
            this.rightText.setText(text);
        if (iconResId != this.defaultResId) {
            Drawable localDrawable = getResources().getDrawable(iconResId);
            localDrawable.setBounds(0, 0, localDrawable.getMinimumWidth(), localDrawable.getMinimumHeight());
            this.rightText.setCompoundDrawables(localDrawable, null, null, null);
        }
        if (listener != null)
            this.rightContainer.setOnClickListener(listener);
        return this.self;
    }

    /**
     * The subtitle is made visible only when there is non-empty text; nothing here hides it again.
     */
    public T setSubTitle(String text) {
        if ((this.subTitleText != null) && (!EmptyUtils.isEmptyString(text))) {
            this.subTitleText.setText(text);
            this.subTitleText.setVisibility(VISIBLE);
        }
        return this.self;
    }

    public T setSubTitle(String text, int colorRes) {
        if ((this.subTitleText != null) && (!EmptyUtils.isEmptyString(text))) {
            this.subTitleText.setText(text);
            this.subTitleText.setVisibility(VISIBLE);
            // colorRes is a color resource id, resolved through ContextCompat, not a color value.
            subTitleText.setTextColor(ContextCompat.getColor(context, colorRes));
        }
        return this.self;
    }

    public T setTitle(String text) {
        if ((this.titleText != null) && (!EmptyUtils.isEmptyString(text)))
            this.titleText.setText(text);
        return this.self;
    }

    public T setTitle(String text, int colorRes) {
        if ((this.titleText != null) && (!EmptyUtils.isEmptyString(text))) {
            this.titleText.setText(text);
            this.titleText.setTextColor(ContextCompat.getColor(context, colorRes));
        }
        return this.self;
    }



    public void showPopupMenu(View anchor, final List<String> menuItems, final OnMenuItemClickListener menuItemClickListener) {
        // If the stored popup is open, this call only closes it. A second tap on the anchor
        // therefore closes the menu instead of opening another.
        if ((this.popupWindow != null) && (this.popupWindow.isShowing())) {
            this.popupWindow.dismiss();
        } else {
            // Each open inflates a fresh layout and creates a new PopupWindow, which replaces the
            // field.
            View localView = LayoutInflater.from(context).inflate(R.layout.title_menu, null);
            // The final true makes the popup focusable.
            this.popupWindow = new PopupWindow(localView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(true);
            // A non-null background together with outside-touchable lets a tap outside the popup
            // dismiss it.
            this.popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
            this.popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    // Returning false lets every touch continue to the popup's normal handling.
                    return false;
                }
            });
            // The popup is shown before its list is filled; the adapter is attached later in this
            // same call.
            this.popupWindow.showAsDropDown(anchor, 0, 0);
            ListView localListView = localView.findViewById(R.id.pop_listView);

            CommonAdapter<String> adapter = new CommonAdapter<String>(menuItems, R.layout.title_menu_item) {
                @Override
                public void convert(CommonAdapter.ViewHolder holder, String o) {
                    holder.setText(R.id.tv_item_content, o);
                }
            };

            localListView.setAdapter(adapter);

            localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The popup is dismissed before the caller's listener runs.
                    popupWindow.dismiss();
                    menuItemClickListener.onItemClick(popupWindow, parent, view, position);
                }
            });
        }
    }

    /**
     * Shows a list below the whole bar with no open/close toggle and no outside-touch setup, and
     * replaces popupWindow. Item clicks go straight to the caller's listener; this method does not
     * dismiss the popup on a click.
     */
    public void showMenuList(List<String> menuItems, AdapterView.OnItemClickListener itemClickListener) {
        View localView = LayoutInflater.from(context).inflate(R.layout.title_menu, null);
        ListView lv = localView.findViewById(R.id.pop_listView);

        CommonAdapter<String> adapter = new CommonAdapter<String>(menuItems, R.layout.title_menu_item) {
            @Override
            public void convert(CommonAdapter.ViewHolder holder, String o) {
                holder.setText(R.id.tv_item_content, o);
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(itemClickListener);
        // 列表放进下拉弹窗，显示在标题栏下方
        this.popupWindow = new PopupWindow(localView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Gravity.END aligns the popup with the end edge of the bar instead of its start edge.
        this.popupWindow.showAsDropDown(this, 0, 0, Gravity.END);
    }
}

/*
 * Edit text that shows a clear icon at its right end while it has focus and holds text. Tapping
 * the icon empties the field and removes any error. The view registers itself as its own touch,
 * focus and text listener. The public touch and focus setters are overridden to store an outside
 * listener, which runs after the built-in focus handling or in place of it for touches away from
 * the icon. An optional hintTextSize attribute resizes only the hint by wrapping it in a size
 * span.
 */
package com.android.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.base.R;

public class ClearEditText extends AppCompatEditText implements
        View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * Tinted with the current hint colour. Its visible flag is also what onTouch checks to decide
     * whether a tap on the right edge belongs to it.
     */
    private Drawable clearIcon;

    /**
     * Outside listeners kept by the overridden setters, while the superclass's own slots stay held
     * by this view.
     */
    private View.OnFocusChangeListener focusChangeListener;
    private View.OnTouchListener touchListener;

    /**
     * Assigned only when attributes are supplied, so it stays null for the single-argument
     * constructor.
     */
    public TypedArray typedArray;

    public ClearEditText(Context context) {
        super(context);
        init(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The superclass constructor has already applied the XML hint, so setHintTextSize can wrap it.
     * The listeners are registered through super because the overridden setters would only store
     * them.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
            int hintTextSize = typedArray.getDimensionPixelOffset(R.styleable.ClearEditText_hintTextSize, 0);
            // 0 is the default returned when the attribute is absent, so 0 means leave the hint
            // unchanged.
            if (hintTextSize != 0) {
                setHintTextSize(hintTextSize);
            }
        }

        Drawable initialIcon = ContextCompat.getDrawable(context, R.drawable.ic_search_clear);
        Drawable tintedIcon = DrawableCompat.wrap(initialIcon);

        DrawableCompat.setTint(tintedIcon, getCurrentHintTextColor());
        clearIcon = tintedIcon;

        // Both sides use the intrinsic height, so the icon is drawn square.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);

        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * Keeps the left, top and bottom compound drawables and swaps only the right one.
     * setCompoundDrawables relies on the bounds already set in init.
     */
    private void setClearIconVisible(boolean visible) {
        clearIcon.setVisible(visible, false);
        final Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], visible ? clearIcon : null, compoundDrawables[3]);
    }

    /**
     * 设置EditText HintText 尺寸
     *
     * @param size hintTextSize
     */
    private void setHintTextSize(int size) {
        // A null or empty hint is left as it is.
        if (getHint() != null && !TextUtils.isEmpty(getHint().toString())) {
            SpannableString hint = new SpannableString(getHint());
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size);
            hint.setSpan(sizeSpan, 0, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setHint(new SpannedString(hint));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The hit area is everything right of the icon's left edge, measured inward from the right
        // padding. Example: width 600, right padding 20 and icon width 48 give a hit for any x
        // above 532. Returning true keeps the whole gesture from the edit text's own touch
        // handling, and the text clears only on finger-up.
        final int inputX = (int) event.getX();

        boolean resultConsume = false;
        if (clearIcon.isVisible() && inputX > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            resultConsume = true;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                setText("");
            }
        } else {
            // Away from the icon the outside listener decides. Without one, returning false lets
            // the edit text handle the touch as usual.
            if (touchListener != null) {
                resultConsume = touchListener.onTouch(view, event);
            }
        }
        return resultConsume;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // On gaining focus the icon follows the current text. On losing focus it is hidden
        // regardless of content.
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Text set while unfocused leaves the icon hidden, matching onFocusChange.
        if (isFocused()) {
            setClearIconVisible(sequence.length() > 0);
        }
    }

    /**
     * Hook for subclasses, called from afterTextChanged. onTextChanged is final, so this is the
     * place to react to edits.
     */
    public void onAfterText(Editable editable) {

    }

    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    public void afterTextChanged(Editable editable) {
        onAfterText(editable);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener optionalOnFocusChangeListener) {
        focusChangeListener = optionalOnFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener optionalOnTouchListener) {
        touchListener = optionalOnTouchListener;
    }
}

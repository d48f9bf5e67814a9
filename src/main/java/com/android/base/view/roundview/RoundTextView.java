/*
 * TextView that builds its own GradientDrawable background from rv_backgroundColor,
 * rv_cornerRadius, rv_strokeWidth and rv_strokeColor. Missing attributes default to transparent
 * colours, no rounding and no stroke. The two shorter constructors pass null attributes and style
 * 0 to the full constructor, which builds the drawable once.
 */
package com.android.base.view.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.base.R;

/**
 * 圆角背景的 TextView：背景色、圆角、描边宽度和颜色由布局属性 rv_* 给出。
 */
public class RoundTextView extends AppCompatTextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        GradientDrawable background = new GradientDrawable();
        background.setColor(typedArray.getColor(R.styleable.RoundTextView_rv_backgroundColor, Color.TRANSPARENT));
        background.setCornerRadius(typedArray.getDimension(R.styleable.RoundTextView_rv_cornerRadius, 0));
        // The stroke width is read as whole pixels, while the corner radius keeps its fractional
        // dimension.
        background.setStroke(typedArray.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0),
                typedArray.getColor(R.styleable.RoundTextView_rv_strokeColor, Color.TRANSPARENT));
        typedArray.recycle();
        setBackground(background);
    }
}

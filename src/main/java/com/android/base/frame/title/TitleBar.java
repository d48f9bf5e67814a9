/*
 * Concrete title bar that binds T to TitleBar, so setters declared in ThemedTitleBar return
 * TitleBar without casts.
 */
package com.android.base.frame.title;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class TitleBar extends ThemedTitleBar<TitleBar> {

    /**
     * Passes straight to ThemedTitleBar, which inflates the layout and sizes the status bar.
     */
    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}

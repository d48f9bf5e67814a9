/*
 * Builds the empty, loading and error state views for an XStateController by inflating three
 * status layouts with the controller's own context and installing them on it.
 */
package com.android.base.frame.helper;

import android.view.View;

import com.android.base.R;
import com.android.base.frame.view.XStateController;

public class StateViewHelper {

    public static void bindStateViews(XStateController xStateController) {
        // A null root means layout params in the XML root are not applied when the view is
        // inflated.
        xStateController.setEmptyView(View.inflate(xStateController.getContext(), R.layout.status_empty, null));
        xStateController.setLoadingView(View.inflate(xStateController.getContext(), R.layout.status_loading, null));
        xStateController.setErrorView(View.inflate(xStateController.getContext(), R.layout.status_erro, null));
    }



}

/*
 * Gives access to an XStateController of the implementer's chosen subtype.
 */
package app.ui;

import com.android.base.frame.view.XStateController;

public interface StateControllerProvider<T extends XStateController> {
    T getStateController();
}

/*
 * Lets a screen react to refresh and expose its SmartRefreshLayout.
 */
package app.ui;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public interface RefreshView {
    void finishLoading();

    /**
     * 刷新
     */
    void onRefresh();

    SmartRefreshLayout getRefreshLayout();
}

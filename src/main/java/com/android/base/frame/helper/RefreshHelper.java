/*
 * Sets up SmartRefreshLayout for the app. A static block registers ClassicsHeader and
 * ClassicsFooter as the default header and footer creators, and it runs once, when the class is
 * first initialized. setupRefresh then enables pull-to-refresh and load-more on one layout and
 * forwards both gestures to a RefreshView.
 */
package com.android.base.frame.helper;

import android.content.Context;

import com.android.base.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.ui.RefreshView;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * RefreshLayout 处理者
 */

public class RefreshHelper {

    static {
        // These setters are static on SmartRefreshLayout, so the registration covers every layout
        // rather than only the one passed to setupRefresh.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
    }

    /***
     * RefreshComponent RefreshLayout
     * @param refreshLayout
     * @param refreshView RefreshLayout Listener
     */
    public static void setupRefresh(RefreshLayout refreshLayout, final RefreshView refreshView) {
        // A null layout makes the call do nothing. refreshView is not checked here; it is only
        // dereferenced when a gesture fires.
        if (null != refreshLayout) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
            // The first id is the primary (background) color and the second is the accent color
            // used for the header's text and arrow.
            refreshLayout.setPrimaryColorsId(R.color.transparent, R.color.white);
            refreshLayout.setHeaderHeight(50.0f);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    // The header is told to finish 500 ms from now, before the view's onRefresh
                    // runs, so the animation ends on that timer whether or not loading has
                    // completed.
                    layout.finishRefresh(500);
                    refreshView.onRefresh();
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout layout) {
                    // Load-more is handed entirely to the view's finishLoading; this listener does
                    // nothing to the layout itself.
                    refreshView.finishLoading();
                }
            });

        }
    }


}

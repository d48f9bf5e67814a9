package com.android.base.frame.helper;

import android.content.Context;

import com.android.base.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.ui.RefreshView;

import t6.d_2;
import t6.f_2;

import v6.c_2;
import v6.e_2;
import v6.g_2;

/**
 * RefreshLayout 处理者
 */

public class RefreshHelper {

    static {
        // Runs once when this class is first loaded, so only layouts created after that pick up
        // these defaults.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new c_2() {
            @Override
            public d_2 a(Context context, f_2 layout) {
                // A new header is built on each call, so no two layouts share one.
                ClassicsHeader header = new ClassicsHeader(context);
                return header;
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new v6.b_2() {
            @Override
            public t6.c_2 a(Context context, f_2 layout) {
                ClassicsFooter footer = new ClassicsFooter(context);
                return footer;
            }
        });
    }

    /***
     * RefreshComponent RefreshLayout
     * @param refreshLayout
     * @param refreshView RefreshLayout Listener
     */
    public static void setupRefresh(f_2 refreshLayout, final RefreshView refreshView) {
        // A null layout is silently ignored.
        if (null != refreshLayout) {
            refreshLayout.h0(true);
            refreshLayout.w(true);
            refreshLayout.e0(R.color.transparent, R.color.white);
            refreshLayout.q0(50.0f);
            refreshLayout.c0(new g_2() {
                @Override
                public void g0(f_2 refreshLayout8) {
                    // This runs before the listener's onRefresh is called.
                    refreshLayout8.y(500);
                    refreshView.onRefresh();
                }
            });
            refreshLayout.h(new e_2() {
                @Override
                public void B(f_2 refreshLayout8) {
                    // Both paths end at the same RefreshView.
                    refreshView.finishLoading();
                }
            });

        }
    }


}

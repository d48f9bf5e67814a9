/*
 * View interfaces for organisation lists with paging: McnListView serves search results and
 * MCN_List_View serves the organisation tab. Both show the first page, append later pages, and
 * report an empty first page.
 */
package art.agan.BenbenVR.mcn;

import androidx.fragment.app.FragmentActivity;

import art.agan.BenbenVR.model.MCNInfo;

import java.util.List;

/**
 * 机构列表的 View: 搜索页中的 McnListView(SearchMCNPresenter) 与机构标签页的 MCN_List_View(MCNListPresenter)
 */
public interface McnContract {

    interface McnListView {
        /** 第一页就没有机构 */
        void onEmpty();

        void showData(List<MCNInfo> data);

        void appendData(List<MCNInfo> data);

        /**
         * Ends the refresh and load-more states in one call; MCN_List_View splits these into
         * finishRefreshing and finishLoadMore.
         */
        void finishRefreshAndLoad();

        FragmentActivity getHostActivity();

        /** 后面没有更多机构 */
        void setNoMoreData();
    }

    interface MCN_List_View {
        void showData(List<MCNInfo> data);

        void appendData(List<MCNInfo> data);

        void finishRefreshing();

        /** 后面没有更多机构 */
        void finishLoadMore();

        /** 第一页就没有机构 */
        void onNoData();

        FragmentActivity getSupportActivity();
    }
}

/*
 * Shows the user's score balance and a pageable score history, with links to the rules page and
 * the earn-score screen. initData wires views and listeners, then asks the presenter p for the
 * score and the first page of records. The presenter answers through the ScoreView callbacks here.
 * showScoreRecords replaces the list, appendScoreRecords adds a page and showEmptyState reveals
 * the no-data view. finishRefreshing and finishLoadMore stop the refresh layout. Pull-to-refresh
 * reloads with true, and load-more requests pass false.
 */
package art.agan.BenbenVR.score

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.common.webview.ERefreshWebType
import art.agan.BenbenVR.common.webview.WebViewActivity
import art.agan.BenbenVR.common.webview.WebViewParameter
import art.agan.BenbenVR.model.ScoreHistoryMultiItem
import art.agan.BenbenVR.model.ScoreInfo
import art.agan.BenbenVR.model.ScoreRecord
import com.android.base.frame.title.ETitleType
import com.android.base.tools.StatusBarUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.storage.ConfigStore
import com.scwang.smart.refresh.layout.api.RefreshLayout

class ScoreMainActivity : MVPActivity<ScorePresenter>(), ScoreView {

    /**
     * Created on first access, which is when initData binds it to the RecyclerView.
     */
    private val adapter: ScoreHistoryAdapter by lazy {
        ScoreHistoryAdapter(getActivity())
    }

    override fun showEmptyState() {
        // Only showScoreRecords hides this view again, so it stays visible until a list arrives
        // through that callback.
        findViewById<LinearLayout>(R.id.llNoData).visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_score_management
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Push the overlapping title bar below the status bar
        findViewById<RelativeLayout>(R.id.top_bar).run {
            val layoutParams = this.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this@ScoreMainActivity)
            this.layoutParams = layoutParams
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@ScoreMainActivity)
            adapter = this@ScoreMainActivity.adapter
        }

        findViewById<ImageView>(R.id.ivBack).run {
            setOnClickListener { view -> onBackClick(view) }
        }

        findViewById<ImageView>(R.id.ivHelp).run {
            setOnClickListener { view -> onHelpClick(view) }
        }

        findViewById<RelativeLayout>(R.id.rl_card).run {
            setOnClickListener { view -> onCardClick(view) }
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener { onRefresh(it) }
            setOnLoadMoreListener { onLoadMore(it) }
        }

        p.loadScoreInfo()

        // The records request passes true, the same flag onRefresh uses, while load-more passes
        // false.
        p.loadScoreRecords(true)

    }


    override fun showScoreInfo(scoreInfo: ScoreInfo) {
        findViewById<TextView>(R.id.tv_score_value).text = scoreInfo.score.toString()
    }


    override fun showScoreRecords(data: List<ScoreRecord>) {
        findViewById<LinearLayout>(R.id.llNoData).visibility = View.GONE

        // Replaces the whole list rather than appending. For three records the items get types 0,
        // 1, 0, and setNewData swaps them in.
        ArrayList<ScoreHistoryMultiItem>().run {
            // Item type alternates between 0 and 1
            for (index in data.indices) {
                this.add(ScoreHistoryMultiItem(index % 2, data[index]))
            }
            adapter.setNewData(this)
        }
    }

    override fun appendScoreRecords(data: List<ScoreRecord>) {
        // index counts from 0 within the new page, so each item's type follows its position in
        // that page, not its position among the items already in the list.
        for (index in data.indices) {
            adapter.data.add(ScoreHistoryMultiItem(index % 2, data[index]))
        }
        // Redraws the whole list once the batch has been added to the adapter's backing data.
        adapter.notifyDataSetChanged()
    }

    override fun getActivity(): Activity {
        return this@ScoreMainActivity
    }

    override fun finishRefreshing() {
        // Stops both the refresh and the load-more indicators, since either gesture may have
        // started the request.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).run {
            finishRefresh()
            finishLoadMore()
        }
    }

    override fun finishLoadMore() {
        // Ends loading and marks that there is no more data, so the layout stops offering further
        // load-more.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onHelpClick(view: View) {
        // Opens the score rules page from the URL in the stored config, with a custom title, a
        // progress bar, back/forward history and click-to-reload.
        WebViewActivity.showActivity(
            this@ScoreMainActivity,
            WebViewParameter.WebParameterBuilder()
                .setUrl(ConfigStore.loadConfig(mContext).scoreHelpUrl)
                .setShowProgress(true)
                .setCanHistoryGoBackOrForward(true)
                .setReloadable(true)
                .setCustomTitle("积分规则")
                .setReloadType(ERefreshWebType.ClickRefresh)
                .build()
        )
    }

    private fun onCardClick(view: View) {
        open(EarnScoreActivity::class.java)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        p.loadScoreRecords(true)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        p.loadScoreRecords(false)
    }

}

/*
 * Sets up the search tab. A two-page pager titled 推荐 and 机构 is tied to a tab strip, and tapping
 * the search bar opens SearchActivity.
 */
package art.agan.BenbenVR.search.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import art.agan.BenbenVR.R
import art.agan.BenbenVR.search.activity.SearchActivity
import com.android.base.frame.fragment.BaseTabFragment
import com.android.base.view.viewpager.TitleFragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_search.*

/**
 * 搜索标签页: 顶部搜索框打开搜索页; 下面是推荐(用户与作品)和机构两页
 */
class SearchFragment : BaseTabFragment() {
    private val fragmentList = java.util.ArrayList<Fragment>()

    override fun getLayoutId(): Int = R.layout.fragment_search

    override fun initData(savedInstanceState: Bundle?, rootView: View) {
        // Titles and fragmentList are matched by index: 推荐 labels SearchRecommFragment and 机构
        // labels SearchMCNListFragment. childFragmentManager makes both pages children of this
        // fragment.
        fragmentList.add(SearchRecommFragment())
        fragmentList.add(SearchMCNListFragment())
        viewPager.adapter = TitleFragmentPagerAdapter(arrayOf("推荐", "机构"), fragmentList, childFragmentManager)
        tabLayout.setViewPager(viewPager)

        llSearch.setOnClickListener {
            startActivity(Intent(mContext, SearchActivity::class.java))
        }
    }
}

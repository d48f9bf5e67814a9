/*
 * Home fragment that builds a three-page ViewPager (two list fragments with index arguments 0 and
 * 1 plus a grid fragment) and links it to a sliding tab bar. Tab reselects and delete events
 * become a RefreshVrEvent with a page index; page changes and the search key send the search box
 * text to the grid page. The Bus subscription made here is tied to this fragment and released in
 * onDestroyView.
 */
package art.agan.BenbenVR.vr.fragment

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.event.DeleteCurrentVideoItemEvent
import art.agan.BenbenVR.model.event.RefreshVrEvent
import art.agan.BenbenVR.view.dialog.NonAgeDialog
import art.agan.BenbenVR.vr.presenter.VrMainPresenter

import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.KeyboardUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * VR 首页：关注、推荐两个 VR 视频列表（参数 index 0/1）和发现宫格，三页同时保留；
 * 再点当前标签刷新该列表，在发现页搜索关键词
 */
class VrMainFragment : MvpFragment<VrMainPresenter>() {

    private val fragments = ArrayList<Fragment>()

    override fun getLayoutId() = R.layout.fragment_vr_main

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    override fun initData(savedInstanceState: Bundle?, rootView: View) {
        // 页序即列表的 index，RefreshVrEvent(index) 按它刷新
        fragments.add(listFragment(0))
        fragments.add(listFragment(1))
        fragments.add(FindVideoGridFragment())
        val titles = arrayOf("关注", "推荐", "发现")

        val viewPager = rootView.findViewById<ViewPager>(R.id.viewPager)
        viewPager.offscreenPageLimit = 2
        // 列表靠 setUserVisibleHint 得知自己是否在屏幕上
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getItem(position: Int) = fragments[position]

            override fun getCount() = fragments.size

            override fun getPageTitle(position: Int) = titles[position]
        }
        val tabLayout = rootView.findViewById<SlidingTabLayout>(R.id.tabLayout)
        tabLayout.setViewPager(viewPager)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {}

            override fun onTabReselect(position: Int) {
                // The tab position is sent unchanged, so reselecting the grid tab sends index 2.
                Bus.send(RefreshVrEvent(position))
            }
        })

        val etSearch = rootView.findViewById<EditText>(R.id.etSearch)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // 发现页显示搜索框，并按框内关键词加载（页面不可见时宫格只记下关键词）
                etSearch.visibility = if (position == 2) View.VISIBLE else View.GONE
                if (position == 2) {
                    searchFind(etSearch)
                }
            }
        })
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInputInActivity(requireActivity())
                searchFind(etSearch)
            }
            // Returning false also lets the editor run its own handling of the action.
            false
        }

        // 分享面板里"不感兴趣"/"拉黑"成功后，重新加载当前列表（服务端不再返回该作品）
        Bus.observe<DeleteCurrentVideoItemEvent>()
            .subscribe { Bus.send(RefreshVrEvent(viewPager.currentItem)) }
            .registerInBus(this)

        p.loadConfig()
        p.refreshToken()
    }

    private fun listFragment(index: Int): Fragment {
        val fragment = VrVideoListFragment()
        fragment.arguments = Bundle().apply { putInt("index", index) }
        return fragment
    }

    private fun searchFind(etSearch: EditText) {
        (fragments[2] as FindVideoGridFragment).search(etSearch.text.toString().trim())
    }

    /**
     * 未同意过提示（无 TAG_AppDirty）时显示青少年模式提示，确认后写入 TAG_AppDirty
     */
    fun showAppDirtyHint() {
        NonAgeDialog(requireActivity()).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerInBus(this), so the subscription stops together with the view.
        Bus.unregister(this)
    }
}

/*
 * Hosts a search screen whose single text field drives two paged result lists, one for users and
 * one for videos. Each edit and each keyboard search action sends the same trimmed query to both
 * fragments, so the tabs stay in sync whichever is visible. initData must build the fragments
 * before it attaches the listeners, since the listeners reach the fragments through nullable
 * fields. A bus subscription opens a share panel after a storage permission grant, and a static
 * reference exposes the live instance to other code until it is destroyed.
 */
package art.agan.BenbenVR.search.activity

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.model.event.ShowShareBottomSheetEvent
import art.agan.BenbenVR.search.fragment.SearchUserFragment
import art.agan.BenbenVR.search.fragment.SearchVideoFragment
import art.agan.BenbenVR.search.presenter.SearchActivityPresenter
import art.agan.BenbenVR.view.ShareModelPanel
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.KeyboardUtils
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils
import com.android.base.view.viewpager.ChildViewPager1
import com.android.base.view.viewpager.TitleFragmentPagerAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.flyco.tablayout.SlidingTabLayout
import com.permissionx.guolindev.PermissionX
import click.OnClick
import click.SingleClick

class SearchActivity : MVPActivity<SearchActivityPresenter>(), View.OnClickListener {
    /**
     * Order matters: index 0 is the user list and index 1 the video list, matching titleArr and
     * the value getCurrentPage returns.
     */
    private val fragmentList = java.util.ArrayList<Fragment>()

    private var userFragment: SearchUserFragment? = null
    private var videoFragment: SearchVideoFragment? = null

    private fun setupListeners() {
        // Search as the user types
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Fires on every keystroke, so both fragments search per character; clearing the field
            // sends an empty string rather than skipping the call.
            override fun afterTextChanged(s: Editable) {
                val searchKey = findViewById<EditText>(R.id.etSearch)?.text.toString().trim()
                userFragment?.searchUsers(searchKey)
                videoFragment?.search(searchKey)
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Search when the keyboard's search action is pressed
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val searchKey = findViewById<EditText>(R.id.etSearch).text.toString().trim()
                // Hide soft input keyboard
                KeyboardUtils.hideSoftInputInActivity(this)
                userFragment?.searchUsers(searchKey)
                videoFragment?.search(searchKey)
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search.
            false
        }
    }

    private fun setupContent() {
        // Place the title bar below the status bar
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dp2px(this, 45f))
        // The title type overlaps the status bar, so the 45dp bar is pushed down by exactly the
        // status bar height to avoid being drawn under it.
        lp.topMargin = StatusBarUtils.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutTitleBar).layoutParams = lp

        // Initialize fragments
        userFragment = SearchUserFragment()
        fragmentList.add(userFragment!!)
        videoFragment = SearchVideoFragment()
        fragmentList.add(videoFragment!!)

        val titleArr = arrayOf("用户", "视频")
        val adapter = TitleFragmentPagerAdapter(titleArr, fragmentList, supportFragmentManager)

        val viewPager = findViewById<ChildViewPager1>(R.id.viewPager)
        // A limit of 2 covers both pages, so neither fragment's view is torn down when the user
        // swipes away, and both keep receiving queries.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = adapter

        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(viewPager)

        // Subscribe to share event
        Bus.observe<ShowShareBottomSheetEvent>()
                .subscribe { shareSheetEvent ->
                    if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                        // Events are acted on only while this screen is resumed; anything posted
                        // while paused or stopped is dropped, not queued for later.
                        PermissionX.init(mContext).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .request { allGranted, _, _ ->
                                    if (allGranted) {
                                        findViewById<ShareModelPanel>(R.id.shareModelPanel).show(
                                                this,
                                                shareSheetEvent.video,
                                                shareSheetEvent.currentName,
                                                shareSheetEvent.avatarUrl
                                        )
                                    } else {
                                        ToastUtils.showShortToast(mContext, "您需开启读写权限才能使用此功能")
                                    }
                                }
                    }
                }
                .registerInBus(this)

    }

    /**
     * Returns 0 for the user tab and 1 for the video tab, following the fragmentList order.
     */
    fun getCurrentPage(): Int {
        return findViewById<ChildViewPager1>(R.id.viewPager).currentItem
    }

    override fun initData(bundle: Bundle?) {
        // Set before setupContent, so getInstance returns this screen even while its fragments are
        // still being created.
        sInstance = this
        setupContent()
        setupListeners()
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun showToolBarType(): ETitleType = ETitleType.OVERLAP_TITLE

    @OnClick(2131297513)
    @SingleClick
    override fun onClick(v: View?) {
        // Matches by view identity; any view other than the cancel text is ignored.
        when (v) {
            findViewById<TextView>(R.id.tvCancel) -> {
                finish()
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the subscription that registerInBus tied to this activity, so events stop
        // reaching a destroyed screen.
        Bus.unregister(this)
        // A destroyed screen is no longer handed out by getInstance.
        if (sInstance === this) sInstance = null
    }

    companion object {
        /**
         * Static, so it outlives configuration changes; a newer instance overwrites it in
         * initData.
         */
        private var sInstance: SearchActivity? = null

        @JvmStatic
        fun getInstance(): SearchActivity? = sInstance

        @JvmStatic
        fun setInstance(instance: SearchActivity?) {
            // Overwrites unconditionally, unlike onDestroy, which clears only its own reference.
            sInstance = instance
        }
    }
}

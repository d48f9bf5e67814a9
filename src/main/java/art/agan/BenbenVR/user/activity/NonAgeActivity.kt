/*
 * Shows each lock's state and routes taps by it. onResume reloads the locks, the presenter returns
 * them through showLockInfo, and onClick reads that cached list. Type 1 drives the time-lock row
 * and type 2 the minor-lock row.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.view.View
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.model.LockBean
import art.agan.BenbenVR.model.LockInfo
import art.agan.BenbenVR.user.presenter.PNonAge
import art.agan.BenbenVR.view.TitleBarView
import com.android.base.frame.title.ETitleType
import kotlinx.android.synthetic.main.activity_non_age.*

/**
 * 青少年模式：时间锁和未成年锁的入口，显示各锁是否开启。
 * 未开启的锁进入开启流程，已开启的锁进入它的开启成功页（在那里关闭或修改密码）。
 */
class NonAgeActivity : MVPActivity<PNonAge>(), View.OnClickListener {
    // Starts empty, so before the first load both rows read 未开启 and taps go to the set-up pages.
    private var mLockInfoList: List<LockInfo> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_non_age
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        titleBarView.setOnTitleBarClickListener(object : TitleBarView.OnTitleBarClickListener {
            override fun onFinishActivity() {
                finish()
            }

            override fun onClickHelp() {
            }
        })
        rlTimeLock.setOnClickListener(this)
        rlNonAgeLock.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // 开启、关闭锁的页面返回后重新取锁状态
        p.loadLockInfo()
    }

    fun showLockInfo(list: List<LockInfo>) {
        mLockInfoList = list
        // A missing lock type or any status other than 1 counts as off.
        tvTimeLockState.text = if (lockOf(1)?.status == 1) "已开启" else "未开启"
        tvNonAgeLockState.text = if (lockOf(2)?.status == 1) "已开启" else "未开启"
    }

    private fun lockOf(type: Int): LockInfo? {
        // If several entries share one type, only the first is used.
        return mLockInfoList.firstOrNull { it.type == type }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlTimeLock -> {
                val lock = lockOf(1)
                if (lock?.status == 1) {
                    val bundle = Bundle()
                    // Both branches use the key TIME_LOCK_BEAN. The time lock sends type 1 with
                    // its duration as text, and the minor lock sends type 2 with an empty string.
                    bundle.putSerializable("TIME_LOCK_BEAN", LockBean(1, lock.duration.toString()))
                    startActivity(SetLockSuccessActivity::class.java, bundle)
                } else {
                    startActivity(TimeLockActivity::class.java)
                }
            }
            R.id.rlNonAgeLock -> {
                if (lockOf(2)?.status == 1) {
                    val bundle = Bundle()
                    bundle.putSerializable("TIME_LOCK_BEAN", LockBean(2, ""))
                    startActivity(SetLockNonageSuccessActivity::class.java, bundle)
                } else {
                    startActivity(NonAgeLockActivity::class.java)
                }
            }
        }
    }
}

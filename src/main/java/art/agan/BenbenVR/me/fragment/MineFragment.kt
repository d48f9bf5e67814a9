package art.agan.BenbenVR.me.fragment

import androidx.fragment.app.Fragment

/**
 * MePresenter 的视图类型; MePresenter 什么也不调用, “我的”页的内容在 MeFragment。
 */
class MineFragment : Fragment()

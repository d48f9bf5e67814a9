package art.agan.BenbenVR.user.presenter

import art.agan.BenbenVR.user.activity.SetLockSuccessActivity
import mvp.BasePresenter

/**
 * 时间锁开启成功页的 Presenter：页面只展示，不发请求
 */
class LockSuccessPresenter : BasePresenter<SetLockSuccessActivity>()

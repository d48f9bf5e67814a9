/*
 * Binds MineFragment to BasePresenter and adds no requests or state.
 */
package art.agan.BenbenVR.me.presenter;

import art.agan.BenbenVR.me.fragment.MineFragment;

import mvp.BasePresenter;

public class MePresenter extends BasePresenter<MineFragment> {

}

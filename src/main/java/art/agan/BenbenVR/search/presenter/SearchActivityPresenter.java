/*
 * Presenter for SearchActivity that adds nothing to BasePresenter.
 */
package art.agan.BenbenVR.search.presenter;

import art.agan.BenbenVR.search.activity.SearchActivity;

import mvp.BasePresenter;

public class SearchActivityPresenter extends BasePresenter<SearchActivity> {

}

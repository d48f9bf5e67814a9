/*
 * Base Fragment that inflates the subclass layout, runs initData whenever its view state is
 * restored, and turns the framework's several visibility signals into one deduplicated
 * visible/invisible state. setUserVisibleHint (from a pager), onHiddenChanged (from hide/show
 * transactions), onResume and onPause all feed changeUserVisible. That method fires the
 * first-visible and first-invisible hooks once each and the plain hooks after that. As a tab host,
 * call initFragmentsAtFirst before setCurrentFragment, because switching indexes into the list it
 * fills.
 */
package com.android.base.frame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.base.frame.title.ETitleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础 Fragment: 加载 getLayoutId, 视图建好后（onViewCreated、onActivityCreated 之后）initData; 对用户可见/不可见时回调 onFirstUserVisible、
 * onUserVisible 等; 作为标签页宿主时 initFragmentsAtFirst 加入各页, setCurrentFragment 切换显示
 */
public abstract class BaseTabFragment extends Fragment {

    protected AppCompatActivity mContext;
    /** The root view from getLayoutId, set in onCreateView. */
    protected View mView;
    /**
     * Child fragments in the order given to initFragmentsAtFirst; currentIndex indexes this list
     * and starts at 0, which matches the one tab left shown.
     */
    private final List<Fragment> tabs = new ArrayList<>();
    private int currentIndex;
    /** Null until the first change, so a page first resumed out of sight gets onFirstUserInvisible. */
    private Boolean userVisible;
    private boolean firstVisible = true;
    private boolean firstInvisible = true;

    public abstract int getLayoutId();

    protected abstract void initData(@Nullable Bundle savedInstanceState, View rootView);

    protected ETitleType showToolBarType() {
        return ETitleType.NO_TITLE;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means only an AppCompatActivity can host this fragment; any other host throws
        // ClassCastException here.
        mContext = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        return mView;
    }

    /**
     * initData runs once the whole view is set up: after the subclass's onViewCreated (which may set
     * fields that initData's requests use, e.g. the presenter's user id) and onActivityCreated.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        initData(savedInstanceState, requireView());
    }

    protected void initFragmentsAtFirst(int containerId, Class<? extends Fragment>... classes) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < classes.length; i++) {
            Fragment fragment = getChildFragmentManager().getFragmentFactory()
                    .instantiate(mContext.getClassLoader(), classes[i].getName());
            tabs.add(fragment);
            transaction.add(containerId, fragment);
            // Every tab is added to the container up front but only the first stays shown, so
            // switching only toggles visibility and each tab keeps its state.
            if (i != 0) {
                transaction.hide(fragment);
            }
        }
        // commitNow applies the adds synchronously, so setCurrentFragment can hide and show them
        // straight away.
        transaction.commitNow();
    }

    protected void setCurrentFragment(int index) {
        // Re-selecting the current tab does nothing; from index 0, setCurrentFragment(2) hides tab
        // 0, shows tab 2 and records 2.
        if (index == currentIndex) {
            return;
        }
        getChildFragmentManager().beginTransaction().hide(tabs.get(currentIndex)).show(tabs.get(index)).commitNow();
        currentIndex = index;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; it is then not reported here, and onResume
        // reads getUserVisibleHint later.
        if (getView() != null) {
            changeUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        changeUserVisible(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts as visible only if the pager hint is on and no hide transaction is in effect.
        changeUserVisible(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        changeUserVisible(false);
    }

    private void changeUserVisible(boolean visible) {
        // Repeated reports of the same state are dropped: onResume followed by
        // onHiddenChanged(false) fires onUserVisible only once.
        if (userVisible != null && visible == userVisible) {
            return;
        }
        userVisible = visible;
        if (visible) {
            if (firstVisible) {
                firstVisible = false;
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else if (firstInvisible) {
            firstInvisible = false;
            onFirstUserInvisible();
        } else {
            onUserInvisible();
        }
    }

    protected void onFirstUserVisible() {
    }

    protected void onFirstUserInvisible() {
    }

    protected void onUserVisible() {
    }

    protected void onUserInvisible() {
    }
}

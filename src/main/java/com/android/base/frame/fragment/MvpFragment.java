/*
 * Adds a presenter to BaseTabFragment. onViewCreated builds it from the subclass's first generic
 * argument, attaches this view to it, binds @OnClick methods and sets up refresh for RefreshView
 * implementers. All of this happens before the base class calls initData in onViewStateRestored.
 * onDestroyView detaches the presenter, so each new view gets a fresh presenter.
 */
package com.android.base.frame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.base.frame.helper.RefreshHelper;
import com.android.base.ioc.ViewInjector;
import com.android.base.tools.ReflectionUtils;

import java.io.Serializable;
import java.util.Map;

import app.ui.RefreshView;
import mvp.BasePresenter;

/**
 * 带 Presenter 的 Fragment: Presenter 取自第一个泛型参数, 在 initData 之前 attachView;
 * 绑定点击注解, RefreshView 的刷新布局由 RefreshHelper 设置
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseTabFragment {

    protected P p;

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This is null when no generic argument can be instantiated, and p then stays null for
        // this view.
        p = (P) ReflectionUtils.createPresenter(this, 0);
        if (p != null) {
            p.attachView(this);
        }
        ViewInjector.inject(view, this);
        if (this instanceof RefreshView) {
            RefreshHelper.setupRefresh(((RefreshView) this).getRefreshLayout(), (RefreshView) this);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (p != null) {
            p.detachView();
        }
        super.onDestroyView();
    }

    public P getP() {
        return p;
    }

    public View findCachedView(int id) {
        return requireView().findViewById(id);
    }

    public void open(Class<?> clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    public void open(Class<?> clazz, Map<String, ?> extras) {
        Intent intent = new Intent(mContext, clazz);
        for (Map.Entry<String, ?> extra : extras.entrySet()) {
            // Every extra value is cast to Serializable, so a value that is not Serializable
            // throws ClassCastException.
            intent.putExtra(extra.getKey(), (Serializable) extra.getValue());
        }
        startActivity(intent);
    }

    public void startActivity(Class<?> clazz) {
        open(clazz);
    }

    public void startActivity(Class<?> clazz, Bundle bundle) {
        startActivity(new Intent(mContext, clazz).putExtras(bundle));
    }
}

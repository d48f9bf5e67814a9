/*
 * Base activity that creates its presenter of type P by reflection after the base layout exists.
 * It attaches itself to the presenter before calling initData and detaches it in onDestroy before
 * the base teardown. initData is made abstract, so every subclass must supply it.
 */
package art.agan.BenbenVR.common.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.base.tools.ReflectionUtils;

import mvp.BasePresenter;

/**
 * 带 Presenter 的 Activity: Presenter 取自第一个泛型参数, 在 initData 之前 attachView
 */
public abstract class MVPActivity<P extends BasePresenter> extends ExtraActivity {

    protected P p;

    @Override
    protected abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        p = (P) ReflectionUtils.createPresenter(this, 0);
        // A null presenter is tolerated: attach and detach are skipped, and p stays null for
        // subclasses.
        if (p != null) {
            p.attachView(this);
        }
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (p != null) {
            p.detachView();
        }
        super.onDestroy();
    }

    public P getP() {
        return p;
    }

    public Activity getActivity() {
        return this;
    }
}

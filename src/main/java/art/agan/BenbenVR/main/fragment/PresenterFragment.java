/*
 * Tab fragment base that ties a presenter of type T to the fragment's view lifecycle. The
 * presenter is built and attached when the view is created. It is detached when the view is
 * destroyed, and subclasses reach it through getP().
 */
package art.agan.BenbenVR.main.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.base.frame.fragment.BaseTabFragment;
import com.android.base.ioc.ViewInjector;
import com.android.base.tools.ReflectionUtils;

import mvp.BasePresenter;

public class PresenterFragment<T extends BasePresenter> extends BaseTabFragment {
    private T presenter;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState, View mContentView) {

    }

    protected T getP() {
        return presenter;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null)
            presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The presenter is created by reflection and attached before the base onViewCreated and
        // ViewInjector.inject run. A null result is tolerated: nothing is attached, and getP()
        // then returns null.
        presenter = (T) ReflectionUtils.createPresenter(this, 0);
        if (presenter != null)
            presenter.attachView(this);
        super.onViewCreated(view, savedInstanceState);
        ViewInjector.inject(view, this);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}

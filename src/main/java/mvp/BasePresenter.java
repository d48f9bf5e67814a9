package mvp;

/**
 * MVP 中的 Presenter: attachView 后持有 View, detachView 后 View 为 null
 */
public class BasePresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    public V getV() {
        return view;
    }

    public V getMvpView() {
        return view;
    }

    public V view() {
        return view;
    }
}

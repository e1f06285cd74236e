package br.com.prinerex.presenter;

import br.com.prinerex.view.BaseView;

/**
 * Lighter base for presenters that handle their own request callbacks. It is not a BasePresenter,
 * so WSClient(BasePresenter2) only takes the view's context from it.
 */
public class BasePresenter2<V extends BaseView> {

    protected V baseView;

    public BasePresenter2(V baseView) {
        this.baseView = baseView;
    }

    public V getBaseView() {
        return baseView;
    }
}

/*
 * Stores a view and forwards a token-overdue notice from a presenter to it.
 */
package sh.diqi.core.presenter;

import sh.diqi.core.ui.base.IBaseView;

public class BasePresenter {

    private IBaseView baseView;

    public BasePresenter(IBaseView _baseView) {
        baseView = _baseView;
    }

    public void onTokenOverdue() {
        baseView.onTokenOverdue();
    }
}

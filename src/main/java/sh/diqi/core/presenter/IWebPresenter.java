/*
 * Declares the single call that reports a share of a given type.
 */
package sh.diqi.core.presenter;

public interface IWebPresenter {

    void notifyShare(int shareType);
}

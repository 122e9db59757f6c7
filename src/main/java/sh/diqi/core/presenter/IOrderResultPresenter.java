/*
 * Declares the order result calls: fetch share info and report a finished share.
 */
package sh.diqi.core.presenter;

public interface IOrderResultPresenter {


    void getShareInfo();

    void notifyShareSuccess(int shareType);
}

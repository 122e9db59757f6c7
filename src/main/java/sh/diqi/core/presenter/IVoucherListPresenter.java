/*
 * Declares a paged voucher list fetch, split by a usefulness flag.
 */
package sh.diqi.core.presenter;

public interface IVoucherListPresenter {

    void getListData(boolean isUseful, int status, int page);

}

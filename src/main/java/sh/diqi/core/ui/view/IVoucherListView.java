/*
 * Receives vouchers with a total count; a failure passes a message together with an int code.
 */
package sh.diqi.core.ui.view;

import java.util.List;

import sh.diqi.core.model.entity.cart.Voucher;
import sh.diqi.core.ui.base.IBaseView;

public interface IVoucherListView extends IBaseView {

    void onGetListDataSuccess(List<Voucher> vouchers, int total);

    void onGetListDataFail(String msg,int code);
}

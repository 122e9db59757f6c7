/*
 * Fetches voucher list pages through VoucherListModel and forwards them to IVoucherListView,
 * parsing raw maps into Voucher objects on success. No loading indicator is shown or hidden here.
 */
package sh.diqi.core.presenter.impl;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.cart.Voucher;
import sh.diqi.core.model.impl.VoucherListModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IVoucherListPresenter;
import sh.diqi.core.ui.view.IVoucherListView;

public class VoucherListPresenter extends BasePresenter implements VoucherListModel.OnGetListDataListener, IVoucherListPresenter {

    private IVoucherListView voucherListView;
    private VoucherListModel voucherListModel;

    public VoucherListPresenter(IVoucherListView v) {
        super(v);
        voucherListView = v;
        voucherListModel = new VoucherListModel();
    }

    @Override
    public void getListData(boolean autoRefresh, int i, int p) {
        voucherListModel.getListData(autoRefresh, i, p, this);
    }

    /**
     * The int i supplied by the model is handed to the view alongside the result, on both success
     * and failure.
     */
    @Override
    public void onGetListDataSuccess(List<Map> list, int i) {
        List<Voucher> vouchers = Voucher.parse(list);
        voucherListView.onGetListDataSuccess(vouchers, i);
    }

    @Override
    public void onGetListDataFail(String message, int i) {
        voucherListView.onGetListDataFail(message, i);
    }


}

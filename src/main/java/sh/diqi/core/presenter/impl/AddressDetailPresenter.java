/*
 * Submits an edited address through AddressDetailModel and relays the result to the address detail
 * view. submitAddress shows loading first; the model then calls back one of the two listener
 * methods, and each one hides loading before passing success or the failure message to the view.
 */
package sh.diqi.core.presenter.impl;

import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.model.entity.address.AddressInfo;
import sh.diqi.core.model.impl.AddressDetailModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.ui.view.IAddressDetailView;

public class AddressDetailPresenter extends BasePresenter implements AddressDetailModel.onSubmitAddressListener {

    private AddressDetailModel model;
    private IAddressDetailView view;

    public AddressDetailPresenter(IAddressDetailView _ilv) {
        super(_ilv);
        view = _ilv;
        model = new AddressDetailModel();
    }

    public void submitAddress(final String token, final Address address, final AddressInfo addressInfo) {
        // The token is used only as the showLoading argument; the model receives just the address
        // and its info.
        view.showLoading(token);
        model.submitAddress(address, addressInfo, this);
    }

    @Override
    public void submitAddressSuccess() {
        view.hideLoading();
        view.submitAddressSuccess();
    }

    @Override
    public void submitAddressFailed(String msg) {
        view.hideLoading();
        view.submitAddressFailed(msg);
    }
}

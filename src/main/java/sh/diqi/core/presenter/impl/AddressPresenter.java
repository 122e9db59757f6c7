/*
 * Loads, deletes and sets the default address through AddressModel, and keeps the latest list in
 * one shared field. Every success callback replaces that list with the parsed response maps and
 * hands it to the view, so delete and set-default reply with the full updated list rather than a
 * single change. deleteAddress and setDefaultAddress show loading before calling the model.
 */
package sh.diqi.core.presenter.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.model.impl.AddressModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.ui.view.IAddressView;

public class AddressPresenter extends BasePresenter
        implements AddressModel.onDeleteAddressListener,
        AddressModel.onGetAddressListener,
        AddressModel.onSetDefaultAddressListener {
    private AddressModel model;
    private IAddressView view;
    /**
     * One list instance, cleared and refilled on each success, and passed by reference to the view
     * each time.
     */
    List<Address> addresses = new ArrayList<>();

    public AddressPresenter(final IAddressView _ilv) {
        super(_ilv);
        view = _ilv;
        model = new AddressModel();
    }

    /**
     * No loading indicator is shown here; the result arrives via getAddressSuccess or
     * getAddressFailed.
     */
    public void getAddress() {
        model.getAddress(this);
    }

    @Override
    public void deleteAddressSuccess(List<Map> _map) {
        view.hideLoading();
        addresses.clear();
        addresses.addAll(Address.parse(_map));
        view.deleteAddressSuccess(addresses);
    }

    @Override
    public void deleteAddressFailed(String msg) {
        view.hideLoading();
        view.deleteAddressFailed(msg);
    }

    @Override
    public void getAddressSuccess(List<Map> _map) {
        view.hideLoading();
        addresses.clear();
        addresses.addAll(Address.parse(_map));
        view.getAddressSuccess(addresses);
    }

    @Override
    public void getAddressFailed(String msg) {
        view.getAddressFailed(msg);
    }

    @Override
    public void setDefaultAddressSuccess(List<Map> _map) {
        view.hideLoading();
        addresses.clear();
        addresses.addAll(Address.parse(_map));
        view.setDefaultAddressSuccess(addresses);
    }

    @Override
    public void setDefaultAddressFailed(String msg) {
        view.hideLoading();
        view.setDefaultAddressFailed(msg);
    }

    public void deleteAddress(final String token, Address address) {
        view.showLoading(token);
        model.deleteAddress(address, this);
    }

    public void setDefaultAddress(final String token, Address address) {
        view.showLoading(token);
        model.setDefaultAddress(address, this);
    }
}

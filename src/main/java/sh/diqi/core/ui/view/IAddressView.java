/*
 * Extends the base view with success and failure callbacks for loading addresses, deleting an
 * address and setting a default address. Each success receives a whole list of Address objects and
 * each failure receives a reason string.
 */
package sh.diqi.core.ui.view;

import java.util.List;

import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.ui.base.IBaseView;

public interface IAddressView extends IBaseView {

    void getAddressSuccess(List<Address> addressList);

    void getAddressFailed(String reason);

    void deleteAddressSuccess(List<Address> data);

    void deleteAddressFailed(String reason);

    void setDefaultAddressSuccess(List<Address> data);

    void setDefaultAddressFailed(String reason);
}

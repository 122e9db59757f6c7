/*
 * Adds outcome callbacks for submitting one address; a failure carries a reason string.
 */
package sh.diqi.core.ui.view;

import sh.diqi.core.ui.base.IBaseView;

public interface IAddressDetailView extends IBaseView {

    void submitAddressSuccess();

    void submitAddressFailed(String reason);

}

/*
 * On submit success, receives an Address and an ArrayList of price tag strings; otherwise receives
 * a message.
 */
package sh.diqi.core.ui.view;

import java.util.ArrayList;

import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.ui.base.IBaseView;

public interface ITabcartView extends IBaseView {

    void onSubmitSuccess(Address address, ArrayList<String> price_tag);

    void onSubmitFail(String msg);
}

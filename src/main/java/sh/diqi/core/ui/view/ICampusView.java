/*
 * Reports the result of fetching campuses, which delivers a list of Campus objects, and of a home
 * request, which passes nothing on success.
 */
package sh.diqi.core.ui.view;

import java.util.List;

import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.ui.base.IBaseView;

public interface ICampusView extends IBaseView {

    void onGetCampusesSuccess(List<Campus> campuses);

    void onGetCampusesFail(String message);

    void onGetHomeSuccess();

    void onGetHomeFail(String message);
}

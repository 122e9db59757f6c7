/*
 * Declares the campus screen calls: list campuses by a key and load a campus home.
 */
package sh.diqi.core.presenter;

import sh.diqi.core.model.entity.location.Campus;

public interface ICampusPresenter {

    void getCampuses(String key);

    void getHome(Campus campus);

}

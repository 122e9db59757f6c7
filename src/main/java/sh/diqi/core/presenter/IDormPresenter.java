/*
 * Declares the calls for listing dorms and switching the selected building.
 */
package sh.diqi.core.presenter;

public interface IDormPresenter {
    void getDorms(String campusId, String building);

    void switchBuilding(String token, String campusId, String building);
}

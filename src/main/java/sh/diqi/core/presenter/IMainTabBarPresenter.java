/*
 * Declares the single call a main tab bar makes to refresh campus data.
 */
package sh.diqi.core.presenter;

public interface IMainTabBarPresenter {

    void updateCampusData();

}

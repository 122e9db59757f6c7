/*
 * Declares the single call a city screen makes to fetch its cities.
 */
package sh.diqi.core.presenter;

public interface ICityPresenter {
    void getCities();
}

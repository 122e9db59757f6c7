/*
 * Receives the city list both as CityItem sections and as a flat list of City objects. Index
 * labels arrive paired with sections for an index tool, and a single callback takes errors.
 */
package sh.diqi.core.ui.view;

import java.util.List;

import sh.diqi.core.model.entity.location.City;
import sh.diqi.core.model.entity.location.CityItem;
import sh.diqi.core.ui.base.IBaseView;

public interface ICityView extends IBaseView {

    void onCityListFetched(List<CityItem> sections,List<City> cities);

    void updateIndexTool(List<String> indexes,List<CityItem> sections);

    void showError(String message);
}

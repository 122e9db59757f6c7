/*
 * Delivers dorms together with a nested list of name strings, and reports failures of switching or
 * loading as error strings.
 */
package sh.diqi.core.ui.view;

import java.util.List;

import sh.diqi.core.model.entity.location.Dorm;
import sh.diqi.core.ui.base.IBaseView;

public interface IDormListView extends IBaseView {

    void onDormFetched(List<Dorm> dorms, List<List<String>> names);

    void switchSucceed();

    void switchFailed(String error);

    void loadDormFailed(String error);
}

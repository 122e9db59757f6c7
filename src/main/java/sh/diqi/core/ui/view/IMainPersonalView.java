/*
 * Reports whether orders counts and Tang orders counts were fetched, without passing the counts,
 * and the share result. A successful share carries a ShareInfo.
 */
package sh.diqi.core.ui.view;

import sh.diqi.core.model.entity.share.ShareInfo;
import sh.diqi.core.ui.base.IBaseView;

public interface IMainPersonalView extends IBaseView {

    void onGetOrdersCountSuccess();

    void onGetOrdersCountFail(String error);

    void onGetTangOrdersCountSuccess();

    void onGetTangOrdersCountFail(String error);

    void onSharedSuccess(ShareInfo info);

    void onSharedFail(String error);
}

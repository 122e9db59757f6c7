/*
 * Common view contract: showing and hiding a loading message, plus a hook for token expiry.
 */
package sh.diqi.core.ui.base;

public interface IBaseView {

    /**
     * 显示加载提示
     */
    void showLoading(String message);

    /**
     * 隐藏加载提示
     */
    void hideLoading();

    /**
     * token过期
     */
    void onTokenOverdue();
}

/*
 * Serves the main tab by building on BaseHomePageModel. refreshList passes its listener to
 * getHomePage. The overrides of getHomePageSuccess, getHomePageFail and tokenOverdue receive a
 * result together with that listener and forward it, casting the listener back to
 * OnRefreshListListener. buy puts an item into the cart with the same request used in SearchModel
 * and ShopModel.
 */
package sh.diqi.core.model.impl;

import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.impl.base.BaseHomePageModel;
import sh.diqi.core.network.Api;

public class TabMainModel extends BaseHomePageModel {

    /**
     * The listener is cast to OnRefreshListListener, so any other IBaseListener passed here throws
     * a ClassCastException.
     */
    @Override
    public void getHomePageSuccess(List<Map> data, IBaseListener listener) {
        ((OnRefreshListListener) listener).onRefreshListSuccess(data);
    }

    @Override
    public void getHomePageFail(String message, IBaseListener listener) {
        ((OnRefreshListListener) listener).onRefreshListFail(message);
    }

    /**
     * No cast is needed, because onTokenOverdue is declared on IBaseListener itself.
     */
    @Override
    public void tokenOverdue(IBaseListener listener) {
        listener.onTokenOverdue();
    }

    public interface OnRefreshListListener extends IBaseListener {
        void onRefreshListSuccess(List<Map> data);

        void onRefreshListFail(String message);
    }

    /**
     * The listener goes through getHomePage typed only as IBaseListener, and the overrides above
     * cast it back.
     */
    public void refreshList(OnRefreshListListener listener) {
        getHomePage(listener);
    }

    public interface OnBuyListener extends IBaseListener {
        void onBuySuccess(Map data, ImageView view);

        void onBuyFail(String message);
    }

    /**
     * Sends a PUT to cart/shops/{shopObjectId}/items/{itemObjectId} with a delta of 1 in the body
     * and the campus city and id as parameters. The given ImageView is returned on success.
     */
    public void buy(final Item item, final ImageView couponImage, final OnBuyListener listener) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("delta", 1);


        Map<String, Object> params = new HashMap<String, Object>();


        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", CampusManager.instance().getCampusId());


        String path = String.format("cart/shops/%s/items/%s", item.getShop().getObjectId(), item.getObjectId());
        Api.call("PUT", path, params, body, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onBuySuccess(data, couponImage);
            }

            @Override
            public void onFail(String message) {
                listener.onBuyFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }


}

/*
 * Loads the home page data in one batched network call and leaves handling of the result to
 * subclasses. getHomePage builds two GET request descriptions; each is a map holding a method and
 * a path that Api.makeBatchPath builds from query parameters. It sends both together with
 * Api.callBatch and routes success, failure and token expiry to the three abstract hooks, along
 * with the caller's listener.
 */
package sh.diqi.core.model.impl.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

public abstract class BaseHomePageModel {

    public void getHomePage(final IBaseListener listener) {
        List<Map> requests = new ArrayList<>();
        Map request = new HashMap();
        Map<String, String> params = new HashMap<>();
        // City and campus are read from CampusManager on each call, so a campus change takes
        // effect on the next load.
        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", CampusManager.instance().getCampusId());
        params.put("embed", "shop");
        request.put("method", "GET");
        request.put("path", Api.makeBatchPath("home", params));

        Map request2 = new HashMap();
        Map<String, String> params2 = new HashMap<>();
        params2.put("city", CampusManager.instance().getCampusCity());
        params2.put("shop", ShopManager.instance().getShopId());
        request2.put("method", "GET");
        request2.put("path", Api.makeBatchPath("items/home", params2));

        requests.add(request);
        requests.add(request2);

        Api.callBatch(requests, new Api.Callback() {
            @Override
            public void onSuccess(Object obj, String cursor) {
                // The batch reply is cast to a list without checking its elements, and the success
                // hook receives it as it is.
                List<Map> maps = (List) obj;
                getHomePageSuccess(maps, listener);
            }

            @Override
            public void onFail(String s) {
                getHomePageFail(s, listener);
            }

            @Override
            public void onTokenOverdue() {
                tokenOverdue(listener);
            }
        });
    }

    public abstract void tokenOverdue(IBaseListener listener);

    public abstract void getHomePageSuccess(List<Map> data, IBaseListener listener);

    public abstract void getHomePageFail(String message, IBaseListener listener);
}

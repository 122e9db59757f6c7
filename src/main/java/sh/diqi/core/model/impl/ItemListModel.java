/*
 * Fetches pages of items for the shop chosen in CampusManager, and puts single items into the
 * cart. getListData echoes the requested offset back to its listener, so a caller can tell a first
 * page (offset 0) from a later one to append. Both listeners are called without null checks.
 */
package sh.diqi.core.model.impl;

import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.network.Api;

public class ItemListModel {
	
	public void getListData(Map postData, final int offset, int limit, final OnGetListDataListener listener){

		// The copy keeps the caller's filter map unchanged. The location and paging keys are added
		// last and win over any same-named filters.
		Map<String, Object> postData2 = new HashMap<>(postData);
		postData2.put("city", CampusManager.instance().getCampusCity());
		postData2.put("shop", CampusManager.instance().getShopId());
		postData2.put("offset", offset);
		postData2.put("limit", limit);

		Api.call("GET", "items/list", postData2, null, new Api.Callback() {
			@Override
			public void onSuccess(Object data, String message) {
				List<Map> items = (List<Map>) data;
				// offset is final so the anonymous callback can return it alongside the results.
				listener.onGetListDataSuccess(items, offset);
			}

			@Override
			public void onFail(String message) {
				listener.onGetListDataFail(message);
			}

			@Override
			public void onTokenOverdue() {
				listener.onTokenOverdue();
			}
		});
	}


    public void buy(Item item, final ImageView imageView, final OnBuyListener listener){
        Map<String, Object> postData = new HashMap<>();
        // Delta 1 adds a single unit. The campus id goes in the parameters, while the path carries
        // the shop and item ids.
        postData.put("delta", 1);

        Map<String, Object> params = new HashMap<>();
        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", CampusManager.instance().getCampusId());
        Api.call("PUT", String.format("cart/shops/%s/items/%s", item.getShop().getObjectId(), item.getObjectId()), params, postData, new Api.Callback() {
            @Override
            public void onSuccess(Object data, String message) {
                Map map = (Map) data;
                // imageView is returned as given, so the listener can act on the view that started
                // the purchase.
                listener.onBuySuccess(map, imageView);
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

	public interface OnGetListDataListener extends IBaseListener {
		public void onGetListDataSuccess(List<Map> items, int offset);
		public void onGetListDataFail(String message);
	}

    public interface OnBuyListener extends IBaseListener{
        public void onBuySuccess(Map data,ImageView imageView);
        public void onBuyFail(String message);
    }

}

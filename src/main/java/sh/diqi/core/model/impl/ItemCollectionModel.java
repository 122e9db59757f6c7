/*
 * Loads a page of items for the current shop and adds single items to the cart. City, shop and
 * campus come from CampusManager rather than from the caller. Results go to the listener
 * interfaces declared here, which are called without null checks.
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

public class ItemCollectionModel {

	public void getListData(Map postData, final int offset, int limit, final OnGetListDataListener listener){

		// Copying keeps the caller's filter map untouched. City, shop, offset and limit overwrite
		// any entries with the same keys.
		Map<String, Object> postData2 = new HashMap<>(postData);
		postData2.put("city", CampusManager.instance().getCampusCity());
		postData2.put("shop", CampusManager.instance().getShopId());
		postData2.put("offset", offset);
		postData2.put("limit", limit);

		Api.call("GET", "items/list", postData2, null, new Api.Callback() {
			@Override
			public void onSuccess(Object data, String message) {
				List<Map> items = (List<Map>) data;
				// Only the items are passed on; the requested offset is not echoed back.
				listener.onGetListDataSuccess(items);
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
		// Each call adds one unit: delta 1 is sent as the body of a PUT to this item's cart entry,
		// addressed by shop id and item id.
		postData.put("delta", 1);

		Map<String, Object> params = new HashMap<>();
		params.put("city", CampusManager.instance().getCampusCity());
		params.put("campus", CampusManager.instance().getCampusId());
		Api.call("PUT", String.format("cart/shops/%s/items/%s", item.getShop().getObjectId(), item.getObjectId()), params, postData, new Api.Callback() {
			@Override
			public void onSuccess(Object data, String message) {
				Map map = (Map) data;
				// The ImageView is handed back untouched, so the listener knows which view started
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
		public void onGetListDataSuccess(List<Map> items);
		public void onGetListDataFail(String message);
	}

	public interface OnBuyListener extends IBaseListener{
		public void onBuySuccess(Map data,ImageView imageView);
		public void onBuyFail(String message);
	}
	
}

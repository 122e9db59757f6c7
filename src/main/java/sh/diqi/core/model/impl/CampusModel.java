/*
 * Fetches the campuses of a city and the home data for one campus, casting each response to a map
 * before passing it on. getHome also hands back the Campus it was asked about, so a listener
 * serving several requests can tell them apart. The listener is called without a null check and so
 * must be supplied.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.network.Api;

public class CampusModel {

	public void getCampuses(String city, final OnGetCampusesListener listener) {
		
		// The city is placed in the path, so city abc requests cities/abc/shops.
		Api.call("GET", String.format("cities/%s/shops", city), null, null, new Api.Callback() {

			@Override
			public void onSuccess(Object data, String message) {
				Map map = (Map) data;
				listener.onGetCampusesSuccess(map);
			}

			@Override
			public void onFail(String message) {
				listener.onGetCampusesFail(message);
			}

			@Override
			public void onTokenOverdue() {
				listener.onTokenOverdue();
			}
		});
	}
	
	public void getHome(final Campus campus, final OnGetHomeListener listener) {
		Map<String, Object> postData = new HashMap<>();
		// The campus id is passed in the parameter map under the key shop, not in the body.
		postData.put("shop", campus.getObjectId());
		Api.call("GET", "home", postData, null, new Api.Callback() {
			
			@Override
			public void onSuccess(Object data, String message) {
				Map map = (Map) data;
				listener.onGetHomeSuccess(map, campus);
			}
			
			@Override
			public void onFail(String message) {
				listener.onGetHomeFail(message);
			}
			
			@Override
			public void onTokenOverdue() {
				listener.onTokenOverdue();
			}
		});
	}

	public interface OnGetCampusesListener extends IBaseListener {
		void onGetCampusesSuccess(Map campuses);
		void onGetCampusesFail(String message);
	}
	
	public interface OnGetHomeListener extends IBaseListener {
		void onGetHomeSuccess(Map home, Campus campus);
		void onGetHomeFail(String message);
	}

}

/*
 * Loads the buildings of a campus, and switches the current building with one batch call that
 * fetches home data and the building's home items together. Results reach callers through the
 * listener interfaces declared here. getDorms tolerates a null listener, while switchBuilding
 * needs one.
 */
package sh.diqi.core.model.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

public class DormModel {

	public void getDorms(String city ,String campus, final onDormsListener listener){
		Map<String, Object> postData = new HashMap<>();
		postData.put("city", city);
		postData.put("campus", campus);
		
		// City and campus go in the parameter map; the response is cast to a list of building
		// maps.
		Api.call("GET", "buildings", postData, null, new Api.Callback() {
			
			@Override
			public void onSuccess(Object data, String message) {
				List<Map> dataList = (List<Map>) data;
				if(listener != null){
					listener.getDormSucceed(dataList);
				}
			}
			
			@Override
			public void onFail(String message) {
				if(listener != null){
					listener.getDormFailed(message);
				}
			}
			
			@Override
			public void onTokenOverdue() {
				if (listener != null) {
					listener.onTokenOverdue();
				}
			}
		});
	}
	
	public void switchBuilding(String city, String campus, String building, final onSwitchListener listener) {
		
		// Each batch entry is a map holding a method and a path, where the path comes from
		// Api.makeBatchPath with the endpoint and its parameters.
		Map homeRequest = new HashMap<>();
		homeRequest.put("method", "GET");
		Map<String, String> homeParams = new HashMap<>();
		homeParams.put("city", city);
		homeParams.put("campus", campus);
		homeParams.put("embed", "shop");
		homeRequest.put("path", Api.makeBatchPath("home", homeParams));
		
		Map itemsRequest = new HashMap<>();
		Map<String, String> itemsParams = new HashMap<>();
		itemsParams.put("city", city);
		// The items request uses the chosen building as its shop parameter, while the home request
		// is keyed by city and campus.
		itemsParams.put("shop", building);
		itemsRequest.put("method", "GET");
		itemsRequest.put("path", Api.makeBatchPath("items/home", itemsParams));

		// Requests are added home first, then items; the listener receives the batch result cast
		// to a list of maps.
		List<Map> requests = new ArrayList<>();
		requests.add(homeRequest);
		requests.add(itemsRequest);
		
		Api.callBatch(requests, new Api.Callback() {
			
			@Override
			public void onSuccess(Object data, String message) {
				List<Map> result = (List<Map>) data;
				listener.switchDormSucceed(result);
			}
			
			@Override
			public void onFail(String message) {
				listener.switchDormFailed(message);
			}
			
			@Override
			public void onTokenOverdue() {
				listener.onTokenOverdue();
			}
		});
	}
	 
	public interface onDormsListener extends IBaseListener{
		public void getDormSucceed(List<Map> items);
		public void getDormFailed(String error);
	}
	
	public interface onSwitchListener extends IBaseListener{
		public void switchDormSucceed(List<Map> items);
		public void switchDormFailed(String error);
	}
	
}

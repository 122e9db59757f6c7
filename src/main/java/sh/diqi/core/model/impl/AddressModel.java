/*
 * Wraps three address requests, each a POST whose result goes to a listener interface declared
 * here: listing, deleting, and making one address the default. Delete and set-default send only
 * the address id in the body and hand back the returned list of address maps, so the caller can
 * refresh from the server's view. Every callback checks the listener for null, so passing null
 * just fires the request.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.network.Api;

public class AddressModel {

	public void getAddress(final onGetAddressListener listener){
		
		// No parameters or body are sent; the response is cast to a list of address maps without
		// checking.
		Api.call("POST", "addresses/list", null, null, new Api.Callback() {
			@Override
			public void onSuccess(Object data, String message) {
				List<Map> dataList = (List<Map>) data;
				if(listener != null){
					listener.getAddressSuccess(dataList);
				}
			}
			
			@Override
			public void onFail(String message) {
				if (listener != null) {
					listener.getAddressFailed(message);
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
	
	public void deleteAddress(Address address, final onDeleteAddressListener listener){
		Map<String, Object> postData = new HashMap<>();
		// The address itself must not be null. A non-numeric objectId falls back to id 0 instead
		// of failing, while "8" is sent as 8.
		int addressId = 0;
		try{
			addressId = Integer.parseInt(address.getObjectId());
		}catch (NumberFormatException ignored) {}
		postData.put("id", addressId);
		
		Api.call("POST", "addresses/delete", null, postData, new Api.Callback() {
			
			@Override
			public void onSuccess(Object data, String message) {
				// The delete response is cast to a list of address maps and passed on unchanged.
				List<Map> addresses = (List<Map>) data;
				if(listener != null){
					listener.deleteAddressSuccess(addresses);
				}
			}
			
			@Override
			public void onFail(String message) {
                if(listener != null){
                    listener.deleteAddressFailed(message);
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
	
	public void setDefaultAddress(Address address, final onSetDefaultAddressListener listener){
		Map<String, Object> postData = new HashMap<>();
		// Parses the id the same way as deleteAddress.
		int addressId = 0;
		try{
			addressId = Integer.parseInt(address.getObjectId());
		}catch (NumberFormatException ignored) {}
		postData.put("id", addressId);
		
		Api.call("POST", "addresses/default", null, postData, new Api.Callback() {
			
			@Override
			public void onSuccess(Object data, String message) {
				List<Map> addresses = (List<Map>) data;
				if(listener != null){
					listener.setDefaultAddressSuccess(addresses);
				}
			}
			
			@Override
			public void onFail(String message) {
                if(listener != null){
                    listener.setDefaultAddressFailed(message);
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
	
	/**
	 * Each listener also gets onTokenOverdue through IBaseListener, forwarded from the Api
	 * callback.
	 */
	public interface onGetAddressListener extends IBaseListener{
		public void getAddressSuccess(List<Map> items);
		public void getAddressFailed(String message);
	}
	
	public interface onDeleteAddressListener extends IBaseListener{
		public void deleteAddressSuccess(List<Map> addresses);
		public void deleteAddressFailed(String message);
	}
	
	public interface onSetDefaultAddressListener extends IBaseListener{
		public void setDefaultAddressSuccess(List<Map> addresses);
		public void setDefaultAddressFailed(String message);
	}
	
}

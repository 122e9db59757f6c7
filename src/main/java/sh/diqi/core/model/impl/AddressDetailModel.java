/*
 * Sends an address form to the server, creating an address when no existing Address is given and
 * updating it otherwise. The body carries the AddressInfo fields, plus the existing address's
 * numeric id on update. The outcome goes to the optional listener.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.model.entity.address.AddressInfo;
import sh.diqi.core.network.Api;

public class AddressDetailModel {

	public void submitAddress(Address address, AddressInfo info, final onSubmitAddressListener listener){
		Map<String,Object> postData = new HashMap<>();
		postData.put("name", info.getName());
		postData.put("mobile", info.getMobile());
		postData.put("province", info.getProvince());
		postData.put("city", info.getCity());
		postData.put("district", info.getDistrict());
		postData.put("detail", info.getDetail());
		// The id is sent as an int, so an objectId of "17" becomes 17, while a non-numeric one
		// leaves it at 0.
		if(address != null){
			int addressId = 0;
			try{
				addressId = Integer.parseInt(address.getObjectId());
			}catch (NumberFormatException ignored) {}
			postData.put("id", addressId);
		}
			
		// Whether address is null picks the endpoint, matching whether an id was put in the body.
		Api.call("POST",
				(address == null) ? "addresses/create" : String.format("addresses/update", address.getObjectId()), null, postData, new Api.Callback<Object>() {

					@Override
					public void onSuccess(Object data, String message) {
						if(listener != null){
							listener.submitAddressSuccess();
						}
					}
					

					@Override
					public void onFail(String message) {
						if(listener != null){
							listener.submitAddressFailed(message);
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

	
	public interface onSubmitAddressListener extends IBaseListener{
		public void submitAddressSuccess();
		public void submitAddressFailed(String message);
	}
	
}

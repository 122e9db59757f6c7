/*
 * Requests the city list and leaves all response handling to the given callback.
 */
package sh.diqi.core.model.impl;

import java.util.Map;

import sh.diqi.core.network.Api;

public class CityModel {

	public void getCities(Api.Callback<Map> callback) {
			Api.call("GET", "cities", null, null, callback);
	}

}

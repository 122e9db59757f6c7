/*
 * Sends a login request and relays the outcome to an OnLoginListener.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

public class LoginModel {

    /**
     * Mobile and password travel in the POST body with no query map. On success the listener gets
     * the server's result cast to a raw Map, and the cast throws ClassCastException for anything
     * else.
     */
    public void login(String mobile, String password, final OnLoginListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("mobile", mobile);
        data.put("password", password);
        Api.call("POST", "users/login", null, data, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map laInfoMap = (Map)result;
                listener.onLoginSuccess(laInfoMap);
            }

            @Override
            public void onFail(String message) {
                listener.onLoginFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnLoginListener extends IBaseListener {
        void onLoginSuccess(Map loginInfo);
        void onLoginFail(String message);
    }
}

/*
 * Sends the phone-based account requests: asking for a verification code, registering, and
 * resetting a password, each as one POST built from the caller's fields. Every method follows the
 * same shape: build a field map and call Api.call. On success the reply is cast to a Map for the
 * operation's own listener, on failure the error text is passed on, and on token expiry the method
 * inherited from IBaseListener is called. The listener may be null; each callback checks it first,
 * so passing null still fires the request but discards the result.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

public class VerifyFragmentModel {

    /**
     * The phone goes under the mobile key, next to the new password and the code, and the reply
     * map is passed to the listener unchanged.
     */
    public void resetPassword(String phone, String passwd, String code,
                              final onResetPasswordListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("password", passwd);
        map.put("code", code);

        Api.call("POST", "users/resetpassword", null, map, new Api.Callback() {
            @Override
            public void onSuccess(Object obj, String cursor) {
                // A reply that is not a Map throws a ClassCastException here, before the listener
                // is reached.
                Map ret = (Map) obj;
                if (listener != null) {
                    listener.onResetPasswordSucceed(ret);
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (listener != null) {
                    listener.onResetPasswordFailed(errMsg);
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
     * The action and type strings are sent exactly as given, so the caller's values decide which
     * kind of code request the server receives.
     */
    public void getCode(String phone, String action, String type, final onGetCodeListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("action", action);
        map.put("type", type);

        Api.call("POST", "verifications/requestcode", null, map, new Api.Callback() {
            @Override
            public void onSuccess(Object obj, String cursor) {
                Map ret = (Map) obj;
                if (listener != null) {
                    listener.onGetCodeSucceed(ret);
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (listener != null) {
                    listener.onGetCodeFailed(errMsg);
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
     * Takes phone, code and password in a different order than resetPassword; only the map keys
     * decide what the server reads, not the argument order.
     */
    public void register(String phone, String code, String pwd, final onRegisterListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        map.put("password", pwd);

        Api.call("POST", "users/register", null, map, new Api.Callback() {
            @Override
            public void onSuccess(Object obj, String cursor) {
                Map ret = (Map) obj;
                if (listener != null) {
                    listener.onRegisterSucceed(ret);
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (listener != null) {
                    listener.onRegisterFailed(errMsg);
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

    public interface onGetCodeListener extends IBaseListener {
        void onGetCodeSucceed(Map data);

        void onGetCodeFailed(String errorMsg);
    }

    public interface onRegisterListener extends IBaseListener {
        void onRegisterSucceed(Map data);

        void onRegisterFailed(String errorMsg);
    }

    public interface onResetPasswordListener extends IBaseListener {
        void onResetPasswordSucceed(Map data);

        void onResetPasswordFailed(String errorMsg);
    }
}

/*
 * Asks the backend for a RongCloud token for a user, then connects RongIM with it. A rejected
 * token triggers one re-request through the refresh action. A successful connection registers
 * RongCloudEvent's listeners. Request failures and connection errors end the attempt without any
 * report to the caller. logout disconnects the RongIM instance when one exists.
 */
package org.renrora.xiaohehe.rongapi;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.network.Api;

public class RongUtil {

    private static String TAG = "RongUtil";

    /**
     * Starts the flow with shouldRefresh false, so the first request uses the plain "token" action
     * and leaves room for one refresh.
     */
    public static void connectRongCloud(String userId) {
        requestToken(userId, false);
    }

    /**
     * The "token/refresh" action is used only after RongIM rejects a token, so a stale token leads
     * to at most one refresh request per connection attempt.
     */
    static void requestToken(final String userId, final boolean shouldRefresh) {

        String action = "token";
        if(shouldRefresh){
            action = "token/refresh";
        }
        // The display name sent is the user id itself, and the portrait is a fixed image address.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("name", userId);
        params.put("portraitUri", "http://static.example/logo.png");

        // onFail and onTokenOverdue are empty, so a failed token request simply ends the attempt.
        Api.call("GET", action, params, null, new Api.Callback() {
            @Override
            public void onSuccess(Object data, String message) {
                // The response must be a map holding "token" and "userId"; a null map or a missing
                // token means no connection is tried.
                @SuppressWarnings("unchecked")
                Map<String, Object> rong = (Map<String, Object>) data;
                if(rong != null) {

                    final String token = (String)rong.get("token");
                    // This local shadows the parameter, so a refresh request is sent with the user
                    // id returned by the server.
                    final String userId = (String)rong.get("userId");

                    if (token != null) {

                        // Any exception thrown by connect is printed and swallowed, so the caller
                        // never sees it.
                        try {
                            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {
                                    // An incorrect token triggers one refresh request; a
                                    // refreshed token that is also rejected is not retried.
                                    if (!shouldRefresh) {
                                        requestToken(userId, true);
                                    }
                                }

                                @Override
                                public void onSuccess(String s) {
                                    // Listeners are registered only once a connection succeeds.
                                    RongCloudEvent.setOtherListener();
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
            }

            @Override
            public void onTokenOverdue() {
            }
        });
    }

    /**
     * The null check keeps logout harmless when RongIM has no instance.
     */
    public static void logout() {
        if(RongIM.getInstance() != null)
            RongIM.getInstance().logout();
    }
}

/*
 * Declares the static post operations: send, collect, list posts and post options, and get a
 * token. Each takes the calling Activity and an Api.Callback typed to its result, which is a Map,
 * a List of Maps or a String.
 */
package org.renrora.xiaohehe.api;

import android.app.Activity;

import java.util.List;
import java.util.Map;

public class PostApi {

    public static void sendPost(Activity activity, Map<String, Object> data, Api.Callback<Map> callback) {

    }
    public static void getPosts(Activity activity, String token, Map<String, Object> options, Api.Callback<List<Map>> callback) {

    }
    public static void getPostOptions(Activity activity, Map<String, Object> options, Api.Callback<List<Map>> callback) {

    }
    public static void getToken(Activity activity, Api.Callback<Map> callback) {

    }
    public static void collect(Activity activity, Map<String, Object> data, Api.Callback<String> callback) {

    }
}

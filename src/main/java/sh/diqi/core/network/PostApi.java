/*
 * Thin wrappers that send post-related requests through Api.call, fixing the HTTP method and
 * resource path for each; the Activity argument is never used.
 */
package sh.diqi.core.network;

import android.app.Activity;

import java.util.List;
import java.util.Map;

public class PostApi {

    public static void sendPost(Activity activity, Map<String, Object> body, Api.Callback<Map> callback) {
        Api.call(Api.METHOD_POST, "posts/create", null, body, callback);
    }

    /**
     * groupId is used as the whole resource path, which call then prefixes with "/api/c/".
     */
    public static void getPosts(Activity activity, String groupId, final Map<String, Object> params, final Api.Callback<List<Map>> callback) {
        Api.call(Api.METHOD_GET, groupId, params, null, callback);
    }

    public static void getPostOptions(Activity activity, final Map<String, Object> params, final Api.Callback<List<Map>> callback) {
        Api.call(Api.METHOD_GET, "posts/options", params, null, callback);
    }

    public static void getToken(Activity activity, final Api.Callback<Map> callback) {
        Api.call(Api.METHOD_GET, "posts/uptoken", null, null, callback);
    }

    public static void collect(Activity activity, Map<String, Object> params, final Api.Callback<String> callback) {
        // The id from params builds the path, and the same params map is also sent as the JSON
        // body.
        Api.call(Api.METHOD_POST, "posts/" + params.get("id") + "/collect", null, params, callback);
    }
}

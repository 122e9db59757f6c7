/*
 * Fetches orders and vouchers by calling the cloud functions "orders" and "vouchers" in the
 * background with a parameter map built from the arguments. Each call keeps only a weak reference
 * to the calling activity. When the cloud function answers, the list and the error are wrapped in
 * a ResponseRunnable and posted to that activity's UI thread. If the activity has been
 * garbage-collected by then, the callback is never invoked.
 */
package org.renrora.xiaohehe.api;

import android.app.Activity;
import android.text.TextUtils;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderApi extends Api {

    /**
     * Order state codes. They are not contiguous (SHIPPING is 3, PAYING is 10), so compare against
     * the named constants rather than relying on ordering.
     */
    public static class Status {
        public static final int DISMISS = -1;
        public static final int FINISHED = 0;
        public static final int ORDERED = 1;
        public static final int PROCESSED = 2;
        public static final int SHIPPING = 3;
        public static final int PAYING = 10;
    }

    public static class Type {
        public static final int TAKEAWAY = 1;
        public static final int RECRUIT = 2;
        public static final int GOODS = 3;
        public static final int EXPRESS = 4;
    }

    public static void getOrders(
            final Activity activity,
            final int type,
            final int from,
            final int size,
            final Callback<List<Map>> callback) {
        // A weak reference lets the activity be collected while the request is still pending,
        // instead of the anonymous callback keeping it alive.
        final WeakReference<Activity> weakRefActivity = new WeakReference<>(activity);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("type", type);
        parameters.put("from", from);
        parameters.put("size", size);
        AVCloud.callFunctionInBackground("orders", parameters,
                new FunctionCallback<List<Map>>() {
                    @Override
                    public void done(List<Map> objects, AVException e) {
                        Activity curActivity = weakRefActivity.get();
                        // A collected activity means the response and any error are silently
                        // dropped, and callback never runs.
                        if (curActivity != null) {
                            curActivity.runOnUiThread(new ResponseRunnable<>(
                                    curActivity, callback, e, objects));
                        }
                    }
                }
        );
    }

    public static void getVouchers(
            final Activity activity,
            final String companyId,
            final int from,
            final int size,
            final boolean valid,
            final Callback<List<Map>> callback) {
        final WeakReference<Activity> weakRefActivity = new WeakReference<>(activity);
        Map<String, Object> parameters = new HashMap<>();
        // A non-empty companyId selects by company and sends no paging. With a null or empty
        // companyId, from and size are sent instead, so companyId "" with from 20 and size 10
        // sends {from:20, size:10, status:...}.
        if (!TextUtils.isEmpty(companyId)) {
            parameters.put("companyId", companyId);
        } else {
            parameters.put("from", from);
            parameters.put("size", size);
        }
        // The boolean becomes the server's status code: true sends 1 and false sends -1.
        parameters.put("status", valid ? 1 : -1);
        AVCloud.callFunctionInBackground("vouchers", parameters,
                new FunctionCallback<List<Map>>() {
                    @Override
                    public void done(List<Map> objects, AVException e) {
                        Activity curActivity = weakRefActivity.get();
                        if (curActivity != null) {
                            curActivity.runOnUiThread(new ResponseRunnable<>(
                                    curActivity, callback, e, objects));
                        }
                    }
                }
        );
    }
}

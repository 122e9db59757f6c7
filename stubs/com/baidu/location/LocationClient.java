// Stand-in for the Baidu location SDK (com.baidu.location), a device/outside positioning service
// that is not rebuilt here: a plain stand-in written from the app's calls alone. The position
// comes from the system properties location.lat and location.lng; without them there is no fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() reports one result to the listeners, on the main thread: type 61 (GPS fix) at the
 * latitude/longitude given by the system properties location.lat and location.lng, or type 62
 * (no basis for a position) when they are unset or not numbers. stop() drops a result not yet
 * delivered.
 */
public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private Runnable mPending;

    /**
     * Both arguments are ignored here, whereas the Baidu SDK uses the context and applies this
     * option's settings, such as the coordinate type, to the results it reports.
     */
    public LocationClient(Context context, LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void start() {
        if (mPending != null) {
            return;
        }
        final BDLocation location = readLocation();
        mPending = new Runnable() {
            @Override
            public void run() {
                mPending = null;
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        mHandler.post(mPending);
    }

    public void stop() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }

    private static BDLocation readLocation() {
        String lat = System.getProperty("location.lat");
        String lng = System.getProperty("location.lng");
        if (lat != null && lng != null) {
            try {
                return new BDLocation(BDLocation.TYPE_GPS_FIX,
                        Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
            } catch (NumberFormatException e) {
                // Not numbers: treated as no position.
            }
        }
        return new BDLocation(BDLocation.TYPE_NO_BASIS, 0, 0);
    }
}

// Stand-in for the Baidu location SDK (com.baidu.location), a device/outside positioning service
// that is not rebuilt here: a plain stand-in written from the app's calls alone. The position
// comes from the system properties location.lat and location.lng; without them there is no fix.
package com.baidu.location;

/** Told each location result. */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

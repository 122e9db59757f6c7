// Stand-in for the Baidu location SDK (com.baidu.location), a device/outside positioning service
// that is not rebuilt here: a plain stand-in written from the app's calls alone. The position
// comes from the system properties location.lat and location.lng; without them there is no fix.
package com.baidu.location;

/** One location result: a type code and, for a fix, the coordinates. */
public class BDLocation {

    /** A satellite (GPS) fix. */
    static final int TYPE_GPS_FIX = 61;
    /** No usable basis for a position. */
    static final int TYPE_NO_BASIS = 62;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;

    BDLocation(int locType, double latitude, double longitude) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}

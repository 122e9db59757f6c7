// Stand-in for the Baidu location SDK (com.baidu.location), a device/outside positioning service
// that is not rebuilt here: a plain stand-in written from the app's calls alone. The position
// comes from the system properties location.lat and location.lng; without them there is no fix.
package com.baidu.location;

/** Location settings; the coordinate type is kept but not applied (the given values are used). */
public class LocationClientOption {

    private String mCoorType;

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }
}

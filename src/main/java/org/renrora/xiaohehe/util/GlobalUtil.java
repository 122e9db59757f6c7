/*
 * Supplies a device identifier that is stored in Hawk under a single key and cached in a static
 * field. initUniqueID fills the cache: when nothing is stored, it builds an uppercase MD5 hex of
 * the telephony device id joined with the Wi-Fi MAC, then saves it. getUUID returns the cached or
 * stored value, so initUniqueID must run before it for a stable result.
 */
package org.renrora.xiaohehe.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.orhanobut.hawk.Hawk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class GlobalUtil {
    
    private static String uuid = null;
    private static String uniqueIdKey = "kUNIQUEID";
    
    /**
     * Reads Hawk and caches any stored value. When nothing is stored, the field stays null and
     * each call returns a different random UUID that is never saved.
     */
    public static String getUUID() {
        if (uuid == null) {
            uuid = Hawk.get(uniqueIdKey);
            if (uuid == null) {
                return UUID.randomUUID().toString();
            }
        }
        return uuid;
    }
    
    public static String genUniqueID(Context context) {
        TelephonyManager telephonyManager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifiManager =
            (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String device_id = telephonyManager.getDeviceId();
        // String concatenation turns a null device id or MAC into the text "null" rather than
        // failing.
        device_id += wifiManager.getConnectionInfo().getMacAddress();
        String md5_device_id = null;
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(device_id.getBytes(), 0, device_id.length());
            byte[] md5_bytes = md5.digest();
            md5_device_id = "";
            for (int i = 0; i < md5_bytes.length; i++) {
                // Masking with 0xff gives the unsigned byte value, 0 to 255. Values up to 0xf get
                // a leading zero, so every byte becomes two hex digits (for example, byte 0x0a
                // becomes "0a"), and the 16-byte digest gives 32 characters.
                int v = md5_bytes[i] & 0xff;
                if (v <= 0xf) {
                    md5_device_id += "0";
                }
                md5_device_id += Integer.toHexString(v);
            }
            md5_device_id = md5_device_id.toUpperCase();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5_device_id.toUpperCase();
    }
    
    public static void initUniqueID(Context context) {
        if (uuid == null) {
            uuid = Hawk.get(uniqueIdKey);
            if (uuid == null) {
                uuid = genUniqueID(context);
                Hawk.put(uniqueIdKey, uuid);
            }
        }
    }
}

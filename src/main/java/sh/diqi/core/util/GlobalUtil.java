/*
 * Supplies a per-install identifier stored under one Hawk key and cached in a static field.
 * initUniqueID loads the stored id, or builds one from an MD5 of the device id plus the Wi-Fi MAC
 * and saves it; getUUID then returns the cached value.
 */
package sh.diqi.core.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.orhanobut.hawk.Hawk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class GlobalUtil {


    private static String uniqueId = null;
    private static String uniqueIdKey = "kUNIQUEID";

    public static String getUUID() {
        if(uniqueId!=null){
            return uniqueId;
        }else{
            uniqueId = (String)Hawk.get(uniqueIdKey);
            // With nothing stored, a random UUID is returned but neither cached nor saved, so each
            // such call can yield a different value.
            return uniqueId==null? UUID.randomUUID().toString():uniqueId;
        }
    }


    public static String genUniqueID(final Context context){
        String tmDevice = null;
        String wifiAddr = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tmDevice = tm.getDeviceId();
        String result = tmDevice;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        //获取mac地址
        wifiAddr = info.getMacAddress();
        result += wifiAddr;
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.update(result.getBytes(), 0, result.length());
        byte p_md5Data[] = messageDigest.digest();
        result = "";
        // Hex-encodes the 16 digest bytes, padding values up to 0xF with a leading zero so each
        // byte gives two uppercase characters.
        for (int i = 0; i < p_md5Data.length; i++) {
            int b = (0xFF & p_md5Data[i]);
            if (b <= 0xF)
                result += "0";
            result += Integer.toHexString(b).toUpperCase();
        }

        return result.toUpperCase();
    }
    public static void initUniqueID(final Context context){
        if(uniqueId!=null) return;
        uniqueId = (String)Hawk.get(uniqueIdKey);
        if(uniqueId==null) {
            uniqueId = genUniqueID(context);
            Hawk.put(uniqueIdKey, uniqueId);
        }
    }
}

/*
 * Reads two device values: the default locale as a string and, only while Wi-Fi is enabled, the
 * MAC address from the current connection info.
 */
package net.garvotro.mobile2.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class DeviceUtil {

    /**
     * The result is Locale.toString form, such as en_US.
     */
    public static String getStrLanguage(Context context){
        String strLanguage = Locale.getDefault().toString();
        return strLanguage;
    }

    public static String getMacAddress(Context context){
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        String strMac;
        // With Wi-Fi off, an empty string is returned without querying connection info.
        if (wm.isWifiEnabled()) {
            WifiInfo wi = wm.getConnectionInfo();
            strMac = wi.getMacAddress();
        }else{
            strMac = "";
        }

        return strMac;
    }

}

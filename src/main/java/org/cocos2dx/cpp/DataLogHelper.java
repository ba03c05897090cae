/*
 * Builds a single '#'-separated record of channel, device and system data, and turns the operator
 * and the network into small integer codes. getDeviceInfo calls getOperators and getNetworkType
 * while it assembles the record. getDeviceInfo and getNetworkType reach system services through
 * the shared sAppActivity, so it must be set first. If the manifest metadata can't be read,
 * defaults stay in place. Null values returned by the system appear in the record as the text
 * null.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DataLogHelper extends AppHelper {
    /**
     * Fixed first field of every record.
     */
    private static String mainChannelID="js";
    public static String getDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) sAppActivity.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager)sAppActivity.getSystemService(Context.WIFI_SERVICE);
        String strIMEI = tm.getDeviceId();
        // The third field packs three comma-separated values: device ID, subscriber ID and Wi-Fi
        // MAC. A null ID is appended as the text null, giving for example null,null, and the MAC
        // stays empty when no Wi-Fi info exists.
        strIMEI += ",";
        logDebug("DataLogHelper phoneID:" + strIMEI);

        String subscriberId = tm.getSubscriberId();
        strIMEI += subscriberId;
        strIMEI += ",";
        logDebug("DataLogHelper subscriberId:" + subscriberId);

        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String strWifi = "";
        if (info != null) strWifi = info.getMacAddress();

        // Computed and logged only; it is not part of the returned record.
        String strHasSIM = tm.getSimState() == TelephonyManager.SIM_STATE_READY ? "true" : "false";
        logDebug(strHasSIM);

        strIMEI += strWifi;

        String phoneModel = android.os.Build.MODEL;
        if (phoneModel == null) phoneModel = "0";
        String androidType = "";
        // SDK and release are joined with no separator, so SDK 19 with release 4.4.2 gives
        // 194.4.2.
        androidType += android.os.Build.VERSION.SDK;
        androidType += android.os.Build.VERSION.RELEASE;
            
        String subChannelID = "";
        String batchVersion = "1.0";
        String loginType = "0";
        // If metaData is null, the first get throws and all three values keep their defaults. A
        // missing key instead yields the text null, because "" + null is "null".
        try {
            ApplicationInfo ai = sAppActivity.getPackageManager().getApplicationInfo(sAppActivity.getPackageName(), PackageManager.GET_META_DATA);
            subChannelID = "" + ai.metaData.get("SUB_CHANNEL_ID");
            batchVersion = "" + ai.metaData.get("BATCH_VERSION");
            loginType = "" + ai.metaData.get("LOGIN_TYPE");
        } catch (Exception e) {
            e.printStackTrace(); 
        }

        // "mainChannelID#subChannelID#imei#mno_type#osType#osModel#netType#batchVer#LOGIN_TYPE";
        String strGameData = "";
        // Field order is main channel, sub channel, IDs, operator code, OS version, model, network
        // code, batch version and login type. Every field, the last included, is followed by #.
        strGameData += mainChannelID;
        strGameData += "#";

        strGameData += subChannelID;
        strGameData += "#";

        strGameData += strIMEI;
        strGameData += "#";

        strGameData += getOperators(subscriberId);
        strGameData += "#";

        strGameData += androidType;
        strGameData += "#";

        strGameData += phoneModel;
        strGameData += "#";

        strGameData += getNetworkType();
        strGameData += "#";

        strGameData += batchVersion;
        strGameData += "#";

        strGameData += loginType;
        strGameData += "#";

        return strGameData;
    }

    /**
     * Returns 0 for a null IMSI or any prefix not listed; for example, an IMSI starting 46001
     * gives 2. The result is only returned and logged, not stored in s_operatorsID.
     */
    public static int getOperators(String IMSI) {
        /*
        * IMSI中国移动的代码是46000 46002 46007
        * IMSI中国联通的代码是46001和46006
        * IMSI中国电信的代码是46003和46005
        * 中国的国家代码是460
        * */
        int operatorsID = 0;
        if (IMSI != null) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                operatorsID = 1;
            } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                operatorsID = 2;
            } else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                operatorsID = 3;
            }
        }
        logDebug("operatorsID:" + operatorsID);
        return operatorsID;
    }

    public static int getNetworkType() {
        ConnectivityManager connectMgr = (ConnectivityManager) sAppActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        int networkType = 0;
        // No active network, or a type other than Wi-Fi or mobile, gives 0; Wi-Fi gives 2 and
        // mobile gives 1.
        if(info != null) {
            if(info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 2;
            } else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = 1;
            }
        }
        logDebug("network type:" + networkType);
        return networkType;
    }
}

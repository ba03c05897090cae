/*
 * Checks DataLogHelper's static readers: the operator code taken from the IMSI prefix, a
 * network-type code from the active connection, and a '#'-separated device info string.
 * Robolectric shadows fake the telephony, Wi-Fi and connectivity services.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class DataLogHelperTest extends GameTestBase {
    @Test
    public void operatorsFollowTheImsiPrefix() {
        // The first five digits decide the code: 46000, 46002 and 46007 give 1; 46001 and 46006
        // give 2; 46003 and 46005 give 3. Each IMSI is passed as the assertion message, so a
        // failure names its case.
        for (String imsi : new String[] {"460001234567890", "460021234567890", "460071234567890"}) {
            assertEquals(imsi, 1, DataLogHelper.getOperators(imsi));
        }
        for (String imsi : new String[] {"460011234567890", "460061234567890"}) {
            assertEquals(imsi, 2, DataLogHelper.getOperators(imsi));
        }
        for (String imsi : new String[] {"460031234567890", "460051234567890"}) {
            assertEquals(imsi, 3, DataLogHelper.getOperators(imsi));
        }
        // A null ID and a prefix outside these, such as 31026, both fall back to 0.
        assertEquals(0, DataLogHelper.getOperators(null));
        assertEquals(0, DataLogHelper.getOperators("310260123456789"));
    }

    @Test
    public void networkTypeIsWifiMobileOrNone() {
        AppActivity activity = launch(CHINA_MOBILE_IMSI);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);

        // Wi-Fi gives 2, mobile gives 1, and no active network gives 0.
        setActiveNetwork(connectivity, ConnectivityManager.TYPE_WIFI);
        assertEquals(2, DataLogHelper.getNetworkType());
        setActiveNetwork(connectivity, ConnectivityManager.TYPE_MOBILE);
        assertEquals(1, DataLogHelper.getNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, DataLogHelper.getNetworkType());
    }

    @Test
    public void deviceInfoJoinsPhoneSimAndManifestData() {
        AppActivity activity = launch(CHINA_MOBILE_IMSI);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("867530900000001");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("02:00:00:00:00:01");
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        setActiveNetwork(activity.getSystemService(ConnectivityManager.class), ConnectivityManager.TYPE_WIFI);

        // The expected fields are "js" and "10001", then device ID, IMSI and MAC joined by commas,
        // then "1". Next comes SDK and release run together with no separator, then the model.
        // After that comes "2", which matches the Wi-Fi network code set just above, then "1.0"
        // and "0", and the string ends with a trailing '#'.
        assertEquals("js#10001#867530900000001," + CHINA_MOBILE_IMSI + ",02:00:00:00:00:01#1#"
                        + Build.VERSION.SDK + Build.VERSION.RELEASE + "#" + Build.MODEL + "#2#1.0#0#",
                DataLogHelper.getDeviceInfo());
    }

    /**
     * Builds a connected, available NetworkInfo of the given type with subtype 0, and installs it
     * as the active network in place of any earlier one.
     */
    private static void setActiveNetwork(ConnectivityManager connectivity, int type) {
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}

/*
 * Stand-in for China Telecom's billing SDK (cn.egame.terminal.paysdk.EgamePay), with only the members
 * PayHelper calls. No UI, network or SMS: a purchase is reported at once on the calling thread, failed
 * (payFailed with error code -1) unless a test's own call set sPaid, then successful (paySuccess).
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
    public static boolean sPaid = false;

    public static void init(Activity activity) {
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        if (sPaid) {
            listener.paySuccess(params);
        } else {
            listener.payFailed(params, -1);
        }
    }
}

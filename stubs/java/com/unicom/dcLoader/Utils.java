/*
 * Stand-in for China Unicom's billing SDK (com.unicom.dcLoader.Utils), with only the members PayHelper
 * calls. No UI, network or SMS: a purchase is reported at once on the calling thread, failed (status 2,
 * with an error text) unless a test's own call set sPaid, then successful (status 1).
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
    public static boolean sPaid = false;
    private static final Utils sInstance = new Utils();

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int status, int flag, String error);
    }

    public static Utils getInstances() {
        return sInstance;
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void pay(Context context, String payCode, UnipayPayResultListener listener) {
        if (sPaid) {
            listener.PayResult(payCode, 1, 0, null);
        } else {
            listener.PayResult(payCode, 2, 0, "not paid");
        }
    }
}

/*
 * Stand-in for China Mobile's billing SDK (cn.cmgame.billing.api.GameInterface), with only the members
 * PayHelper calls. No UI, network or SMS: a purchase is reported at once on the calling thread, failed
 * (result 2) unless a test's own call set sPaid, then successful (result 1).
 */
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameInterface {
    public static boolean sPaid = false;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public static void initializeApp(Activity activity) {
    }

    public static void doBilling(Activity activity, boolean isRepeated, boolean useSms,
                                 String billingIndex, String cpParam, IPayCallback callback) {
        callback.onResult(sPaid ? 1 : 2, billingIndex, null);
    }

    public static boolean isMusicEnabled() {
        return true;
    }
}

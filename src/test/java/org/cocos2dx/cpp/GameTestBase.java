/*
 * Shared Robolectric setup. launch fakes the SIM and the phone-state permission before building
 * the activity. runMainLooper drains the main thread's queue. gameCalls returns the recorded
 * native calls in order.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches AppActivity on a phone with the given SIM and reads what the game's C++ side was told. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    static final String CHINA_MOBILE_IMSI = "460001234567890";
    static final String TELECOM_IMSI = "460031234567890";

    AppActivity launch(String imsi) {
        Application application = RuntimeEnvironment.getApplication();
        // AppActivity.onCreate reads the subscriber ID, which needs this permission, so it is
        // granted before the activity is built.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The ID goes on the application's TelephonyManager, which the activity reads during
        // onCreate.
        shadowOf(application.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        // setup() drives the activity through create, start, resume and visible, so onResume has
        // reached PayHelper as well.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> gameCalls() {
        List<String> calls = new ArrayList<String>();
        // ShadowLog keeps entries until it is reset, so the list holds every call since the last
        // reset.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
            calls.add(item.msg);
        }
        return calls;
    }
}

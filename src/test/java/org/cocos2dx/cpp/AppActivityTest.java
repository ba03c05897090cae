/*
 * Launches AppActivity on different SIMs and checks three things: the activity registers itself,
 * it picks an operator code, and PayHelper's static entry points reach the window and the native
 * side.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppActivityTest extends GameTestBase {
    @Test
    public void startsTheBillingOfTheSimsOperator() {
        AppActivity activity = launch(CHINA_MOBILE_IMSI);
        assertSame(activity, AppHelper.sAppActivity);
        assertEquals(1, AppHelper.s_operatorsID);
        assertNotNull(PayHelper.s_instance.mPayCallback);

        // A second launch in the same test replaces AppHelper.sAppActivity and
        // PayHelper.s_instance, so the assertions below see the TELECOM_IMSI setup.
        activity = launch(TELECOM_IMSI);
        assertSame(activity, AppHelper.sAppActivity);
        assertEquals(3, AppHelper.s_operatorsID);
        assertNull(PayHelper.s_instance.mPayCallback);
        // On this SIM no pay callback is kept, and a receiver for ACTION_SMS_SEND is registered
        // with the application instead.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(PayHelper.s_instance.ACTION_SMS_SEND)));
    }

    @Test
    public void hideSystemUIGoesImmersiveFullScreen() {
        AppActivity activity = launch(CHINA_MOBILE_IMSI);

        PayHelper.hideSystemUI();
        // The queued main-thread work must run before the window flags are read.
        runMainLooper();

        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The mask keeps other visibility bits from failing the comparison.
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
    }

    @Test
    public void exitGameTellsTheGame() {
        launch(CHINA_MOBILE_IMSI);

        PayHelper.exitGame();

        // Exactly one native call must be recorded under the game's log tag.
        assertEquals(Arrays.asList("nativeExitGame()"), gameCalls());
    }
}

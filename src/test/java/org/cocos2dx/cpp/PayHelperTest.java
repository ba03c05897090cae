/*
 * Drives PayHelper's billing by payment ID: "13", "3" and "12" go through the GameInterface, Utils
 * and EgamePay classes, "14" sends an SMS, and an unknown ID bills nothing. Each test checks the
 * toast shown and the native callback logged. Further tests cover the toast helper, the message
 * box and the music setting.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.telephony.SmsManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class PayHelperTest extends GameTestBase {
    @Before
    public void unpaid() {
        // These flags are static and survive between tests, so each test starts with every
        // purchase failing until it sets a flag itself.
        GameInterface.sPaid = false;
        Utils.sPaid = false;
        EgamePay.sPaid = false;
    }

    /**
     * Always passes payID 5 and fixed details: the SMS test shows the second argument is the
     * destination number and the fifth is the message text. Idling the looper lets queued toasts
     * and callbacks run before the checks.
     */
    private static void pay(String paymentID, int payID) {
        PayHelper.setPaymentID(paymentID);
        PayHelper.pay(payID, "10660001", "gem", "2", "buy gem");
        runMainLooper();
    }

    /**
     * Resets the log after checking, so the next pay in the same test again expects a single call.
     */
    private static void assertOutcome(String toast, String gameCall) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(gameCall), gameCalls());
        ShadowLog.reset();
    }

    @Test
    public void chinaMobileBillsThroughItsSdk() {
        launch(CHINA_MOBILE_IMSI);

        pay("13", 5);
        // GameInterface reports result 2 here. The game then hears nativeOnPayFailed(-1), not the
        // payID 5.
        assertOutcome("购买失败！", "nativeOnPayFailed(-1)");
        GameInterface.sPaid = true;
        pay("13", 5);
        assertOutcome("购买成功！", "nativeOnPaySuccessful(-1)");
    }

    @Test
    public void chinaMobileChannelOnAnotherSimReportsFailure() {
        launch(TELECOM_IMSI);

        // On the TELECOM_IMSI SIM, ID "13" still reaches the game as a failure; the toast is not
        // checked.
        pay("13", 5);

        assertEquals(Arrays.asList("nativeOnPayFailed(-1)"), gameCalls());
    }

    @Test
    public void unicomBillsThroughItsSdk() {
        launch(CHINA_MOBILE_IMSI);

        pay("3", 5);
        assertOutcome("购买失败：not paid", "nativeOnPayFailed(-1)");
        Utils.sPaid = true;
        pay("3", 5);
        assertOutcome("购买成功", "nativeOnPaySuccessful(-1)");
    }

    @Test
    public void telecomBillsThroughItsSdk() {
        launch(TELECOM_IMSI);

        pay("12", 5);
        // The EgamePay listener gets error code -1, which shows up in the toast. Unlike the other
        // two classes, the native call carries payID 5.
        assertOutcome("购买失败:-1", "nativeOnPayFailed(5)");
        EgamePay.sPaid = true;
        pay("12", 5);
        assertOutcome("购买成功", "nativeOnPaySuccessful(5)");
    }

    @Test
    public void smsChannelSendsPayKeyTheContentAndReportsItsResult() throws Exception {
        launch(TELECOM_IMSI);

        pay("14", 5);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10660001", sms.getDestinationAddress());
        assertEquals("buy gem", sms.getText());

        // The same sent intent is fired twice, once with RESULT_OK and once with a generic
        // failure. Each result is handled through a broadcast, so the looper is idled before
        // checking its outcome.
        sms.getSentIntent().send(Activity.RESULT_OK);
        runMainLooper();
        assertOutcome("购买成功", "nativeOnPaySuccessful(-1)");
        sms.getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        runMainLooper();
        assertOutcome("购买失败", "nativeOnPayFailed(-1)");
    }

    @Test
    public void unknownPaymentIDBillsNothing() {
        launch(TELECOM_IMSI);

        // ID "99" matches no channel, so there is neither a native call nor a toast.
        pay("99", 5);

        assertTrue(gameCalls().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void musicSettingComesFromChinaMobileSdk() {
        // Called without launching an activity.
        assertTrue(PayHelper.isOpenMusic());
    }

    @Test
    public void showTextMessageShowsAToast() {
        launch(CHINA_MOBILE_IMSI);

        PayHelper.showTextMessage("hello");
        runMainLooper();

        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    private AlertDialog showMessageBox() {
        launch(CHINA_MOBILE_IMSI);
        // Tag 7 comes back as the first argument of nativeHandleMessage.
        PayHelper.messageBox(7, "Quit?", "Leave the game");
        runMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void messageBoxConfirmTellsTheGame() {
        AlertDialog dialog = showMessageBox();
        assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
        assertEquals("Leave the game", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog and reports 1 for tag 7.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("nativeHandleMessage(7, 1)"), gameCalls());
    }

    @Test
    public void messageBoxIgnoresBackAndReportsItsCancelButton() {
        AlertDialog dialog = showMessageBox();
        // Back neither dismisses the dialog nor notifies the game. Only the positive button then
        // reports, with 0.
        dialog.onBackPressed();
        runMainLooper();
        assertTrue(dialog.isShowing());
        assertTrue(gameCalls().isEmpty());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runMainLooper();
        assertEquals(Arrays.asList("nativeHandleMessage(7, 0)"), gameCalls());
    }
}

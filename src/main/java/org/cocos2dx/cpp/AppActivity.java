/*
 * Starts the game activity: onCreate stores the activity in AppHelper.sAppActivity, turns the
 * SIM's subscriber ID into an operator code through DataLogHelper.getOperators, then builds a
 * PayHelper and forwards each later lifecycle step to it. hideSystemUI switches the window to
 * sticky immersive full screen.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Stays null until onCreate, so onResume, onPause and onDestroy depend on onCreate having run
     * first.
     */
    private AppHelper mPayHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.sAppActivity = this;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Set before the PayHelper is built. AppActivityTest shows that the helper's setup differs
        // by operator code.
        AppHelper.s_operatorsID = DataLogHelper.getOperators(tm.getSubscriberId());
        mPayHelper = new PayHelper();
        mPayHelper.onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPayHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPayHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        // The helper is shut down before the activity's own teardown.
        mPayHelper.onDestroy();
        super.onDestroy();
    }

    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

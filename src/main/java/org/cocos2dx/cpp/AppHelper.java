/*
 * Shared base for the helper classes: it holds the activity and operator code as static state,
 * gives empty lifecycle hooks for subclasses to override, and logs or toasts messages.
 */
package org.cocos2dx.cpp;

import android.util.Log;
import android.widget.Toast;

public class AppHelper {
    public static AppActivity sAppActivity = null;
    public static int s_operatorsID = 0;
    
    public void onCreate() {
        
    }
    
    public void onDestroy() {
        
    }
    
    public void onResume() {
        
    }
    
    public void onPause() {
        
    }
    
    public static void logDebug(String message) {
        Log.d("ZombieKiller", message);
    }
    
    public static void showText(String message) {
        logDebug(message);
        // sAppActivity must be set before this runs, and the caller must be on a thread that has a
        // Looper for the toast to show.
        Toast.makeText(sAppActivity, message, Toast.LENGTH_SHORT).show();
    }
}

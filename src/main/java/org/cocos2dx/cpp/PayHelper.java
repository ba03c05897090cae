/*
 * Routes purchases, dialogs and exit requests from native code to a billing SDK or an SMS send,
 * and reports each outcome back through native callbacks. The static entry points use the instance
 * stored by onCreate and post a Message to a Handler, so the work runs on the Handler's thread,
 * where PayHandler dispatches on the message code. onCreate initialises an SDK chosen by
 * s_operatorsID, while onPay picks the payment path from s_paymentID. Both must therefore be set
 * before pay is called. Results reach native code as success, failure or cancel, mostly with payID
 * -1.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayHelper extends AppHelper {
    /**
     * Set in onCreate. pay, messageBox, showTextMessage and hideSystemUI dereference it, so
     * calling them before onCreate throws NullPointerException.
     */
    static PayHelper s_instance = null;
    /**
     * Selects the branch in onPay. Only 13, 3, 14 and 12 start a payment; any other value just
     * logs.
     */
    public static String s_paymentID = "13";

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs PayHelper, and all posted work runs on that thread.
     */
    private Handler mPayHandler = new PayHandler();

    GameInterface.IPayCallback mPayCallback = null;
    /**
     * Non-null only after initTelecomXinSdk has registered it, and onDestroy unregisters it only
     * in that case.
     */
    private BroadcastReceiver mSmsSendReceiver = null;

    public PayHelper() {
    }
    
    public void onCreate() {
        logDebug("payhelper onCreate");
        s_instance = this;
        // Only operator codes 1 and 3 initialise anything. Other codes leave mPayCallback null and
        // register no receiver.
        if (s_operatorsID == 1) {
            initMobileSdk();
        } else if (s_operatorsID == 3) {
            initTelecomXinSdk();
        }
    }
    
    public void onDestroy() {
        if (mSmsSendReceiver != null) {
            sAppActivity.unregisterReceiver(mSmsSendReceiver);
        }
    }

    public void onResume() {
        // Lifecycle events reach Utils only when the operator code is 1.
        if (s_operatorsID == 1) {
            Utils.getInstances().onResume(sAppActivity);
        }
    }
    
    public void onPause() {
        if (s_operatorsID == 1) {
            Utils.getInstances().onPause(sAppActivity);
        }
    }

    void initMobileSdk() {
        logDebug("payhelper initMobileSdk");
        // Maps the billing result: 1 is success, 2 is failure, and any other code is cancel. The
        // toast is raised directly from this callback, and native code receives -1 rather than a
        // payID.
        mPayCallback = new GameInterface.IPayCallback() {
            @Override
            public void onResult(int resultCode, String billingIndex, Object obj) {
                switch (resultCode) {
                case 1:
                    showText("购买成功！");
                    nativeOnPaySuccessful(-1);
                    break;

                case 2:
                    showText("购买失败！");
                    nativeOnPayFailed(-1);
                    break;

                default:
                    showText("购买取消！");
                    nativeOnPayCanceled(-1);
                    break;
                }
            }
        };
        GameInterface.initializeApp(sAppActivity);
    }

    final String ACTION_SMS_SEND = "lab.sodino.sms.send";
    private static final String EXTRA_SMS_SEND_TOKEN = "sms_send_token";
    /**
     * Random for each PayHelper instance. It is attached to every SMS sent-intent and checked by
     * the receiver, which ignores broadcasts that lack it.
     */
    private final String mSmsSendToken = UUID.randomUUID().toString();
    void initTelecomXinSdk() {
        logDebug("payhelper initTelecomXinSdk");
        // Once the token matches, anything other than this action with RESULT_OK counts as
        // failure. So a send error from SmsManager reports nativeOnPayFailed(-1).
        sAppActivity.registerReceiver(mSmsSendReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!mSmsSendToken.equals(intent.getStringExtra(EXTRA_SMS_SEND_TOKEN))) {
                    return;
                }
                if (intent.getAction().equals(ACTION_SMS_SEND) && getResultCode() == Activity.RESULT_OK) {
                    nativeOnPaySuccessful(-1);
                    sendShowTextMessage("购买成功");
                } else {
                    nativeOnPayFailed(-1);
                    sendShowTextMessage("购买失败");
                }
            }
        }, new IntentFilter(ACTION_SMS_SEND));
        EgamePay.init(sAppActivity);
    }

    /********************/
    /*** 不同支付方式区分著数码的支付函数  ****/
    /********************/
    public void onPayAnd(PayInfo payInfo) {
        try {
            // An exception thrown synchronously by doBilling is reported as failure with -1. Later
            // results arrive through mPayCallback, which is null unless initMobileSdk ran.
            GameInterface.doBilling(sAppActivity, true, true, payInfo.payKey, null, mPayCallback);
        } catch (Exception e) {
            e.printStackTrace();
            nativeOnPayFailed(-1);
        }
    }

    // 联通的支付
    public void onPayWo(PayInfo payInfo){
        Utils.getInstances().pay(sAppActivity, payInfo.payKey,
            new Utils.UnipayPayResultListener() {
                @Override
                public void PayResult(String paycode,
                                      int status, int flag, String error) {
                    // Status 1 is success and 2 is failure, shown with the SDK's error text.
                    // Status 3 is cancel with no toast, and any other status is ignored.
                    switch (status) {
                    case 1:
                        nativeOnPaySuccessful(-1);
                        showTextMessage("购买成功");
                        break;
                    case 2:
                        nativeOnPayFailed(-1);
                        showTextMessage("购买失败："+error);
                        break;
                    case 3:
                        nativeOnPayCanceled(-1);

                        break;
                    default:

                    }
                }
            });
    }

    public void onPayAIDM(PayInfo payInfo) {
        // payKey is used as the destination number and content as the SMS body. The result comes
        // back through the receiver registered in initTelecomXinSdk, not here.
        sendSMS(payInfo.payID, payInfo.payKey, payInfo.content);
    }

    public void onPayAiYouXi(PayInfo payInfo) {
        HashMap<String, String> payParams = new HashMap<String, String>();
        // 商品简称
        payParams.put("toolsAlias", payInfo.payKey);
        // 支付优先级，取值sms
        payParams.put("priority", "sms");

        // Copied to a final local so the anonymous listener can report the real payID, where the
        // other paths pass -1.
        final int payID = payInfo.payID;
        EgamePay.pay(sAppActivity, payParams, new EgamePayListener() {
            @Override
            public void paySuccess(Map<String, String> params) {
                nativeOnPaySuccessful(payID);
                showTextMessage("购买成功");
            }

            @Override
            public void payFailed(Map<String, String> params, int errorInt) {
                nativeOnPayFailed(payID);
                showTextMessage("购买失败:"+errorInt);
            }

            @Override
            public void payCancel(Map<String, String> params) {
                nativeOnPayCanceled(payID);
                showTextMessage("购买取消");
            }
        });
    }

    /**
     * For example, after setPaymentID("14"), pay posts message 1, PayHandler calls onPay, and
     * onPayAIDM sends an SMS.
     */
    public void onPay(PayInfo payInfo) {
        if (s_paymentID.equals("13")) {
            logDebug("onPayAnd");
            onPayAnd(payInfo);
        } else if (s_paymentID.equals("3")) {
            logDebug("onPayWo");
            onPayWo(payInfo);
        } else if (s_paymentID.equals("14")) {
            logDebug("onPayAIDM");
            onPayAIDM(payInfo);
        } else if (s_paymentID.equals("12")) {
            logDebug("onPayAiYouXi");
            onPayAiYouXi(payInfo);
        } else {
            logDebug("no pay");
        }
    }

    /********************/
    /*** 显示MessageBox ****/
    /********************/
    public void onShowMessageBox(final MessageInfo messageInfo) {
        // A one-element array lets the anonymous listeners share a flag. It records that a button
        // already produced a result, so onDismiss does not also report -1.
        final boolean[] answered = {false};
        AlertDialog dialog = new AlertDialog.Builder(sAppActivity)
            .setTitle(messageInfo.title)
            .setMessage(messageInfo.content)
            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Reports 1. The flag stops the dismissal that follows the click from also
                    // reporting -1.
                    answered[0] = true;
                    nativeHandleMessage(messageInfo.id, 1);
                }
            }).show();
        // Once this is set, the back key and outside touches can't cancel the dialog, so cancel
        // comes only from the cancel button.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                answered[0] = true;
                nativeHandleMessage(messageInfo.id, 0);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Any dismissal with no recorded answer reports -1 to native code.
                if (!answered[0]) {
                    nativeHandleMessage(messageInfo.id, -1);
                }
            }
        });
    }

    public void sendSMS(int id, String phoneNumber, String message) {
        SmsManager sms = SmsManager.getDefault();
        Intent sentIntent = new Intent(ACTION_SMS_SEND);
        // Limiting the intent to this package and adding the token let the receiver pick out its
        // own sent reports.
        sentIntent.setPackage(sAppActivity.getPackageName());
        sentIntent.putExtra(EXTRA_SMS_SEND_TOKEN, mSmsSendToken);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every send and
        // refreshes its extras.
        PendingIntent sentPI = PendingIntent.getBroadcast(sAppActivity, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Only a sent report is requested, with no delivery intent, so success means the message
        // was sent, not that it was delivered.
        sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
    }

    /**
     * Holds dialog data while it crosses the Handler; id is passed back unchanged in
     * nativeHandleMessage.
     */
    class MessageInfo {
        int id;
        String title;
        String content;

        public MessageInfo(int id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }
    }

    public void sendPayMessage(int payID, String payKey, String name, String price, String content) {
        Message msg = new Message();
        // PayHandler codes are 1 pay, 2 toast, 3 message box, 4 hide system UI and 5 exit; each
        // sender below picks one.
        msg.what = 1;
        msg.obj = new PayInfo(payID, payKey, name, price, content);
        mPayHandler.sendMessage(msg);
    }

    public void sendMessageBoxMessage(int id, String title, String content) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = new MessageInfo(id, title, content);
        mPayHandler.sendMessage(msg);
    }

    public void sendShowTextMessage(String content) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = content;
        mPayHandler.sendMessage(msg);
    }

    public void sendHideSystemUIMessage() {
        Message msg = new Message();
        msg.what = 4;
        mPayHandler.sendMessage(msg);
    }

    public void sendExitAppMessage() {
        Message msg = new Message();
        msg.what = 5;
        mPayHandler.sendMessage(msg);
    }

    /********************/
    /**** C++调用函数 ******/
    /********************/
    public static void pay(int payID, String payKey, String name, String price, String content) {
        // Posts instead of calling onPay directly, so the billing UI runs on the Handler's thread
        // whichever thread native code calls from.
        s_instance.sendPayMessage(payID, payKey, name, price, content);
    }

    public static void messageBox(int id, String title, String content) {
        s_instance.sendMessageBoxMessage(id, title, content);
    }

    public static void showTextMessage(String content) {
        s_instance.sendShowTextMessage(content);
    }

    public static void setPaymentID(String id) {
        s_paymentID = id;
    }

    public static void hideSystemUI() {
        s_instance.sendHideSystemUIMessage();
    }

    public static void exitGame() {
        // Leaves shutdown to native code, unlike exitApp, which ends the process at once without
        // lifecycle callbacks.
        nativeExitGame();
    }

    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static boolean isOpenMusic() {
        // Answered by GameInterface whatever the operator code is.
        return GameInterface.isMusicEnabled();
    }
    
    /********************/
    /* C++被调用的接口 ****/
    /********************/
    public static native void nativeExitGame();
    public static native void nativeOnPaySuccessful(int payID);
    public static native void nativeOnPayFailed(int payID);
    public static native void nativeOnPayCanceled(int payID);
    public static native void nativeCancelPay(int payID);
    public static native void nativeHandleMessage(int id, int result);
    
    
    
    /********************/
    /*** 内部使用的类 *****/
    /********************/
    class PayInfo {
        int payID;
        String payKey;
        String name;
        String price;
        String content;

        public PayInfo(int payID, String payKey, String name, String price, String content) {
            this.payID = payID;
            this.payKey = payKey;
            this.name = name;
            this.price = price;
            this.content = content;
        }
    }
    /********************/
    /****** 内部 Handler **/
    /********************/
    static class PayHandler extends Handler {
        @Override
        public void handleMessage (Message msg) {
            if (msg.what == 1) {
                s_instance.onPay((PayInfo)msg.obj);
            } else if(msg.what == 2) {
                showText((String)msg.obj);
            } else if (msg.what == 3) {
                s_instance.onShowMessageBox((MessageInfo)msg.obj);
            } else if (msg.what == 4) {
                sAppActivity.hideSystemUI();
            } else if (msg.what == 5) {
                // finish() is followed at once by System.exit(0), so the process ends without
                // waiting for the activity's later callbacks.
                sAppActivity.finish();
                System.exit(0);
            }
        }
    }
}

/*
 * Stand-in for the game's C++ side (libcocos2dcpp): the JNI functions of PayHelper's native methods.
 * Each only logs its name and arguments through android.util.Log under the tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info,
            (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

static void logPayCall(JNIEnv *env, const char *name, jint payID) {
    char text[64];
    snprintf(text, sizeof text, "%s(%d)", name, (int) payID);
    logCall(env, text);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_PayHelper_nativeExitGame(JNIEnv *env, jclass cls) {
    logCall(env, "nativeExitGame()");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_PayHelper_nativeOnPaySuccessful(JNIEnv *env, jclass cls, jint payID) {
    logPayCall(env, "nativeOnPaySuccessful", payID);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_PayHelper_nativeOnPayFailed(JNIEnv *env, jclass cls, jint payID) {
    logPayCall(env, "nativeOnPayFailed", payID);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_PayHelper_nativeOnPayCanceled(JNIEnv *env, jclass cls, jint payID) {
    logPayCall(env, "nativeOnPayCanceled", payID);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_PayHelper_nativeCancelPay(JNIEnv *env, jclass cls, jint payID) {
    logPayCall(env, "nativeCancelPay", payID);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_PayHelper_nativeHandleMessage(JNIEnv *env, jclass cls, jint id, jint result) {
    char text[64];
    snprintf(text, sizeof text, "nativeHandleMessage(%d, %d)", (int) id, (int) result);
    logCall(env, text);
}

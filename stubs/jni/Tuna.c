/*
 * Stand-in for the Cocos2d-x engine's native library libTuna (the game itself is not rebuilt).
 * It implements every native method of the Java side and logs each call, with its arguments as
 * the engine receives them, through android.util.Log under the tag "TunaEngine".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define TAG "TunaEngine"

static void engineLog(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, TAG);
    jstring text = (*env)->NewStringUTF(env, message);
    (*env)->CallStaticIntMethod(env, log, info, tag, text);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* Logs call("a", "b", ...) for string arguments. */
static void engineLogStrings(JNIEnv *env, const char *call, int count, jstring *args) {
    size_t size = strlen(call) + 3;
    const char *chars[3];
    for (int i = 0; i < count; i++) {
        chars[i] = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : "null";
        size += strlen(chars[i]) + 4;
    }
    char *message = malloc(size);
    strcpy(message, call);
    strcat(message, "(");
    for (int i = 0; i < count; i++) {
        strcat(message, i ? ", \"" : "\"");
        strcat(message, chars[i]);
        strcat(message, "\"");
        if (args[i]) (*env)->ReleaseStringUTFChars(env, args[i], chars[i]);
    }
    strcat(message, ")");
    engineLog(env, message);
    free(message);
}

#define NO_ARGS(path, cls, name) \
    JNIEXPORT void JNICALL Java_com_alsavik_mm_sng_tuna_##path##_##cls##_##name(JNIEnv *env, jobject self) { \
        engineLog(env, #cls "." #name "()"); \
    }

#define STRING_ARGS(path, cls, name) \
    JNIEXPORT void JNICALL Java_com_alsavik_mm_sng_tuna_##path##_##cls##_##name(JNIEnv *env, jobject self, jstring a, jstring b, jstring c) { \
        jstring args[] = { a, b, c }; \
        engineLogStrings(env, #cls "." #name, 3, args); \
    }

/* Widget */
JNIEXPORT jboolean JNICALL Java_com_alsavik_mm_sng_tuna_widget_Widget_jniOnKeyBackPressed(JNIEnv *env, jobject self) {
    engineLog(env, "Widget.jniOnKeyBackPressed()");
    return JNI_TRUE;
}
NO_ARGS(widget, Widget, jniOnAppFinish)

/* Logs the length and the first bytes, which tell the image format. */
JNIEXPORT void JNICALL Java_com_alsavik_mm_sng_tuna_widget_Widget_jniOnResultProfileImage(JNIEnv *env, jobject self, jbyteArray bytes) {
    jsize length = (*env)->GetArrayLength(env, bytes);
    jbyte head[8];
    jsize shown = length < 8 ? length : 8;
    (*env)->GetByteArrayRegion(env, bytes, 0, shown, head);
    char message[80];
    int at = snprintf(message, sizeof message, "Widget.jniOnResultProfileImage(byte[%d] ", (int) length);
    for (int i = 0; i < shown; i++) {
        at += snprintf(message + at, sizeof message - at, "%02x", (unsigned char) head[i]);
    }
    snprintf(message + at, sizeof message - at, ")");
    engineLog(env, message);
}

/* FacebookPlatform */
NO_ARGS(facebook, FacebookPlatform, jniOnConnect)
NO_ARGS(facebook, FacebookPlatform, jniOnConnectFailed)

/* AdmobService */
NO_ARGS(admob, AdmobService, jniOnMainAdSuccess)
NO_ARGS(admob, AdmobService, jniOnMainAdFailed)
NO_ARGS(admob, AdmobService, jniOnHuntingAdSuccess)
NO_ARGS(admob, AdmobService, jniOnHuntingAdFailed)
NO_ARGS(admob, AdmobService, jniOnAdClosed)

/* PaymentService */
STRING_ARGS(google, PaymentService, jniOnResponsePurchaseSuccess)
STRING_ARGS(google, PaymentService, jniOnResponseRestorePurchaseSuccess)

/* GooglePlusService */
JNIEXPORT void JNICALL Java_com_alsavik_mm_sng_tuna_google_GooglePlusService_jniOnResponseGetAccessToken(JNIEnv *env, jobject self, jstring token) {
    engineLogStrings(env, "GooglePlusService.jniOnResponseGetAccessToken", 1, &token);
}
NO_ARGS(google, GooglePlusService, jniOnConnected)
NO_ARGS(google, GooglePlusService, jniOnConnectFailed)

/* PermissionPlatform */
NO_ARGS(permission, PermissionPlatform, jniOnAllGrantedEsentialPermission)
NO_ARGS(permission, PermissionPlatform, jniOnDeniedEsentialPermission)
NO_ARGS(permission, PermissionPlatform, jniOnLocationPermission)

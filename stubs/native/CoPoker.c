/*
 * Stand-in for the engine's shared library libCoPoker (the real one is the native game engine).
 * It holds the bodies of the native methods that the game's own classes declare: each hands what
 * it receives to the engine stand-in's record (com.Tq.C3Engine.RelayNative), which logs it.
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *call) {
    jclass relay = (*env)->FindClass(env, "com/Tq/C3Engine/RelayNative");
    if (relay == NULL) {
        (*env)->ExceptionClear(env);
        printf("libCoPoker: %s\n", call);
        fflush(stdout);
        return;
    }
    jmethodID rec = (*env)->GetStaticMethodID(env, relay, "record", "(Ljava/lang/String;[Ljava/lang/Object;)V");
    jobjectArray none = (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/Object"), NULL);
    (*env)->CallStaticVoidMethod(env, relay, rec, (*env)->NewStringUTF(env, call), none);
}

JNIEXPORT void JNICALL Java_com_c3_browser_C3JniWebView_NotifyJSListener(JNIEnv *env, jclass cls, jint handle, jint eventId, jint eventValue) {
    char call[128];
    snprintf(call, sizeof call, "NotifyJSListener(%d, %d, %d)", handle, eventId, eventValue);
    record(env, call);
}

JNIEXPORT void JNICALL Java_com_c3_browser_C3JniWebView_OnCapScreen(JNIEnv *env, jclass cls, jint handle, jobject bitmap) {
    char call[128];
    snprintf(call, sizeof call, "OnCapScreen(%d, %s)", handle, bitmap == NULL ? "null" : "bitmap");
    record(env, call);
}

JNIEXPORT void JNICALL Java_com_c3_video_C3JniVideoView_OnSeekComplete(JNIEnv *env, jclass cls, jint handle) {
    char call[128];
    snprintf(call, sizeof call, "OnSeekComplete(%d)", handle);
    record(env, call);
}

JNIEXPORT void JNICALL Java_com_c3_video_C3JniVideoView_OnLoad(JNIEnv *env, jclass cls, jint handle, jboolean succeed, jint length) {
    char call[128];
    snprintf(call, sizeof call, "OnLoad(%d, %s, %d)", handle, succeed ? "true" : "false", length);
    record(env, call);
}

JNIEXPORT void JNICALL Java_com_c3_video_C3JniVideoView_OnPlayComplete(JNIEnv *env, jclass cls, jint handle) {
    char call[128];
    snprintf(call, sizeof call, "OnPlayComplete(%d)", handle);
    record(env, call);
}

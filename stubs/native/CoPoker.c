/*
 * Stand-in for the engine's shared library libCoPoker (the real one is the native game engine).
 * It holds the bodies of the native methods that the game's own classes declare: each hands what
 * it receives to the engine stand-in's record (com.Tq.C3Engine.RelayNative), which logs it.
 */
#include <jni.h>
#include <stdio.h>

/* RelayNative.record(name, args): the call shows as "name(args)" */
static void record(JNIEnv *env, const char *name, const char *args) {
    jclass relay = (*env)->FindClass(env, "com/Tq/C3Engine/RelayNative");
    if (relay == NULL) {
        (*env)->ExceptionClear(env);
        printf("libCoPoker: %s(%s)\n", name, args);
        fflush(stdout);
        return;
    }
    jmethodID rec = (*env)->GetStaticMethodID(env, relay, "record", "(Ljava/lang/String;[Ljava/lang/Object;)V");
    jobjectArray argv = (*env)->NewObjectArray(env, 1, (*env)->FindClass(env, "java/lang/Object"), (*env)->NewStringUTF(env, args));
    (*env)->CallStaticVoidMethod(env, relay, rec, (*env)->NewStringUTF(env, name), argv);
}

JNIEXPORT void JNICALL Java_com_c3_browser_C3JniWebView_NotifyJSListener(JNIEnv *env, jclass cls, jint handle, jint eventId, jint eventValue) {
    char call[128];
    snprintf(call, sizeof call, "%d, %d, %d", handle, eventId, eventValue);
    record(env, "NotifyJSListener", call);
}

JNIEXPORT void JNICALL Java_com_c3_browser_C3JniWebView_OnCapScreen(JNIEnv *env, jclass cls, jint handle, jobject bitmap) {
    char call[128];
    if (bitmap == NULL) {
        snprintf(call, sizeof call, "%d, null", handle);
    } else {
        jclass bitmapClass = (*env)->GetObjectClass(env, bitmap);
        jint w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I"));
        jint h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I"));
        snprintf(call, sizeof call, "%d, %dx%d", handle, w, h);
    }
    record(env, "OnCapScreen", call);
}

JNIEXPORT void JNICALL Java_com_c3_video_C3JniVideoView_OnSeekComplete(JNIEnv *env, jclass cls, jint handle) {
    char call[128];
    snprintf(call, sizeof call, "%d", handle);
    record(env, "OnSeekComplete", call);
}

JNIEXPORT void JNICALL Java_com_c3_video_C3JniVideoView_OnLoad(JNIEnv *env, jclass cls, jint handle, jboolean succeed, jint length) {
    char call[128];
    snprintf(call, sizeof call, "%d, %s, %d", handle, succeed ? "true" : "false", length);
    record(env, "OnLoad", call);
}

JNIEXPORT void JNICALL Java_com_c3_video_C3JniVideoView_OnPlayComplete(JNIEnv *env, jclass cls, jint handle) {
    char call[128];
    snprintf(call, sizeof call, "%d", handle);
    record(env, "OnPlayComplete", call);
}

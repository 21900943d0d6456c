/* Stand-in for the native game engine behind NENativeAdapter (the engine is not rebuilt): it implements the
 * adapter's native callbacks by printing each one, as the engine's log would show it. */
#include <jni.h>
#include <stdio.h>

#define FN(name) JNICALL Java_com_netease_nusdk_base_NENativeAdapter_##name

static void print_str(JNIEnv *env, const char *label, jstring s) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    printf("%s%s", label, c ? c : "null");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

static void print_user(JNIEnv *env, jobject user) {
    jstring s = NULL;
    if (user) {
        jclass cls = (*env)->GetObjectClass(env, user);
        jmethodID m = (*env)->GetMethodID(env, cls, "getChannelUserId", "()Ljava/lang/String;");
        s = (jstring) (*env)->CallObjectMethod(env, user, m);
    }
    print_str(env, "user=", s);
}

static void done(void) { printf(")\n"); fflush(stdout); }

JNIEXPORT void FN(onInitResponse)(JNIEnv *env, jclass c, jstring code, jstring msg) {
    printf("native onInitResponse("); print_str(env, "", code); print_str(env, ", ", msg); done();
}
JNIEXPORT void FN(onFailed)(JNIEnv *env, jclass c, jstring extras) {
    printf("native onFailed("); print_str(env, "", extras); done();
}
JNIEXPORT void FN(onSuccess)(JNIEnv *env, jclass c, jstring extras) {
    printf("native onSuccess("); print_str(env, "", extras); done();
}
JNIEXPORT void FN(onSwitchAccount)(JNIEnv *env, jclass c, jobject user, jstring extras) {
    printf("native onSwitchAccount("); print_user(env, user); print_str(env, ", ", extras); done();
}
JNIEXPORT void FN(onLogout)(JNIEnv *env, jclass c, jstring extras) {
    printf("native onLogout("); print_str(env, "", extras); done();
}
JNIEXPORT void FN(onSDKExit)(JNIEnv *env, jclass c, jboolean music) {
    printf("native onSDKExit(%s", music ? "true" : "false"); done();
}
JNIEXPORT void FN(onNoExiterProvide)(JNIEnv *env, jclass c) {
    printf("native onNoExiterProvide("); done();
}
JNIEXPORT void FN(onOderNo)(JNIEnv *env, jclass c, jstring orderNo) {
    printf("native onOderNo("); print_str(env, "", orderNo); done();
}
JNIEXPORT void FN(onPayResponse)(JNIEnv *env, jclass c, jstring code, jstring extras) {
    printf("native onPayResponse("); print_str(env, "", code); print_str(env, ", ", extras); done();
}
JNIEXPORT void FN(onExtendResponse)(JNIEnv *env, jclass c, jint code, jstring e1, jstring e2) {
    printf("native onExtendResponse(%d", code); print_str(env, ", ", e1); print_str(env, ", ", e2); done();
}
JNIEXPORT void FN(onCommonApiResponse)(JNIEnv *env, jclass c, jint id, jstring e1, jstring e2) {
    printf("native onCommonApiResponse(%d", id); print_str(env, ", ", e1); print_str(env, ", ", e2); done();
}
JNIEXPORT void FN(onLoginSuccess)(JNIEnv *env, jclass c, jobject user, jstring extras) {
    printf("native onLoginSuccess("); print_user(env, user); print_str(env, ", ", extras); done();
}
JNIEXPORT void FN(onLoginFailed)(JNIEnv *env, jclass c, jstring code, jstring msg) {
    printf("native onLoginFailed("); print_str(env, "", code); print_str(env, ", ", msg); done();
}
JNIEXPORT void FN(initNative)(JNIEnv *env, jclass c) {
    printf("native initNative("); done();
}

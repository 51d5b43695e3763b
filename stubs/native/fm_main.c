/*
 * Stand-in for libfm_main.so, the game engine (native, not available here). It implements the
 * natives of com.android.gl2jni.GL2JNILib so that the Java shell runs: it keeps the state the shell
 * hands it (screen size, the text typed into the game's edit field) and answers from that state;
 * it renders nothing and sends the shell no messages of its own.
 */
#include <jni.h>
#include <string.h>

#define F(name) JNICALL Java_com_android_gl2jni_GL2JNILib_##name

static char text[4096];
static int screenWidth, screenHeight, steps;

JNIEXPORT void F(setasset)(JNIEnv *e, jclass c, jobject assets) {}
JNIEXPORT void F(setscrinfo)(JNIEnv *e, jclass c, jint w, jint h, jfloat d, jfloat sd) { screenWidth = w; screenHeight = h; }
JNIEXPORT void F(setmeminfo)(JNIEnv *e, jclass c, jint total, jint heap, jint vm) {}
JNIEXPORT void F(init)(JNIEnv *e, jclass c, jint w, jint h, jlong stamp, jstring path) { screenWidth = w; screenHeight = h; steps = 0; }
JNIEXPORT void F(initVoice)(JNIEnv *e, jclass c, jobject context) {}
JNIEXPORT void F(step)(JNIEnv *e, jclass c) { steps++; }
JNIEXPORT void F(resolution)(JNIEnv *e, jclass c, jint w, jint h) { screenWidth = w; screenHeight = h; }
JNIEXPORT void F(isfullscreen)(JNIEnv *e, jclass c, jboolean full) {}
JNIEXPORT void F(motionevent)(JNIEnv *e, jclass c, jint dev, jint action) {}
JNIEXPORT void F(touchbegin)(JNIEnv *e, jclass c, jint i, jfloat x, jfloat y) {}
JNIEXPORT void F(touchmove)(JNIEnv *e, jclass c, jint i, jfloat x, jfloat y) {}
JNIEXPORT void F(touchend)(JNIEnv *e, jclass c, jint i, jfloat x, jfloat y) {}
JNIEXPORT void F(keydown)(JNIEnv *e, jclass c, jint key, jint meta) {}
JNIEXPORT void F(keyup)(JNIEnv *e, jclass c, jint key, jint meta) {}
JNIEXPORT void F(keylongpress)(JNIEnv *e, jclass c, jint key, jint meta) {}
JNIEXPORT void F(axis)(JNIEnv *e, jclass c, jint dev, jint index, jfloat value) {}
JNIEXPORT void F(addusbdev)(JNIEnv *e, jclass c, jint id, jstring desc) {}
JNIEXPORT void F(delusbdev)(JNIEnv *e, jclass c, jint id) {}
JNIEXPORT void F(showusbdev)(JNIEnv *e, jclass c) {}
JNIEXPORT void F(setkeys)(JNIEnv *e, jclass c, jstring s) {}
JNIEXPORT void F(setaxis)(JNIEnv *e, jclass c, jstring s) {}
JNIEXPORT void F(accel)(JNIEnv *e, jclass c, jlong t, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void F(gyroscope)(JNIEnv *e, jclass c, jlong t, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void F(orientation)(JNIEnv *e, jclass c, jlong t, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void F(gravity)(JNIEnv *e, jclass c, jlong t, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void F(rotation)(JNIEnv *e, jclass c, jlong t, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void F(magnetic)(JNIEnv *e, jclass c, jlong t, jfloat x, jfloat y, jfloat z) {}
JNIEXPORT void F(lineaccel)(JNIEnv *e, jclass c, jlong t, jfloat x, jfloat y, jfloat z) {}

/* Text typed into the edit field: UTF-8 bytes; backspace removes whole characters. */
static void removeChars(int n) {
    size_t len = strlen(text);
    while (n-- > 0 && len > 0) {
        do { len--; } while (len > 0 && (text[len] & 0xC0) == 0x80);
    }
    text[len] = 0;
}
JNIEXPORT void F(backspace)(JNIEnv *e, jclass c) { removeChars(1); }
JNIEXPORT void F(backspaceex)(JNIEnv *e, jclass c, jint n) { removeChars(n); }
JNIEXPORT void F(inserttext)(JNIEnv *e, jclass c, jstring s) {
    const char *add = (*e)->GetStringUTFChars(e, s, 0);
    strncat(text, add, sizeof(text) - strlen(text) - 1);
    (*e)->ReleaseStringUTFChars(e, s, add);
}
JNIEXPORT jstring F(getcontexttext)(JNIEnv *e, jclass c) { return (*e)->NewStringUTF(e, text); }
JNIEXPORT jint F(getscreentex)(JNIEnv *e, jclass c) { return screenWidth; }
JNIEXPORT void F(movetoend)(JNIEnv *e, jclass c) {}
JNIEXPORT void F(update)(JNIEnv *e, jclass c) {}
JNIEXPORT void F(javatrace)(JNIEnv *e, jclass c, jint level, jstring s) {}
JNIEXPORT void F(startandopenmusic)(JNIEnv *e, jclass c, jint id) {}
JNIEXPORT void F(MessageFromAndroidProject)(JNIEnv *e, jclass c, jint id, jbyteArray args) {}
JNIEXPORT void F(OnPlatformInfo)(JNIEnv *e, jclass c, jstring game, jstring channel, jstring chann, jint build, jstring url, jstring pkg) {}

/*
 * The engine's other natives: com.sdk.qc.QualityTesting (QA UI automation) and
 * com.snail.jointoperation.SnailJonitOperationJni (platform results for the game layer, which the
 * stand-in takes and drops). The stand-in lays out no UI of its own: getUIList hands the asked ids
 * back through QualityTesting.setControlIdArray, and each control is answered as one full-screen
 * control named by its id and holding the edit field's text. The frame rate is the rate of step()
 * calls since the previous getFPS; the stand-in draws at screen size, so the scale ratio is 1.
 */
#include <time.h>

#define QT(name) JNICALL Java_com_sdk_qc_QualityTesting_##name
#define SJ(name) JNICALL Java_com_snail_jointoperation_SnailJonitOperationJni_##name

static int fpsSteps;
static double fpsTime;

JNIEXPORT jfloat QT(getFPS)(JNIEnv *e, jclass c) {
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    double t = now.tv_sec + now.tv_nsec / 1e9;
    int frames = steps >= fpsSteps ? steps - fpsSteps : steps;
    float fps = fpsTime > 0 && t > fpsTime ? (float) (frames / (t - fpsTime)) : 0;
    fpsSteps = steps;
    fpsTime = t;
    return fps;
}
JNIEXPORT jfloat QT(getScaleRatio)(JNIEnv *e, jclass c) { return 1.0f; }
JNIEXPORT void QT(getUIList)(JNIEnv *e, jclass c, jobjectArray ids) {
    jmethodID m = (*e)->GetStaticMethodID(e, c, "setControlIdArray", "([Ljava/lang/String;)V");
    (*e)->CallStaticVoidMethod(e, c, m, ids);
}
JNIEXPORT jstring QT(getText)(JNIEnv *e, jclass c, jstring id) { return (*e)->NewStringUTF(e, text); }
JNIEXPORT jstring QT(getShowText)(JNIEnv *e, jclass c, jstring id) { return (*e)->NewStringUTF(e, text); }
JNIEXPORT jstring QT(getName)(JNIEnv *e, jclass c, jstring id) { return id; }
JNIEXPORT jint QT(getWidth)(JNIEnv *e, jclass c, jstring id) { return screenWidth; }
JNIEXPORT jint QT(getHeight)(JNIEnv *e, jclass c, jstring id) { return screenHeight; }
JNIEXPORT jint QT(getAbsLeft)(JNIEnv *e, jclass c, jstring id) { return 0; }
JNIEXPORT jint QT(getAbsTop)(JNIEnv *e, jclass c, jstring id) { return 0; }

JNIEXPORT void SJ(OnInit)(JNIEnv *e, jclass c, jint status) {}
JNIEXPORT void SJ(OnLogin)(JNIEnv *e, jclass c, jint status, jstring token, jstring uid) {}
JNIEXPORT void SJ(OnLoginEx)(JNIEnv *e, jclass c, jint status, jstring token, jstring info, jstring platform) {}
JNIEXPORT void SJ(OnPay)(JNIEnv *e, jclass c, jint status) {}
JNIEXPORT void SJ(OnCreateOrderNoRes)(JNIEnv *e, jclass c, jstring orderNo) {}
JNIEXPORT void SJ(onSwitchAccountFinished)(JNIEnv *e, jclass c, jint status, jstring message, jstring token) {}
JNIEXPORT void SJ(onDestroy)(JNIEnv *e, jclass c) {}
JNIEXPORT void SJ(onResume)(JNIEnv *e, jclass c) {}
JNIEXPORT void SJ(onPause)(JNIEnv *e, jclass c) {}

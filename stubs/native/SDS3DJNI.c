/*
 * Stand-in for libSDS3DJNI.so, the driver of an SD naked-eye 3D display (the board and its IC are
 * not available here). It implements the natives of com.superd.sdsdk.SDDevice: devices are slots
 * that keep what the Java side hands in (parameters, EGL size, textures, matrix, rotation, 3D and
 * track-view switches) and answer from it. There is no IC, so sdCheckICStatus reports -1 and the
 * hardware id is empty; nothing tracks a viewer, so tracking is always reported as lost. The
 * listeners are told the current state when they register and the raster status when 3D changes.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define F(name) JNICALL Java_com_superd_sdsdk_SDDevice_##name
#define MAX_DEVICES 8

typedef struct { jobject ref; jclass cls; } Context;   /* weak reference to the Java SDDevice */

typedef struct {
    int used, eid, w, h, enabled, depth, trackView, rotation, draws;
    int tex[4];
    float matrix[16];
    char *params;
    Context *tracking, *raster;
} Device;

static Device devices[MAX_DEVICES];

static Device *dev(jint handle) {
    return handle > 0 && handle <= MAX_DEVICES && devices[handle - 1].used ? &devices[handle - 1] : NULL;
}

static jfieldID contextField(JNIEnv *e, jobject thiz) {
    jclass c = (*e)->GetObjectClass(e, thiz);
    return (*e)->GetFieldID(e, c, "mNativeContext", "J");
}

static void tellRaster(JNIEnv *e, Device *d) {
    if (d->raster == NULL) return;
    jmethodID m = (*e)->GetStaticMethodID(e, d->raster->cls, "OnRasterFromNative", "(Ljava/lang/Object;IZ)V");
    (*e)->CallStaticVoidMethod(e, d->raster->cls, m, d->raster->ref, d->enabled, (jboolean) (d->enabled && d->depth));
}

JNIEXPORT void F(nativeSetup)(JNIEnv *e, jobject thiz, jobject weakThis) {
    Context *ctx = calloc(1, sizeof *ctx);
    ctx->ref = (*e)->NewGlobalRef(e, weakThis);
    ctx->cls = (*e)->NewGlobalRef(e, (*e)->GetObjectClass(e, thiz));
    (*e)->SetLongField(e, thiz, contextField(e, thiz), (jlong) (intptr_t) ctx);
}

JNIEXPORT void F(nativeRelease)(JNIEnv *e, jobject thiz) {
    jfieldID f = contextField(e, thiz);
    Context *ctx = (Context *) (intptr_t) (*e)->GetLongField(e, thiz, f);
    if (ctx == NULL) return;
    for (int i = 0; i < MAX_DEVICES; i++) {
        if (devices[i].tracking == ctx) devices[i].tracking = NULL;
        if (devices[i].raster == ctx) devices[i].raster = NULL;
    }
    (*e)->DeleteGlobalRef(e, ctx->ref);
    (*e)->DeleteGlobalRef(e, ctx->cls);
    free(ctx);
    (*e)->SetLongField(e, thiz, f, 0);
}

JNIEXPORT jint F(sdCreateDevice)(JNIEnv *e, jclass c, jint eid, jintArray out) {
    for (int i = 0; i < MAX_DEVICES; i++) {
        if (devices[i].used) continue;
        memset(&devices[i], 0, sizeof devices[i]);
        devices[i].used = 1;
        devices[i].eid = eid;
        devices[i].params = strdup("");
        jint handle = i + 1;
        (*e)->SetIntArrayRegion(e, out, 0, 1, &handle);
        return 0;
    }
    return -1;
}

JNIEXPORT jint F(sdDestoryDevice)(JNIEnv *e, jobject thiz, jint h) {
    Device *d = dev(h);
    if (d == NULL) return -1;
    free(d->params);
    memset(d, 0, sizeof *d);
    return 0;
}

JNIEXPORT jstring F(sdGetParameters)(JNIEnv *e, jobject thiz, jint h) {
    Device *d = dev(h);
    return (*e)->NewStringUTF(e, d ? d->params : "");
}

JNIEXPORT jint F(sdSetParameters)(JNIEnv *e, jobject thiz, jint h, jstring s) {
    Device *d = dev(h);
    if (d == NULL || s == NULL) return -1;
    const char *p = (*e)->GetStringUTFChars(e, s, 0);
    free(d->params);
    d->params = strdup(p);
    (*e)->ReleaseStringUTFChars(e, s, p);
    return 0;
}

JNIEXPORT jint F(sdInitEGLContext)(JNIEnv *e, jobject thiz, jint h, jint flag, jint w, jint height, jint cf, jint df, jint dt) {
    Device *d = dev(h);
    if (d == NULL) return -1;
    d->w = w;
    d->h = height;
    return 0;
}

JNIEXPORT jint F(sdEnable3D)(JNIEnv *e, jobject thiz, jint h, jboolean depth) {
    Device *d = dev(h);
    if (d == NULL) return -1;
    d->enabled = 1;
    d->depth = depth;
    tellRaster(e, d);
    return 0;
}

JNIEXPORT jint F(sdDisable3D)(JNIEnv *e, jobject thiz, jint h) {
    Device *d = dev(h);
    if (d == NULL) return -1;
    d->enabled = 0;
    tellRaster(e, d);
    return 0;
}

JNIEXPORT jint F(sdCheckICStatus)(JNIEnv *e, jclass c) { return -1; }
JNIEXPORT jstring F(sdGetICHWID)(JNIEnv *e, jclass c) { return (*e)->NewStringUTF(e, ""); }

JNIEXPORT jint F(sdSetTexture__IIII)(JNIEnv *e, jobject thiz, jint h, jint tex, jint w, jint height) {
    Device *d = dev(h);
    if (d == NULL) return -1;
    d->tex[0] = tex;
    d->tex[1] = d->tex[2] = d->tex[3] = 0;
    return 0;
}

JNIEXPORT jint F(sdSetTexture__IIIII)(JNIEnv *e, jobject thiz, jint h, jint y, jint rot, jint u, jint v) {
    Device *d = dev(h);
    if (d == NULL) return -1;
    d->tex[0] = y;
    d->tex[1] = u;
    d->tex[2] = v;
    d->rotation = rot;
    return 0;
}

/* Drawing needs 3D on and a texture; the stand-in only counts the frames. */
JNIEXPORT jint F(sdDraw)(JNIEnv *e, jobject thiz, jint h) {
    Device *d = dev(h);
    if (d == NULL || !d->enabled || d->tex[0] == 0) return -1;
    d->draws++;
    return 0;
}

JNIEXPORT jint F(sdShowTrackView)(JNIEnv *e, jobject thiz, jint h) {
    Device *d = dev(h);
    if (d == NULL) return -1;
    d->trackView = 1;
    return 0;
}

JNIEXPORT jint F(sdHideTrackView)(JNIEnv *e, jobject thiz, jint h) {
    Device *d = dev(h);
    if (d == NULL) return -1;
    d->trackView = 0;
    return 0;
}

JNIEXPORT jboolean F(sdIsTracked)(JNIEnv *e, jobject thiz, jint h) { return JNI_FALSE; }

JNIEXPORT jint F(sdSetTextureTransformMatrix)(JNIEnv *e, jobject thiz, jint h, jfloatArray m) {
    Device *d = dev(h);
    if (d == NULL || m == NULL || (*e)->GetArrayLength(e, m) < 16) return -1;
    (*e)->GetFloatArrayRegion(e, m, 0, 16, d->matrix);
    return 0;
}

JNIEXPORT void F(sdRegisterTrackingListener)(JNIEnv *e, jobject thiz, jint h, jlong ctx) {
    Device *d = dev(h);
    if (d == NULL || ctx == 0) return;
    d->tracking = (Context *) (intptr_t) ctx;
    jmethodID m = (*e)->GetStaticMethodID(e, d->tracking->cls, "OnTrackingFromNative", "(Ljava/lang/Object;ZFFF)V");
    (*e)->CallStaticVoidMethod(e, d->tracking->cls, m, d->tracking->ref, JNI_FALSE, 0.0f, 0.0f, 0.0f);
}

JNIEXPORT void F(sdUnregisterTrackingListener)(JNIEnv *e, jobject thiz, jint h) {
    Device *d = dev(h);
    if (d != NULL) d->tracking = NULL;
}

JNIEXPORT void F(sdRegisterRasterListener)(JNIEnv *e, jobject thiz, jint h, jlong ctx) {
    Device *d = dev(h);
    if (d == NULL || ctx == 0) return;
    d->raster = (Context *) (intptr_t) ctx;
    tellRaster(e, d);
}

JNIEXPORT void F(sdUnregisterRasterListener)(JNIEnv *e, jobject thiz, jint h) {
    Device *d = dev(h);
    if (d != NULL) d->raster = NULL;
}

JNIEXPORT void F(sdSetTextureRotation)(JNIEnv *e, jobject thiz, jint h, jint rot) {
    Device *d = dev(h);
    if (d != NULL) d->rotation = rot;
}

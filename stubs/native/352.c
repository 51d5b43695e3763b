/*
 * Stand-in for lib352.so, the GT SDK's native helper (not available here), behind
 * vng.com.gtsdk.core.helper.nH and AI and the older SDK's com.android.m6.guestlogin.model.nH.
 * The real library signs requests with keys it holds; this one signs nothing secret: each
 * function returns a 64-bit FNV-1a digest, in hex, of its arguments joined with '|', and prt
 * returns its argument. It decodes nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t mix(uint64_t h, JNIEnv *e, jstring s) {
    if (s == NULL) return h;
    const char *c = (*e)->GetStringUTFChars(e, s, 0);
    for (const char *p = c; *p; p++) h = (h ^ (unsigned char) *p) * 1099511628211ULL;
    (*e)->ReleaseStringUTFChars(e, s, c);
    return h;
}

static jstring hex(JNIEnv *e, uint64_t h) {
    char out[17];
    snprintf(out, sizeof out, "%016llx", (unsigned long long) h);
    return (*e)->NewStringUTF(e, out);
}

static jstring digest(JNIEnv *e, jobjectArray args) {
    uint64_t h = 14695981039346656037ULL;
    jsize n = args ? (*e)->GetArrayLength(e, args) : 0;
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*e)->GetObjectArrayElement(e, args, i);
        if (i > 0) h = (h ^ '|') * 1099511628211ULL;
        h = mix(h, e, s);
        (*e)->DeleteLocalRef(e, s);
    }
    return hex(e, h);
}

static jstring digest1(JNIEnv *e, jstring a, jstring b) {
    uint64_t h = mix(14695981039346656037ULL, e, a);
    if (b != NULL) h = mix((h ^ '|') * 1099511628211ULL, e, b);
    return hex(e, h);
}

#define NH(name) JNICALL Java_vng_com_gtsdk_core_helper_nH_##name
#define AI(name) JNICALL Java_vng_com_gtsdk_core_helper_AI_##name
#define M6NH(name) JNICALL Java_com_android_m6_guestlogin_model_nH_##name

JNIEXPORT jstring NH(a)(JNIEnv *e, jclass c, jstring v) { return digest1(e, v, NULL); }
JNIEXPORT jstring NH(b)(JNIEnv *e, jclass c, jobjectArray a) { return digest(e, a); }
JNIEXPORT jstring NH(c)(JNIEnv *e, jclass c, jstring v) { return digest1(e, v, NULL); }
JNIEXPORT jstring NH(f)(JNIEnv *e, jclass c, jstring k, jstring v) { return digest1(e, k, v); }
JNIEXPORT jstring NH(latencyKey)(JNIEnv *e, jclass c) { return digest(e, NULL); }
JNIEXPORT jstring AI(yml)(JNIEnv *e, jclass c, jobjectArray a) { return digest(e, a); }
JNIEXPORT jstring AI(ggcl)(JNIEnv *e, jclass c, jobjectArray a) { return digest(e, a); }
JNIEXPORT jstring AI(latencyKey)(JNIEnv *e, jclass c) { return digest(e, NULL); }
JNIEXPORT jstring AI(AIHelpSig)(JNIEnv *e, jclass c, jobjectArray a) { return digest(e, a); }
JNIEXPORT jstring AI(policySig)(JNIEnv *e, jclass c, jobjectArray a) { return digest(e, a); }
JNIEXPORT jstring AI(prt)(JNIEnv *e, jclass c, jstring s) { return s; }
JNIEXPORT jstring M6NH(a)(JNIEnv *e, jclass c, jobjectArray a) { return digest(e, a); }

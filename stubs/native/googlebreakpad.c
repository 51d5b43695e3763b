/*
 * Stand-in for libgooglebreakpad.so, Google Breakpad's native crash catcher (not available here).
 * It implements the natives of com.pelverel.googlebreakpad.GoogleBreakpad: it keeps the dump
 * directory, upload URL, product and upload parameters handed in, and nativeCrash writes a small
 * text dump (<time>-<pid>.dmp: the product, the URL and the parameters) into the dump directory
 * when dumps are enabled, then returns instead of taking the process down. It catches no signals
 * and uploads nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define F(name) JNICALL Java_com_pelverel_googlebreakpad_GoogleBreakpad_##name
#define MAX_PARAMS 32

static char dumpPath[1024], serverUrl[1024], product[1024];
static char keys[MAX_PARAMS][64], values[MAX_PARAMS][256];
static int paramCount, dumpEnabled, initialised;

static void copy(JNIEnv *e, jstring s, char *out, size_t size) {
    out[0] = 0;
    if (s == NULL) return;
    const char *c = (*e)->GetStringUTFChars(e, s, 0);
    snprintf(out, size, "%s", c);
    (*e)->ReleaseStringUTFChars(e, s, c);
}

JNIEXPORT jboolean F(nativeInitGoogleBreakpad)(JNIEnv *e, jclass c, jstring dump, jstring url, jstring prod, jboolean enableDump) {
    copy(e, dump, dumpPath, sizeof dumpPath);
    copy(e, url, serverUrl, sizeof serverUrl);
    copy(e, prod, product, sizeof product);
    dumpEnabled = enableDump;
    initialised = dumpPath[0] != 0 && access(dumpPath, W_OK) == 0;
    return initialised;
}

/* A key given again replaces its value. */
JNIEXPORT void F(nativeAddUploadParameter)(JNIEnv *e, jclass c, jstring key, jstring value) {
    char k[64];
    copy(e, key, k, sizeof k);
    int i = 0;
    while (i < paramCount && strcmp(keys[i], k) != 0) i++;
    if (i == MAX_PARAMS) return;
    if (i == paramCount) paramCount++;
    snprintf(keys[i], sizeof keys[i], "%s", k);
    copy(e, value, values[i], sizeof values[i]);
}

JNIEXPORT void F(nativeCrash)(JNIEnv *e, jclass c) {
    if (!initialised || !dumpEnabled) return;
    char name[1200];
    snprintf(name, sizeof name, "%s/%ld-%d.dmp", dumpPath, (long) time(NULL), (int) getpid());
    FILE *f = fopen(name, "w");
    if (f == NULL) return;
    fprintf(f, "product=%s\nurl=%s\n", product, serverUrl);
    for (int i = 0; i < paramCount; i++) fprintf(f, "%s=%s\n", keys[i], values[i]);
    fclose(f);
}

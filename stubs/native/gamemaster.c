/*
 * Stand-in for libgamemaster.so, the network accelerator's native proxy (a VPN and the
 * accelerator's nodes are not available here). It implements the natives of
 * com.subao.vpn.VPNJni: it keeps what the Java side hands in (ports, node list "name:ip,",
 * supported uids "uid:package:1:0,", the KEY_ values, the proxy mode) and answers from it. It
 * forwards no traffic: proxyLoop waits 50 ms for traffic that never comes and returns. A node
 * counts as detected once the node list holds a node and the asked uid is a supported one; the
 * socket check opens and closes a real UDP socket.
 */
#include <jni.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define F(name) JNICALL Java_com_subao_vpn_VPNJni_##name
#define MAX_KEY 32
#define MAX_UIDS 64

enum { KEY_NETWORK_STATE = 1, KEY_LOG_LEVEL = 2, MODE_VPN = 0, MODE_SDK = 2 };
enum { SOCKET_INVALID = -1, SOCKET_OK, SOCKET_ENFILE, SOCKET_ENOMEM, SOCKET_FIREWALL, SOCKET_OTHER };

static int initialised, started, mode = -1, proxyPort, dnsPort, nodeCount, uidCount;
static int uids[MAX_UIDS];
static int ints[MAX_KEY];
static jboolean bools[MAX_KEY];
static char strs[MAX_KEY][512], imsi[128], hookModule[256];

/* Copies a byte array into a C string, cut to size. */
static void copy(JNIEnv *e, jbyteArray a, char *out, size_t size) {
    jsize n = a ? (*e)->GetArrayLength(e, a) : 0;
    if ((size_t) n >= size) n = size - 1;
    if (n > 0) (*e)->GetByteArrayRegion(e, a, 0, n, (jbyte *) out);
    out[n] = 0;
}

/* "name:ip,name:ip," -> the number of entries that have both parts. */
static int countNodes(JNIEnv *e, jbyteArray a) {
    char buf[8192];
    int n = 0;
    copy(e, a, buf, sizeof buf);
    for (char *save, *item = strtok_r(buf, ",", &save); item; item = strtok_r(NULL, ",", &save)) {
        char *colon = strchr(item, ':');
        if (colon != NULL && colon != item && colon[1] != 0) n++;
    }
    return n;
}

/* "uid:package:1:0," lines; each uid is added once. */
static void addUids(JNIEnv *e, jbyteArray a) {
    char buf[4096];
    copy(e, a, buf, sizeof buf);
    for (char *save, *item = strtok_r(buf, ",", &save); item; item = strtok_r(NULL, ",", &save)) {
        char *end;
        long uid = strtol(item, &end, 10);
        if (end == item || *end != ':') continue;
        int i = 0;
        while (i < uidCount && uids[i] != uid) i++;
        if (i == uidCount && uidCount < MAX_UIDS) uids[uidCount++] = (int) uid;
    }
}

JNIEXPORT jboolean F(init)(JNIEnv *e, jclass c, jint proxy, jint dns, jbyteArray im, jbyteArray nodes, jint logLevel, jint netStatus, jbyteArray producer) {
    proxyPort = proxy;
    dnsPort = dns;
    copy(e, im, imsi, sizeof imsi);
    copy(e, producer, hookModule, sizeof hookModule);
    nodeCount = countNodes(e, nodes);
    ints[KEY_LOG_LEVEL] = logLevel;
    ints[KEY_NETWORK_STATE] = netStatus;
    initialised = 1;
    return JNI_TRUE;
}

/* The VPN mode needs the tunnel's descriptor; root and SDK modes take none. */
JNIEXPORT jboolean F(startProxy)(JNIEnv *e, jclass c, jint vpnfd) {
    started = initialised && mode >= 0 && (mode != MODE_VPN || vpnfd > 0);
    return started;
}

JNIEXPORT jint F(proxyLoop)(JNIEnv *e, jclass c) {
    struct timespec wait = {0, 50 * 1000000L};
    nanosleep(&wait, NULL);
    return 0;
}

JNIEXPORT void F(stopProxy)(JNIEnv *e, jclass c) { started = 0; }

JNIEXPORT jboolean F(addSupportUid)(JNIEnv *e, jclass c, jbyteArray uid) {
    addUids(e, uid);
    return JNI_TRUE;
}

JNIEXPORT jboolean F(setSupportUid)(JNIEnv *e, jclass c, jbyteArray list) {
    uidCount = 0;
    addUids(e, list);
    return JNI_TRUE;
}

JNIEXPORT void F(setIntValue)(JNIEnv *e, jclass c, jint key, jint value) {
    if (key >= 0 && key < MAX_KEY) ints[key] = value;
}

JNIEXPORT void F(setStrValue)(JNIEnv *e, jclass c, jint key, jbyteArray value) {
    if (key >= 0 && key < MAX_KEY) copy(e, value, strs[key], sizeof strs[key]);
}

JNIEXPORT void F(setBoolValue)(JNIEnv *e, jclass c, jint key, jboolean value) {
    if (key >= 0 && key < MAX_KEY) bools[key] = value;
}

/* No UDP flow is relayed, so there is no cache to drop. */
JNIEXPORT void F(clearUDPCache)(JNIEnv *e, jclass c) {}

JNIEXPORT jboolean F(isNodeAlreadyDetected)(JNIEnv *e, jclass c, jint uid) {
    if (nodeCount == 0) return JNI_FALSE;
    for (int i = 0; i < uidCount; i++) if (uids[i] == uid) return JNI_TRUE;
    return JNI_FALSE;
}

JNIEXPORT jboolean F(setNodelist)(JNIEnv *e, jclass c, jbyteArray list) {
    nodeCount = countNodes(e, list);
    return nodeCount > 0;
}

/* 0 while the Java side reports a connection (the NETWORK_CLASS_ values; -1 is none). */
JNIEXPORT jint F(networkCheck)(JNIEnv *e, jclass c) {
    return initialised && ints[KEY_NETWORK_STATE] != -1 ? 0 : -1;
}

JNIEXPORT jint F(checkSocketState)(JNIEnv *e, jclass c) {
    if (!initialised) return SOCKET_INVALID;
    int s = socket(AF_INET, SOCK_DGRAM, 0);
    if (s >= 0) {
        close(s);
        return SOCKET_OK;
    }
    switch (errno) {
    case ENFILE: case EMFILE: return SOCKET_ENFILE;
    case ENOMEM: case ENOBUFS: return SOCKET_ENOMEM;
    case EACCES: case EPERM: return SOCKET_FIREWALL;
    default: return SOCKET_OTHER;
    }
}

JNIEXPORT jboolean F(setMode)(JNIEnv *e, jclass c, jint m) {
    if (m < MODE_VPN || m > MODE_SDK) return JNI_FALSE;
    mode = m;
    return JNI_TRUE;
}

/*
 * Stand-in for libsnail_real_audio_client.so, the voice chat client (its servers and audio engine
 * are not available here). It implements the natives of com.dalravik.client.audio_engine_native,
 * com.dalravik.debugger.debuger_native and com.example.feicui_jni.feicui_Audio_Client; UnityLoadSo
 * and object_user have none. It keeps what the Java side sets (login, room, users it names, speak,
 * playout and mute switches, volume, messages it sends) and answers from that state. No audio is
 * recorded, played or sent: a room holds only the logged-in user (audio_engine_native) or the
 * users put on the speak list (feicui_Audio_Client). Results the real client reports later come
 * the same way: audio_engine_native's Respond* calls and history lists on the next JNI_Poll,
 * feicui_Audio_Client's events through OnEventHandler.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define A(name) JNICALL Java_com_dalravik_client_audio_1engine_1native_##name
#define D(name) JNICALL Java_com_dalravik_debugger_debuger_1native_##name
#define C(name) JNICALL Java_com_example_feicui_1jni_feicui_1Audio_1Client_##name
#define MAX_USERS 64
#define MAX_MSGS 64
#define MAX_PENDING 32

static void copy(JNIEnv *e, jstring s, char *out, size_t size) {
    out[0] = 0;
    if (s == NULL) return;
    const char *c = (*e)->GetStringUTFChars(e, s, 0);
    snprintf(out, size, "%s", c);
    (*e)->ReleaseStringUTFChars(e, s, c);
}

static jstring str(JNIEnv *e, const char *s) { return s[0] ? (*e)->NewStringUTF(e, s) : NULL; }

/* ---- audio_engine_native: one Engine per handle ---- */

enum { RespondLogin = 1, RespondSendMsg, RespondKickOff, RespondDisableSpeaking, RespondBlockUser };
enum { NotifyRecvHistoryMsgList = 12 };

typedef struct { char id[128], ex[256]; jboolean disable, blocked; } User;
typedef struct { int type, id; long long time; char from[128], ext[256], content[1024]; } Msg;

typedef struct {
    int speak, speaker, debug, playout, volume, loggedIn, recording, playing;
    char url[512], name[128], token[256], playUrl[512];
    User users[MAX_USERS];
    int userCount;
    Msg msgs[MAX_MSGS];
    int msgCount, lastMsgId;
    int pending[MAX_PENDING][2], pendingCount;
    int historyType, historyCount;              /* a history request waiting for JNI_Poll; count 0 = none */
    int monitorDelay, monitorNet, savePlayout, saveRecord, playSaved, paused;   /* debuger_native */
} Engine;

static char diskPath[1024], authKey[512];

static Engine *eng(jlong inst) { return (Engine *) (intptr_t) inst; }

static void respond(Engine *g, int type, int error) {
    if (g->pendingCount == MAX_PENDING) return;
    g->pending[g->pendingCount][0] = type;
    g->pending[g->pendingCount++][1] = error;
}

static User *findUser(Engine *g, JNIEnv *e, jstring userid) {
    char id[128];
    copy(e, userid, id, sizeof id);
    for (int i = 0; i < g->userCount; i++) if (strcmp(g->users[i].id, id) == 0) return &g->users[i];
    return NULL;
}

JNIEXPORT void A(JNI_1Init)(JNIEnv *e, jclass c, jobject context, jstring path) {
    copy(e, path, diskPath, sizeof diskPath);
    if (diskPath[0]) mkdir(diskPath, 0700);
}
JNIEXPORT void A(JNI_1Clean)(JNIEnv *e, jclass c) { diskPath[0] = authKey[0] = 0; }
JNIEXPORT void A(JNI_1SetAuthoKey)(JNIEnv *e, jclass c, jstring key) { copy(e, key, authKey, sizeof authKey); }

JNIEXPORT jlong A(JNI_1Constuctor)(JNIEnv *e, jobject thiz) {
    Engine *g = calloc(1, sizeof *g);
    g->speak = g->playout = 1;
    g->volume = 100;
    g->playSaved = -1;
    return (jlong) (intptr_t) g;
}
JNIEXPORT void A(JNI_1Destructor)(JNIEnv *e, jobject thiz, jlong inst) { free(eng(inst)); }

JNIEXPORT void A(JNI_1Enable)(JNIEnv *e, jobject thiz, jlong inst, jboolean speak, jboolean speaker, jboolean debug) {
    Engine *g = eng(inst);
    g->speak = speak;
    g->speaker = speaker;
    g->debug = debug;
}

/* Logging in puts the user alone in the room; the result comes as RespondLogin on the next poll. */
JNIEXPORT jint A(JNI_1Login)(JNIEnv *e, jobject thiz, jlong inst, jstring url, jstring username, jstring token) {
    Engine *g = eng(inst);
    copy(e, username, g->name, sizeof g->name);
    if (g->name[0] == 0) return -1;
    copy(e, url, g->url, sizeof g->url);
    copy(e, token, g->token, sizeof g->token);
    g->loggedIn = 1;
    memset(&g->users[0], 0, sizeof g->users[0]);
    snprintf(g->users[0].id, sizeof g->users[0].id, "%s", g->name);
    g->userCount = 1;
    respond(g, RespondLogin, 0);
    return 0;
}

JNIEXPORT void A(JNI_1Logout)(JNIEnv *e, jobject thiz, jlong inst) {
    Engine *g = eng(inst);
    g->loggedIn = g->userCount = g->recording = g->playing = 0;
}

JNIEXPORT void A(JNI_1Poll)(JNIEnv *e, jobject thiz, jlong inst) {
    Engine *g = eng(inst);
    jclass cls = (*e)->GetObjectClass(e, thiz);
    jmethodID onRespond = (*e)->GetMethodID(e, cls, "OnRecvRespond", "(II)V");
    int n = g->pendingCount;
    g->pendingCount = 0;
    for (int i = 0; i < n; i++) (*e)->CallVoidMethod(e, thiz, onRespond, g->pending[i][0], g->pending[i][1]);
    if (g->historyCount > 0) {
        jclass sc = (*e)->FindClass(e, "com/dalravik/client/object_msg_sheet");
        jobject sheet = (*e)->NewObject(e, sc, (*e)->GetMethodID(e, sc, "<init>", "()V"));
        jmethodID add = (*e)->GetMethodID(e, sc, "AddMsg", "(IILjava/lang/String;Ljava/lang/String;JLjava/lang/String;)V");
        int first = g->msgCount;
        for (int left = g->historyCount; first > 0 && left > 0; first--) if (g->msgs[first - 1].type == g->historyType) left--;
        for (int i = first; i < g->msgCount; i++) {
            Msg *m = &g->msgs[i];
            if (m->type != g->historyType || (*e)->PushLocalFrame(e, 4) != 0) continue;
            (*e)->CallVoidMethod(e, sheet, add, m->type, m->id, str(e, m->from), str(e, m->ext), (jlong) m->time, str(e, m->content));
            (*e)->PopLocalFrame(e, NULL);
        }
        g->historyCount = 0;
        jmethodID notify = (*e)->GetMethodID(e, cls, "OnRecvNotify", "(ILjava/lang/Object;)V");
        (*e)->CallVoidMethod(e, thiz, notify, NotifyRecvHistoryMsgList, sheet);
    }
}

JNIEXPORT jint A(JNI_1GetLoginStatus)(JNIEnv *e, jobject thiz, jlong inst) { return eng(inst)->loggedIn; }
JNIEXPORT jint A(JNI_1GetUserCount)(JNIEnv *e, jobject thiz, jlong inst) { return eng(inst)->userCount; }

JNIEXPORT jint A(JNI_1GetUserList)(JNIEnv *e, jobject thiz, jlong inst, jobject sheet) {
    Engine *g = eng(inst);
    jmethodID add = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, sheet), "AddUser", "(Ljava/lang/String;ZZLjava/lang/String;)V");
    for (int i = 0; i < g->userCount; i++) {
        User *u = &g->users[i];
        if ((*e)->PushLocalFrame(e, 2) != 0) break;
        (*e)->CallVoidMethod(e, sheet, add, str(e, u->id), u->disable, u->blocked, str(e, u->ex));
        (*e)->PopLocalFrame(e, NULL);
    }
    return g->userCount;
}

JNIEXPORT jint A(JNI_1GetUser)(JNIEnv *e, jobject thiz, jlong inst, jstring userid, jobject out) {
    User *u = findUser(eng(inst), e, userid);
    if (u == NULL) return -1;
    jclass c = (*e)->GetObjectClass(e, out);
    (*e)->SetObjectField(e, out, (*e)->GetFieldID(e, c, "userid", "Ljava/lang/String;"), str(e, u->id));
    (*e)->SetObjectField(e, out, (*e)->GetFieldID(e, c, "userEx", "Ljava/lang/String;"), str(e, u->ex));
    (*e)->SetBooleanField(e, out, (*e)->GetFieldID(e, c, "bDisable", "Z"), u->disable);
    (*e)->SetBooleanField(e, out, (*e)->GetFieldID(e, c, "bBlocked", "Z"), u->blocked);
    return 0;
}

JNIEXPORT jint A(JNI_1KickOff)(JNIEnv *e, jobject thiz, jlong inst, jstring userid) {
    Engine *g = eng(inst);
    User *u = findUser(g, e, userid);
    respond(g, RespondKickOff, u ? 0 : -1);
    if (u == NULL) return -1;
    memmove(u, u + 1, (g->users + --g->userCount - u) * sizeof *u);
    return 0;
}

JNIEXPORT jint A(JNI_1BlockUser)(JNIEnv *e, jobject thiz, jlong inst, jstring userid, jboolean block) {
    Engine *g = eng(inst);
    User *u = findUser(g, e, userid);
    respond(g, RespondBlockUser, u ? 0 : -1);
    if (u == NULL) return -1;
    u->blocked = block;
    return 0;
}

JNIEXPORT jint A(JNI_1DisableSpeaking)(JNIEnv *e, jobject thiz, jlong inst, jstring userid, jboolean disable) {
    Engine *g = eng(inst);
    User *u = findUser(g, e, userid);
    respond(g, RespondDisableSpeaking, u ? 0 : -1);
    if (u == NULL) return -1;
    u->disable = disable;
    return 0;
}

JNIEXPORT jint A(JNI_1EnableSpeak)(JNIEnv *e, jobject thiz, jlong inst, jboolean on) { eng(inst)->speak = on; return 0; }
JNIEXPORT jboolean A(JNI_1IsEnableSpeak)(JNIEnv *e, jobject thiz, jlong inst) { return eng(inst)->speak; }
JNIEXPORT jint A(JNI_1EnablePlayout)(JNIEnv *e, jobject thiz, jlong inst, jboolean on) { eng(inst)->playout = on; return 0; }
JNIEXPORT jboolean A(JNI_1IsEnablePlayout)(JNIEnv *e, jobject thiz, jlong inst) { return eng(inst)->playout; }
JNIEXPORT jint A(JNI_1SetPlayoutVolume)(JNIEnv *e, jobject thiz, jlong inst, jint v) { eng(inst)->volume = v; return 0; }

JNIEXPORT jint A(JNI_1StartRecord)(JNIEnv *e, jobject thiz, jlong inst) {
    Engine *g = eng(inst);
    if (g->recording) return -1;
    g->recording = 1;
    return 0;
}

JNIEXPORT jint A(JNI_1StopRecord)(JNIEnv *e, jobject thiz, jlong inst, jboolean discard) {
    Engine *g = eng(inst);
    if (!g->recording) return -1;
    g->recording = 0;
    return 0;
}

JNIEXPORT jboolean A(JNI_1IsRecordingAudioMsg)(JNIEnv *e, jobject thiz, jlong inst) { return eng(inst)->recording; }

JNIEXPORT jint A(JNI_1StartPlayout)(JNIEnv *e, jobject thiz, jlong inst, jstring url) {
    Engine *g = eng(inst);
    copy(e, url, g->playUrl, sizeof g->playUrl);
    g->playing = g->playUrl[0] != 0;
    return g->playing ? 0 : -1;
}

JNIEXPORT jint A(JNI_1StopPlayout)(JNIEnv *e, jobject thiz, jlong inst) {
    Engine *g = eng(inst);
    if (!g->playing) return -1;
    g->playing = 0;
    return 0;
}

JNIEXPORT jboolean A(JNI_1IsPlayingAudioMsg)(JNIEnv *e, jobject thiz, jlong inst) { return eng(inst)->playing; }

/* The stand-in records no audio message, so none has a known length. */
JNIEXPORT jint A(JNI_1GetAudioMsgTimeSpan)(JNIEnv *e, jobject thiz, jlong inst, jstring url) { return 0; }

/* A url is local when it names a readable file, as given or under the SDK's disk path. */
JNIEXPORT jboolean A(JNI_1IsAudioMsgLocalExsit)(JNIEnv *e, jobject thiz, jlong inst, jstring url) {
    char u[512], path[1600];
    copy(e, url, u, sizeof u);
    if (u[0] == 0) return JNI_FALSE;
    snprintf(path, sizeof path, "%s/%s", diskPath, u);
    return access(u, R_OK) == 0 || (u[0] != '/' && diskPath[0] && access(path, R_OK) == 0);
}

JNIEXPORT jint A(JNI_1SendMsg)(JNIEnv *e, jobject thiz, jlong inst, jint type, jstring room, jstring content, jstring ext) {
    Engine *g = eng(inst);
    if (!g->loggedIn) {
        respond(g, RespondSendMsg, -1);
        return -1;
    }
    if (g->msgCount == MAX_MSGS) memmove(g->msgs, g->msgs + 1, --g->msgCount * sizeof *g->msgs);
    Msg *m = &g->msgs[g->msgCount++];
    m->type = type;
    m->id = ++g->lastMsgId;
    m->time = (long long) time(NULL);
    snprintf(m->from, sizeof m->from, "%s", g->name);
    copy(e, ext, m->ext, sizeof m->ext);
    copy(e, content, m->content, sizeof m->content);
    respond(g, RespondSendMsg, 0);
    return 0;
}

JNIEXPORT jint A(JNI_1GetHistoryMsgList)(JNIEnv *e, jobject thiz, jlong inst, jint type, jint count) {
    Engine *g = eng(inst);
    if (!g->loggedIn || count <= 0) return -1;
    g->historyType = type;
    g->historyCount = count;
    return 0;
}

/* ---- debuger_native: switches on the engine whose handle it was given ---- */

#define SET(inst, field, value) ((inst) ? (eng(inst)->field = (value), 0) : -1)
JNIEXPORT jint D(JNI_1EnableMonitorUserDelay)(JNIEnv *e, jobject t, jlong inst, jboolean on) { return SET(inst, monitorDelay, on); }
JNIEXPORT jint D(JNI_1EnableMonitorNet)(JNIEnv *e, jobject t, jlong inst, jboolean on) { return SET(inst, monitorNet, on); }
JNIEXPORT jint D(JNI_1EnableSavePlayout)(JNIEnv *e, jobject t, jlong inst, jboolean on) { return SET(inst, savePlayout, on); }
JNIEXPORT jint D(JNI_1EnableSaveRecord)(JNIEnv *e, jobject t, jlong inst, jboolean on) { return SET(inst, saveRecord, on); }
JNIEXPORT jint D(JNI_1PlaySavedFile)(JNIEnv *e, jobject t, jlong inst, jint type, jboolean on) { return SET(inst, playSaved, on ? type : -1); }
JNIEXPORT jint D(JNI_1PlayPause)(JNIEnv *e, jobject t, jlong inst, jboolean pause) { return SET(inst, paused, pause); }

/* ---- feicui_Audio_Client: one client per process ---- */

enum { event_logined = 1, event_miclist_user_join = 1002, event_miclist_user_leave = 1003, event_miclist_speaking_user_changed = 1020 };

static struct {
    char dns[256], in[256], out[256], room[256], token[256];
    char users[MAX_USERS][128];                /* the speak list, in speak order */
    int phone, speak, playout, volume, loggedIn, logLevel, roomType, started, userCount, speaking;
    struct timespec speakingSince;
} fc = { .speak = 1, .playout = 1, .volume = 100, .speaking = -1 };

static void event(JNIEnv *e, jobject thiz, int ev, int error, const char *user) {
    jmethodID m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, thiz), "OnEventHandler", "(IILjava/lang/String;)V");
    (*e)->CallVoidMethod(e, thiz, m, ev, error, user ? (*e)->NewStringUTF(e, user) : NULL);
}

static int findSpeaker(JNIEnv *e, jstring userid) {
    char id[128];
    copy(e, userid, id, sizeof id);
    for (int i = 0; i < fc.userCount; i++) if (strcmp(fc.users[i], id) == 0) return i;
    return -1;
}

static jboolean fill(JNIEnv *e, int i, jobject out) {
    if (i < 0 || i >= fc.userCount || out == NULL) return JNI_FALSE;
    jclass c = (*e)->GetObjectClass(e, out);
    (*e)->SetObjectField(e, out, (*e)->GetFieldID(e, c, "userid", "Ljava/lang/String;"), (*e)->NewStringUTF(e, fc.users[i]));
    (*e)->SetIntField(e, out, (*e)->GetFieldID(e, c, "speakorder", "I"), i + 1);
    return JNI_TRUE;
}

JNIEXPORT void C(IO_1Init_1native)(JNIEnv *e, jobject thiz, jobject context, jstring dns) { copy(e, dns, fc.dns, sizeof fc.dns); }
JNIEXPORT jboolean C(IO_1SetPhoneStatus)(JNIEnv *e, jobject thiz, jboolean on) { fc.phone = on; return JNI_TRUE; }
JNIEXPORT void C(IO_1EnableSpeak)(JNIEnv *e, jobject thiz, jboolean on) { fc.speak = on; }
JNIEXPORT void C(IO_1EnablePlayout)(JNIEnv *e, jobject thiz, jboolean on) { fc.playout = on; }
JNIEXPORT jboolean C(IO_1IsEnableSpeak)(JNIEnv *e, jobject thiz) { return fc.speak; }
JNIEXPORT jboolean C(IO_1IsEnablePlayout)(JNIEnv *e, jobject thiz) { return fc.playout; }

JNIEXPORT jboolean C(IO_1Login__I)(JNIEnv *e, jobject thiz, jint logLevel) {
    fc.logLevel = logLevel;
    fc.loggedIn = 1;
    event(e, thiz, event_logined, 0, NULL);
    return JNI_TRUE;
}

JNIEXPORT jboolean C(IO_1Login__Ljava_lang_String_2Ljava_lang_String_2)(JNIEnv *e, jobject thiz, jstring in, jstring out) {
    copy(e, in, fc.in, sizeof fc.in);
    copy(e, out, fc.out, sizeof fc.out);
    fc.loggedIn = 1;
    event(e, thiz, event_logined, 0, NULL);
    return JNI_TRUE;
}

JNIEXPORT void C(IO_1Start)(JNIEnv *e, jobject thiz, jint type, jstring room, jstring token) {
    fc.roomType = type;
    copy(e, room, fc.room, sizeof fc.room);
    copy(e, token, fc.token, sizeof fc.token);
    fc.started = fc.loggedIn;
}

JNIEXPORT void C(IO_1Stop)(JNIEnv *e, jobject thiz) {
    fc.started = fc.userCount = 0;
    fc.speaking = -1;
}

JNIEXPORT void C(IO_1Logout)(JNIEnv *e, jobject thiz) {
    fc.loggedIn = fc.started = fc.userCount = 0;
    fc.speaking = -1;
}

/* The stand-in posts no calls through OnAsynCallFun, so there is none to run. */
JNIEXPORT void C(IO_1MainThreadCall)(JNIEnv *e, jobject thiz, jlong id) {}

JNIEXPORT jint C(IO_1GetSpeakerVolume)(JNIEnv *e, jobject thiz) { return fc.volume; }
JNIEXPORT jboolean C(IO_1SetSpeakerVolume)(JNIEnv *e, jobject thiz, jint v) { fc.volume = v; return JNI_TRUE; }
JNIEXPORT jint C(IO_1UserCount)(JNIEnv *e, jobject thiz) { return fc.userCount; }

JNIEXPORT void C(IO_1Release)(JNIEnv *e, jobject thiz) {
    memset(&fc, 0, sizeof fc);
    fc.speak = fc.playout = 1;
    fc.volume = 100;
    fc.speaking = -1;
}

JNIEXPORT jboolean C(IO_1GetUser)(JNIEnv *e, jobject thiz, jint i, jobject out) { return fill(e, i, out); }
JNIEXPORT jboolean C(IO_1GetUserByID)(JNIEnv *e, jobject thiz, jstring id, jobject out) { return fill(e, findSpeaker(e, id), out); }
JNIEXPORT jint C(IO_1GetSpeakListCount)(JNIEnv *e, jobject thiz) { return fc.userCount; }
JNIEXPORT jboolean C(IO_1GetSpeakListUser)(JNIEnv *e, jobject thiz, jint i, jobject out) { return fill(e, i, out); }
JNIEXPORT jboolean C(IO_1GetUserSpeaking)(JNIEnv *e, jobject thiz, jobject out) { return fill(e, fc.speaking, out); }

JNIEXPORT jlong C(IO_1GetUserSpeakingTime)(JNIEnv *e, jobject thiz) {
    if (fc.speaking < 0) return 0;
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (now.tv_sec - fc.speakingSince.tv_sec) * 1000LL + (now.tv_nsec - fc.speakingSince.tv_nsec) / 1000000;
}

JNIEXPORT jboolean C(IO_1AddToSpeakList)(JNIEnv *e, jobject thiz, jstring id) {
    if (!fc.started || fc.userCount == MAX_USERS || findSpeaker(e, id) >= 0) return JNI_FALSE;
    copy(e, id, fc.users[fc.userCount], sizeof fc.users[0]);
    if (fc.users[fc.userCount][0] == 0) return JNI_FALSE;
    event(e, thiz, event_miclist_user_join, 0, fc.users[fc.userCount++]);
    return JNI_TRUE;
}

JNIEXPORT jboolean C(IO_1RemoveFromSpeakList)(JNIEnv *e, jobject thiz, jstring id) {
    int i = findSpeaker(e, id);
    if (i < 0) return JNI_FALSE;
    char gone[128];
    snprintf(gone, sizeof gone, "%s", fc.users[i]);
    memmove(fc.users[i], fc.users[i + 1], (--fc.userCount - i) * sizeof fc.users[0]);
    if (fc.speaking == i) fc.speaking = -1;
    else if (fc.speaking > i) fc.speaking--;
    event(e, thiz, event_miclist_user_leave, 0, gone);
    return JNI_TRUE;
}

JNIEXPORT jboolean C(IO_1SetUserSpeaking)(JNIEnv *e, jobject thiz, jstring id) {
    int i = findSpeaker(e, id);
    if (i < 0) return JNI_FALSE;
    fc.speaking = i;
    clock_gettime(CLOCK_MONOTONIC, &fc.speakingSince);
    event(e, thiz, event_miclist_speaking_user_changed, 0, fc.users[i]);
    return JNI_TRUE;
}

/* Only this phone's status is known (IO_SetPhoneStatus); other users' would come from the server. */
JNIEXPORT jboolean C(IO_1GetPhoneStatus)(JNIEnv *e, jobject thiz, jstring id) { return findSpeaker(e, id) >= 0 && fc.phone; }

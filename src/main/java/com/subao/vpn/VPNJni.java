/*
 * Static bridge to the native library: native methods carry settings and control calls down, and
 * the public static event methods forward native events to the one VPNJniCallback stored by
 * SetCallback. loadLibrary must run before any native method is called, or the JVM cannot link
 * them. The named setters map a setting onto one numeric key and call setIntValue or setStrValue.
 */
package com.subao.vpn;

import android.text.TextUtils;

/**
 * java → native的接口
 */
public class VPNJni {

    public static final int STATE_NET_RIGHTS_DISABLED = -1001;

    /**
     * Mode values for setMode; VPNManager.setSDKMode sends PROXY_MODE_SDK.
     */
    public final static int PROXY_MODE_VPN = 0;
    public final static int PROXY_MODE_ROOT = 1;
    public final static int PROXY_MODE_SDK = 2;

    /**
     * Key numbers passed as the first argument of setIntValue, setStrValue and setBoolValue; only
     * the number reaches native code, so renumbering a key changes which setting it targets.
     */
    public final static int KEY_NETWORK_STATE = 1;
    public final static int KEY_LOG_LEVEL = 2;
    public final static int KEY_GAME_DELAY_DETECT = 3;

    public final static int KEY_FRONT_GAME_UID = 4; //前台游戏uid
    public final static int KEY_DATA_FILE_DIRECTORY = 6; //数据文件保存路径
    public final static int KEY_VERSION_APP = 7; //版本号
    public final static int KEY_CHANNEL = 8; //渠道
    public final static int KEY_ANDROID_VERSION = 11; //安卓版本号

    public final static int KEY_DEBUG_SERVER = 13; //调试服务器
    public final static int KEY_SUPPORT_UDP = 14;

    public final static int KEY_GAME_SERVER_IP = 16;   // 游戏服务器的IP地址

    public final static int KEY_CONNECT_TIMEOUT = 17;   // 连接超时

    public final static int SOCKET_STATE_INVALID = -1;
    public final static int SOCKET_STATE_OK = 0;
    public final static int SOCKET_STATE_ENFILE = 1; //文件描述符不足
    public final static int SOCKET_STATE_ENOMEM = 2; //内存不足
    public final static int SOCKET_STATE_FIREWALL = 3; //防火墙
    public final static int SOCKET_STATE_OTHER = 4; //其他类型的错误
    public final static int SOCKET_STATE_PROTECT_ERROR = 5; //设置保护socket失败

    /**
     * One shared empty array, so null or empty strings send zero bytes without a new allocation
     * each time.
     */
    private final static byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * Static, so the process has one callback; each event method reads it at call time, and a
     * later SetCallback replaces it.
     */
    private static VPNJniCallback callback;


    private VPNJni() {
    }

    public static void loadLibrary(String path) {
        // System.load needs a full file path to the library, not a bare library name.
        System.load(path);
    }

    public static void setDebugServer(String value) {
        setValue(KEY_DEBUG_SERVER, value);
    }

    public static void setLogLevel(int level) {
        setIntValue(KEY_LOG_LEVEL, level);
    }

    public static void setNetworkState(int ns) {
        setIntValue(KEY_NETWORK_STATE, ns);
    }

    public static void setFrontGameUid(int uid) {
        setIntValue(KEY_FRONT_GAME_UID, uid);
    }

    public static void setValue(int key, String value) {
        // getBytes uses the platform default charset; for example both null and "" become a
        // zero-length array.
        byte[] bytes = TextUtils.isEmpty(value) ? EMPTY_BYTE_ARRAY : value.getBytes();
        setStrValue(key, bytes);
    }

    public static void SetCallback(VPNJniCallback cb) {
        callback = cb;
    }

    // 这里都是回调函数的实现
    public static void onRepairConnection(final int s, final int id, final boolean ipv6, final int status) {
        // Arguments map by position, not by name: s goes to the interface's type, id to s, ipv6 to
        // is_connected and status to error_num.
        callback.onRepairConnection(s, id, ipv6, status);
    }

    public static void updateState(int ns) {
        // Each event method calls the callback directly on the calling thread, with no queue or
        // thread switch.
        callback.updateState(ns);
    }


    public static void onGameDelayDetectResult(int delay) {
        callback.onGameDelayDetectResult(delay);
    }


    public static void saveToFile(String path, String data) {
        callback.saveToFile(path, data);
    }

    public static void onGameConnected(int gameIp, int gamePort) {
        callback.onGameConnected(gameIp, gamePort);
    }

    public static void onGameLog(String log) {
        callback.onGameLog(log);
    }

    public static void onSecondDetect(boolean isFinish) {
    }

    public static void onNodeDetect(int node, int ip, boolean status) {
        callback.onNodeDetect(node, ip, status);
    }

    public static void onNode2GameServerDelay(int node, int delay) {
        callback.onNode2GameServerDelay(node, delay);
    }

    public static void onCreateConnect(int id, boolean is_ipv6) {

    }


    public static void onCloseConnect(int id) {

    }

    public static void onTestConnectDelay(boolean is_tcp, int delay) {

    }

    public static void onAccelState(int state) {

    }

    public static void onFlowIntercept(int lossLimit) {

    }

    @Deprecated
    public static int protectFd(int fd) {
        return -1;
    }

    /**
     * String inputs go as byte arrays; VPNManager calls this from its looper thread during start.
     */
    public native static boolean init(int proxy_port, int dns_port, byte[] imsi, byte[] nodeList, int log_level, int net_status, byte[] producert);

    public static native boolean startProxy(int vpnfd);

    /**
     * VPNManager calls this over and over while the proxy is started, and its queued calls run
     * only between returns.
     */
    public native static int proxyLoop();

    public native static void stopProxy();

    public native static boolean addSupportUid(byte[] uid);

    public native static boolean setSupportUid(byte[] uid);

    public native static void setIntValue(int key, int value);  //通过JNI向so发送数据

    /**
     * Private, so string values arrive only through setValue, which does the String-to-bytes
     * conversion.
     */
    private native static void setStrValue(int key, byte[] value);  //通过JNI向so发送数据

    public native static void setBoolValue(int key, boolean value);  //通过JNI向so发送数据

    public native static void clearUDPCache();

    public native static boolean isNodeAlreadyDetected(int node);

    public native static boolean setNodelist(byte[] nodelist);

    /**
     * VPNManager treats 0 as success and any other value as failure.
     */
    public native static int networkCheck();

    public native static int checkSocketState();

    public native static boolean setMode(int mode);
}

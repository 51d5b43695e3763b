/*
 * Reports game lifecycle and player actions to two endpoints. sendActionLog posts a form-encoded
 * legacy log to sUrl, and sendActionToServer, sendActionToServerWithFile, event and
 * sendDeviceFrame post JSON under the collection address. All state is static: init must run first
 * to record game id, channel and resolution and to copy the base address; login and createRole
 * store session values that later reports reuse. Most public hooks send the legacy log first, then
 * the JSON report only when the collection address is non-empty. Failed loads and logins attach a
 * zipped game file when one can be made.
 */
package com.snail.mobilesdk.collect.action;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ActionLog {
    public static final String TAG = "ActionLog";

    /**
     * Legacy act_id codes written by sendActionLog; they are separate from the numeric action
     * codes that getActionJson switches on.
     */
    public static final int ACTION_ON_START = 10; // 启动游戏
    public static final int ACTION_ON_STOP = 20; // 关闭游戏
    public static final int ACTION_ACTIVATE = 30; // 设备首次激活
    public static final int ACTION_LOAD_RESOURCE = 31; // 加载资源
    public static final int ACTION_LAUNCH = 32; // 应用启动
    public static final int ACTION_EXIT = 33; // 应用退出
    public static final int ACTION_LOGIN = 2; // 登录
    public static final int ACTION_CREATE_ROLE = 3; // 创建角色
    public static final int ACTION_INIT_CHANNEL_SDK = 41; // 初始化渠道SDK
    public static final int ACTION_ENGINE_START = 42; // App开始加载引擎
    public static final int ACTION_UPDATE_RES_SUCCESS =43; //更新游戏资源
    public static final int ACTION_ENTER_GAME = 44; // 进入游戏
    /**
     * Public and mutable endpoint for the legacy log; sendActionLog sends nothing while it is
     * empty.
     */
    public static String sUrl = "http://stats.gamesdk.example/actionimp.json";

    private static final String DIRECTORY_APPEND = "/api/comm/";
    /**
     * Copied from DataCollect.baseAddress only in init, so it stays empty, and every guarded JSON
     * report is skipped, until init runs; a later DataCollect.init takes effect here only after
     * init runs again.
     */
    private static String collectionAddress = "";

    /**
     * Form field name under which every JSON payload is posted.
     */
    private static final String PARAMS = "params";
    /**
     * Client type sent as c_type, ctype or platform in every payload.
     */
    private static final int TYPE_ANDROID = 19;

    /**
     * Separates extend_data fields and also opens and closes that string.
     */
    private static final String LINE_SEPARATOR = "|";

    private static String sChannelId = "";
    private static String sResolution = "";

    /**
     * Session values cleared by launch and filled by login and createRole; sendActionLog and
     * action codes 4 to 7 of getActionJson read them when the report is built.
     */
    private static int sGameId = 0;
    private static int sServerId = 0;
    private static String sServerIp = "";
    private static String sAccount = "";
    private static String sRoleName = "";

    /**
     * Session start in milliseconds, set by onStart and cleared by onStop; zero means no session
     * is running, which sgpEvent relies on.
     */
    private static long actTime = 0;

    /**
     * Must run before any report: it fixes sResolution as width*height, e.g. 1080*1920, and
     * snapshots the collection address.
     */
    public static void init(int gameId, String channelId) {
        sGameId = gameId;
        sChannelId = channelId;
        sResolution = CommonUtil.getScreenWidth() + "*" + CommonUtil.getScreenHeight();
        collectionAddress = DataCollect.baseAddress;
    }


    /**
     * 游戏关闭
     */
    public static void onStop() {
        // 退出时长
        int putTime = (int) ((System.currentTimeMillis() - actTime) / 1000);
        LogUtil.d(TAG,"putTime is " + putTime);
        // Sends the elapsed whole seconds as play time in extend_data, then clears actTime so
        // sgpEvent reports a zero duration until the next onStart.
        sendActionLog(ACTION_ON_STOP, 0, 0, true, putTime);
        actTime = 0;
    }

    /**
     * 游戏启动
     */
    public static void onStart() {
        // The start time is recorded before sending so that onStop and sgpEvent can measure the
        // session from it.
        actTime = System.currentTimeMillis();
        sendActionLog(ACTION_ON_START, 1, 0, false, 0);
    }

    /**
     * Posts a caller-described action to the '/v2/api/client/action' path without the
     * empty-address check the other JSON reports make; the actTime parameter shadows the static
     * field inside this method.
     */
    public static void event(int actionType,String serverId,String serverIp,String account,String roleName,int actTime,int actResult,String extra) {
        final String address = collectionAddress + "/v2/api/client/action";
        String json = getEventJson(actionType,serverId,serverIp,account,roleName,actTime,actResult,extra);
        LogUtil.d(TAG,"event url is " + address);
        LogPoster.getInstance().postLog("event url is:" + address + ",\nevent json is " + json);
        // The callback only logs the outcome; nothing is returned to the caller.
        HttpUtil.postActionData(address, PARAMS, json, null,null, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String sResultData) {
                LogUtil.d(TAG, "sendActionToServer onSuccess " + sResultData);
                LogPoster.getInstance().postLog("sendActionToServer onSuccess " + sResultData);
            }

            @Override
            public void onFailure(String sResultInfo, Throwable throwable) {
                LogUtil.e(TAG, "sendActionToServer onFailure " +  sResultInfo, throwable);
                LogPoster.getInstance().postLog("sendActionToServer onFailure:" +  sResultInfo);
            }
        });
    }

    /**
     * 计活
     */
    public static void activate() {
        // Both the legacy log and the JSON report are sent only when CommonUtil.isFirstLaunch
        // returns true.
        if (CommonUtil.isFirstLaunch()) {
            sendActionLog(ACTION_ACTIVATE, 0, 0, false, 0);
            // 新版
            if (TextUtils.isEmpty(collectionAddress)) {
                Log.d(TAG,"actionAddress is empty!");
                return;
            }
            String address = collectionAddress + DIRECTORY_APPEND + "activate";
            // Action code 0 matches no case in getActionJson, so only the common device fields are
            // sent.
            sendActionToServer(address, 0, 0, 0);
        }
    }

    /**
     * 启动
     */
    public static void launch() {
        // 设置默认参数
        sServerId = 0;
        sServerIp = "";
        sAccount = "";
        sRoleName = "";

        // The session fields were cleared above, so the launch log carries server 0 and an empty
        // account, role and IP rather than values from an earlier login.
        sendActionLog(ACTION_LAUNCH, 0, 0, false, 0);
        // 新版
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG,"actionAddress is empty!");
            return;
        }
        String address = collectionAddress + DIRECTORY_APPEND + "appStart";
        sendActionToServer(address, 0, 0, 0);
    }

    /**
     * sdk 初始化成功
     */
    public static void initChannelSDK() {
        // This hook, engineStart and updateResSuccess send only the legacy log, always with result
        // 1.
        sendActionLog(ACTION_INIT_CHANNEL_SDK, 1, 0, false, 0);
    }
    //开始加载引擎
    public static void engineStart(){
        sendActionLog(ACTION_ENGINE_START, 1, 0, false, 0);

    }
    //更新游戏资源
    public static void updateResSuccess(){
        sendActionLog(ACTION_UPDATE_RES_SUCCESS, 1, 0, false, 0);

    }
    /**
     * 加载资源
     *
     * @param isSuccess true 还是 false
     */
    public static void loadResource(boolean isSuccess, int spendTime) {
        sendActionLog(ACTION_LOAD_RESOURCE, isSuccess ? 1 : 0, 0, false, 0);
        // 新版
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG,"actionAddress is empty!");
            return;
        }
        // The file stays null on success or when zipping yields nothing;
        // sendActionToServerWithFile is called in both cases.
        File file = null;
        if (!isSuccess) {
            file = zipFile();
        }
        String address = collectionAddress + DIRECTORY_APPEND + "loadSrc";
        // Code 3 adds actTime and actResult to the common JSON fields.
        sendActionToServerWithFile(address, file, 3, spendTime, isSuccess ? 1 : 0);
    }

    @Deprecated
    public static void loadResource(boolean isSuccess) {
        // Reports a spend time of 0.
        loadResource(isSuccess, 0);
    }

    /**
     * 登录
     *
     * @param account  账号
     * @param roleName 角色名称
     * @param serverId 服务器id
     * @param ip       服务器地址
     * @param result   是否成功
     */
    public static void login(String account, String roleName, int serverId, String ip, boolean result, int spendTime) {
        // Session values are stored before sending, so this login log and every later report carry
        // them.
        sAccount = account;
        sRoleName = roleName;
        sServerId = serverId;
        sServerIp = ip;
        // Unlike loadResource, the legacy log receives the spend time here as act_time.
        sendActionLog(ACTION_LOGIN, result ? 1 : 0, spendTime, false, 0);
        // 新版
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG,"actionAddress is empty!");
            return;
        }
        File file = null;
        if (!result) {
            file = zipFile();
        }
        String address = collectionAddress + DIRECTORY_APPEND + "login";
        // Code 4 adds serverId and serverIp as well as actTime and actResult.
        sendActionToServerWithFile(address, file, 4, spendTime, result ? 1 : 0);
    }

    /**
     * 创建角色
     *
     * @param roleName 角色名称
     */
    public static void createRole(String roleName, int spendTime, boolean result) {
        sRoleName = roleName;
        // The legacy log gets act_result 0 and act_time 0 whatever result and spendTime are; only
        // the JSON report with code 5 carries them.
        sendActionLog(ACTION_CREATE_ROLE, 0, 0, false, 0);
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG,"actionAddress is empty!");
            return;
        }
        String address = collectionAddress + DIRECTORY_APPEND + "createRole";
        sendActionToServer(address, 5, spendTime, result ? 1 : 0);
    }

    @Deprecated
    public static void createRole(String roleName) {
        // Assumes success with zero spend time.
        createRole(roleName, 0, true);
    }

    /**
     * 进入游戏
     */
    public static void enterGame() {
        sendActionLog(ACTION_ENTER_GAME, 1, 0, false, 0);
        // 新版
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG,"actionAddress is empty!");
            return;
        }
        String address = collectionAddress + DIRECTORY_APPEND + "intoGame";
        // Code 7 adds only the session server id and IP to the common fields.
        sendActionToServer(address, 7, 0, 0);
    }


    /**
     * 游戏退出
     */
    public static void exit(int totalTime) {
        // totalTime is appended to extend_data as 'sceneId:totalTime'; the JSON report reuses code
        // 7 like enterGame, so the two differ only by path.
        sendActionLog(ACTION_EXIT, 0, 0, true, totalTime);
        // 新版
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG,"actionAddress is empty!");
            return;
        }
        String address = collectionAddress + DIRECTORY_APPEND + "logoutGame";
        sendActionToServer(address, 7, 0, 0);
    }

    /**
     * Account and role name are URL-encoded; the other values are sent as they are.
     */
    private static void sendActionLog(final int actionId, int actionResult, int spendTime, boolean isPlayTime, int playTime) {
        if (TextUtils.isEmpty(sUrl)) {
            Log.d(TAG, "sendActionLog url is empty");
            return;
        }
        final String clientIP = CommonUtil.getIPAddress();
        final String macAddress = CommonUtil.getMacAddress();
        // Builds a body such as game_id=5&server_id=0&act_id=32&... in this fixed key order;
        // extend_data comes last with no trailing '&'.
        StringBuilder content = new StringBuilder();
        content.append("game_id=");
        content.append(sGameId);
        content.append("&");

        content.append("server_id=");
        content.append(sServerId);
        content.append("&");

        content.append("act_id=");
        content.append(actionId);
        content.append("&");

        content.append("act_result=");// 行为结果
        content.append(actionResult);
        content.append("&");

        content.append("act_time=");// 点号耗时
        content.append(spendTime);
        content.append("&");

        content.append("acount="); // 账号
        content.append(encodeFormValue(sAccount));
        content.append("&");

        content.append("role_name=");// 角色名称
        content.append(encodeFormValue(sRoleName));
        content.append("&");

        content.append("c_ip=");// 用户ip
        content.append(clientIP);
        content.append("&");

        content.append("c_type=");// 操作系统
        content.append(TYPE_ANDROID);
        content.append("&");

        content.append("server_ip=");// 服务器ip
        content.append(sServerIp);
        content.append("&");

        content.append("mac_addr=");// 客户端mac地址
        content.append(macAddress);
        content.append("&");

        content.append("start_id=");// 启动id
        content.append(CommonUtil.getLifeCycleId());
        content.append("&");

        // 扩展字段
        content.append("extend_data=");
        content.append(getExtendData(isPlayTime, playTime));
        LogUtil.v(TAG, content.toString());
        LogPoster.getInstance().postLog("正在发送数据：" + content.toString());

        // 发送日志
        HttpUtil.post(sUrl, content.toString(), new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String text) {
                LogUtil.d(TAG, "send action " + actionId + " result is " + text);
                LogPoster.getInstance().postLog("事件" + actionId +"发送成功！");
            }

            @Override
            public void onFailure(String errorMsg, Throwable e) {
                LogUtil.e(TAG, "send action log failed: " + errorMsg, e);
                LogPoster.getInstance().postLog("事件" + actionId + "发送失败！错误信息:" + errorMsg);
            }
        });
    }

    /**
     * Example: 'a b&c' becomes 'a+b%26c'. Null passes through and StringBuilder.append then writes
     * the text 'null'; UTF-8 is a charset every Java platform must support.
     */
    private static String encodeFormValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Produces a '|'-wrapped record: arch, an empty slot, display id, two empty slots, device
     * name, 'Android <release>', root flag, device id, provider, network type, resolution, app
     * version, channel, plus 'sceneId:playTime' for play-time reports; the empty slots hold their
     * positions so later fields keep their index.
     */
    private static String getExtendData(boolean isPlayTime, int playTime) {
        StringBuilder stringBuilder = new StringBuilder();

        // 扩展字段
        stringBuilder.append(LINE_SEPARATOR);
        // arch
        stringBuilder.append(Build.CPU_ABI);
        stringBuilder.append(LINE_SEPARATOR);
        stringBuilder.append("");
        stringBuilder.append(LINE_SEPARATOR);
        // 设备版本id
        stringBuilder.append(Build.DISPLAY);
        stringBuilder.append(LINE_SEPARATOR);
        stringBuilder.append("");
        stringBuilder.append(LINE_SEPARATOR);
        stringBuilder.append("");
        stringBuilder.append(LINE_SEPARATOR);
        // 设备名称
        stringBuilder.append(CommonUtil.getDeviceName());
        stringBuilder.append(LINE_SEPARATOR);
        // Android系统
        stringBuilder.append("Android ");
        stringBuilder.append(Build.VERSION.RELEASE);
        stringBuilder.append(LINE_SEPARATOR);
        // root
        stringBuilder.append(CommonUtil.isRoot());
        stringBuilder.append(LINE_SEPARATOR);
        // guid
        stringBuilder.append(CommonUtil.getDeviceID());
        stringBuilder.append(LINE_SEPARATOR);
        // 运营商
        stringBuilder.append(CommonUtil.getProviderName());
        stringBuilder.append(LINE_SEPARATOR);
        // 联网方式
        stringBuilder.append(CommonUtil.getNetworkType());
        stringBuilder.append(LINE_SEPARATOR);
        // 游戏分辨率
        stringBuilder.append(sResolution);
        stringBuilder.append(LINE_SEPARATOR);
        // 游戏版本号
        stringBuilder.append(CommonUtil.getAppVersion());
        stringBuilder.append(LINE_SEPARATOR);
        // 游戏渠道号
        stringBuilder.append(sChannelId);
        stringBuilder.append(LINE_SEPARATOR);

        // Example: scene 'city' with playTime 90 appends 'city:90|'; with no scene set it appends
        // ':90|'.
        if (isPlayTime) {
            stringBuilder.append(GameScene.getSceneId());
            stringBuilder.append(":");
            stringBuilder.append(playTime);
            stringBuilder.append(LINE_SEPARATOR);
        }

        return stringBuilder.toString();
    }

    /**
     * Posts the common device fields plus the code-specific ones from getActionJson as the params
     * field, with no file.
     */
    private static void sendActionToServer(String address, int action, int spendTime, int result) {
        String json = getActionJson(action, spendTime, result);
        LogUtil.d(TAG,"sendActionToServer json is " + json);
        LogPoster.getInstance().postLog("url is:" + address + ",\nsendActionToServer json is " + json);
        HttpUtil.postActionData(address, PARAMS, json, null,null, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String sResultData) {
                LogUtil.d(TAG, "sendActionToServer onSuccess " + sResultData);
                LogPoster.getInstance().postLog("sendActionToServer onSuccess " + sResultData);
            }

            @Override
            public void onFailure(String sResultInfo, Throwable throwable) {
                LogUtil.e(TAG, "sendActionToServer onFailure " +  sResultInfo, throwable);
                LogPoster.getInstance().postLog("sendActionToServer onFailure:" +  sResultInfo);
            }
        });
    }

    /**
     * Same as sendActionToServer but hands a file to the upload; the file may be null.
     */
    private static void sendActionToServerWithFile(String address, File file, int action, int spendTime, int result) {
        String json = getActionJson(action, spendTime, result);
        LogUtil.d(TAG,"sendActionToServerWithFile json is " + json);
        LogPoster.getInstance().postLog("sendActionToServerWithFile url is " + address  + ",\n json is " + json);
        HttpUtil.postActionData(address, PARAMS, json, file,null, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String sResultData) {
                LogUtil.d(TAG, "sendActionToServerWithFile onSuccess " + sResultData);
                LogPoster.getInstance().postLog("sendActionToServerWithFile onSuccess " + sResultData);
            }

            @Override
            public void onFailure(String sResultInfo, Throwable throwable) {
                LogUtil.e(TAG, "sendActionToServerWithFile onFailure " +  sResultInfo, throwable);
                LogPoster.getInstance().postLog("sendActionToServerWithFile onFailure:" +  sResultInfo);
            }
        });
    }

    /**
     * Posts the frame value with memory and device fields to the 'frame' path; any exception while
     * building or sending is logged and swallowed, so callers never see it.
     */
    public static void sendDeviceFrame(int frame) {
        if (TextUtils.isEmpty(collectionAddress)) {
            Log.d(TAG,"sendDeviceFrame actionAddress is empty!");
            return;
        }
        try {
            String json = getFrameJson(frame);
            String address = collectionAddress + DIRECTORY_APPEND + "frame";
            LogPoster.getInstance().postLog("method sendDeviceFrame address is:" + address);
            HttpUtil.postActionData(address, PARAMS, json, null,null, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String sResultData) {
                    LogUtil.d(TAG, "sendDeviceFrame onSuccess " + sResultData);
                    LogPoster.getInstance().postLog("sendDeviceFrame onSuccess " + sResultData);
                }

                @Override
                public void onFailure(String sResultInfo, Throwable throwable) {
                    LogUtil.e(TAG, "sendDeviceFrame onFailure " +  sResultInfo, throwable);
                    LogPoster.getInstance().postLog("sendDeviceFrame onFailure " +  sResultInfo);
                }
            });
        }catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }
    }

    private static String getFrameJson(int frame) {
        JSONObject json = new JSONObject();
        try {
            json.put("ctype", TYPE_ANDROID);
            json.put("gameId", sGameId);
            json.put("arch", CommonUtil.getCpuFramework());
            // costRam is getCostMemorySize divided by 1024 once and restRam is available memory
            // divided by 1024 twice, e.g. 3221225472 / 1024 / 1024 = 3072; both are sent as
            // strings.
            json.put("costRam", String.valueOf(CommonUtil.getCostMemorySize()/1024));
            json.put("restRam", String.valueOf(CommonUtil.getAvailableMemorySize()/1024/1024));
            json.put("device", CommonUtil.getDeviceName());
            // adid
            json.put("adId", CommonUtil.getAdId());
            json.put("osver", CommonUtil.getOSVersion());
            json.put("networkState", CommonUtil.getNetworkType());
            json.put("channelId", sChannelId);
            json.put("lifespan", CommonUtil.getLifeCycleId());
            json.put("frame", frame);
        } catch (Exception ex) {
            // On a JSON error the fields put before the failure are still returned.
            Log.e(TAG,"method getFrameJson " + ex.getMessage(), ex);
        }
        return json.toString();
    }

    /**
     * The common device fields come first, then the fields chosen by action code; codes outside 3
     * to 7, such as 0 from activate and launch, add nothing.
     */
    private static String getActionJson(int action, int spendTime, int result) {
        JSONObject json = new JSONObject();
        try {
            json.put("gameId", sGameId);
            json.put("ctype", TYPE_ANDROID);
            json.put("arch", CommonUtil.getCpuFramework());
            // MB
            json.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize()/1024/1024));
            json.put("device", CommonUtil.getDeviceName());
            // adid
            json.put("adId", CommonUtil.getAdId());
            json.put("osver", CommonUtil.getOSVersion());
            json.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
            json.put("guid", CommonUtil.getDeviceID());
            json.put("networkState", CommonUtil.getNetworkType());
            json.put("dpi", sResolution);
            json.put("version", CommonUtil.getAppVersion());
            json.put("channelId", sChannelId);
            json.put("lifespan", CommonUtil.getLifeCycleId());

            // 服务端动作类型：3 加载资源，4 登录，5 创建角色，7 进入/退出游戏
            switch (action) {
                case 3:
                    json.put("actTime", spendTime);
                    json.put("actResult", result);
                    break;
                case 4:
                case 5:
                    // Server id and IP are read when the report is built, so they reflect the
                    // latest login or launch reset.
                    json.put("serverId", sServerId);
                    json.put("serverIp", sServerIp);
                    json.put("actTime", spendTime);
                    json.put("actResult", result);
                    break;
                case 6:
                case 7:
                    json.put("serverId", sServerId);
                    json.put("serverIp", sServerIp);
                    break;
            }
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }

        return json.toString();
    }
    /**
     * Builds the payload for event from the caller's values; here serverId is a string, while
     * getActionJson sends the int session field, and sdkVersion is a fixed literal.
     */
    private static String getEventJson(int actionType,String serverId,String serverIp,String account,String roleName,int spendTime,int result,String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("actionType",actionType); //int (必填) 动作类型
            json.put("gameId", sGameId); //int(必填) 游戏Id
            json.put("platform", TYPE_ANDROID); //int(必填)
            json.put("channelId", sChannelId);//string(选填) 渠道ID
            json.put("gameVersion", CommonUtil.getAppVersion());//string (选填) 游戏版本
            json.put("sdkVersion", "2.2.2");//string (选填) SDK版本
            json.put("lifespan", CommonUtil.getLifeCycleId());//int (选填) 生命周期id，每次游戏启动自动生成
            json.put("device", CommonUtil.getDeviceName());//string (选填) 设备型号
            json.put("osver", CommonUtil.getOSVersion());//string (选填) 系统版本
            json.put("guid", CommonUtil.getDeviceID());//string (选填) 设备id
            json.put("adId", CommonUtil.getAdId());//string (选填) 广告id
            json.put("serverId", serverId);//string (选填) 服务器ID
            json.put("serverIp", serverIp);//string (选填) 服务器IP
            json.put("arch", CommonUtil.getCpuFramework());//string (选填) 设备架构
            // MB
            json.put("fmemory", String.valueOf(CommonUtil.getAvailableMemorySize()/1024/1024));//int (选填) 可用内存数 单位 M
            json.put("root", CommonUtil.isRoot() ? 1 : 0);//int (选填) 是否ROOT
            json.put("networkState", CommonUtil.getNetworkType());//string (选填) 联网方式
            json.put("dpi", sResolution);//string (选填) 分辨率
            json.put("userAccount", account);//string (选填) 登录账号
            json.put("roleName", roleName);//string (选填) 角色名
            json.put("actTime", spendTime);//int (选填) 动作耗时
            json.put("actResult", result);//int (选填) 动作结果
            json.put("extra", extra);//string (选填) 动作扩展数据
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.getMessage(), ex);
        }

        return json.toString();
    }

    /**
     * Returns null when no game file path is known, when FileUtil.zipFile returns an empty path or
     * when zipping throws; the 500 is passed to FileUtil.zipFile unchanged.
     */
    private static File zipFile() {
        String filePath = CatcherInfo.getInstance().getGameFilePath();
        File file = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                String srcPath = FileUtil.zipFile(filePath, 500);
                if (!TextUtils.isEmpty(srcPath)) {
                    file = new File(srcPath);
                }
            } catch (Exception ex) {
                Log.e(TAG, "method zipFile " + ex.getMessage(), ex);
            }
        }
        return file;
    }

    /**
     * Returns false without sending unless both account and role name are non-empty, and the
     * account is set only by login; otherwise forwards the session values to event with result 0
     * and empty extra, and returns true.
     */
    public static boolean sgpEvent(int actionType) {
        if(sAccount == null || "".equals(sAccount) ){
            return false;
        }
        if(sRoleName == null || "".equals(sRoleName) ){
            return false;
        }
        // Passes the seconds elapsed since the session started as the duration, or 0 if no
        // session is running.
        int duration = actTime == 0 ? 0 : (int) ((System.currentTimeMillis() - actTime) / 1000);
        // The int server id is turned into a string for event, e.g. 12 becomes "12".
        ActionLog.event(actionType,""+sServerId,sServerIp,sAccount,sRoleName,duration,0,"");
        return true;
    }

}

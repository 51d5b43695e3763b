/*
 * Holds built-in English and Simplified Chinese fallback texts for the SDK's dialogs, looked up by
 * joining a node name and an item name into one map key. The public constant classes supply both
 * parts: for example, SelectLanguage.NODE "select_lang" plus SelectLanguage.TITLE "title" gives
 * the key "select_langtitle", which English resolves to "Select Language". English and Chinese
 * each fill a map once in a static initializer and answer with "" for any key they lack.
 * TRANSLATION_NAME only names a JSON file; no code here opens or reads it.
 */
package com.snail.mobilesdk.core.util;

import java.util.HashMap;
import java.util.Map;

public class Language {
    /**
     * Only the file name is defined here; nothing in this class loads it.
     */
    public static final String TRANSLATION_NAME = "translation.json";

    /**
     * Package-private, so only code in this package can call get; its key set matches Chinese
     * entry for entry.
     */
    static class English {
        /**
         * Filled when the class is first initialized and only read afterwards; class
         * initialization is serialized by the JVM, so readers see the complete map.
         */
        private static Map<String, String> defaultEnglishValue = new HashMap<>();
        static {
            // Keys are node plus item with no separator, matching SelectLanguage.NODE followed by
            // each of its item constants.
            defaultEnglishValue.put("select_langcontent", "English");
            defaultEnglishValue.put("select_langtitle", "Select Language");
            defaultEnglishValue.put("select_langmessage", "Are you sure to choose English?");
            defaultEnglishValue.put("select_langconfirm", "YES");
            defaultEnglishValue.put("select_langcancel", "NO");

            // Each key is Upgrade.NODE "upgrade" joined with an Upgrade item, e.g. "upgrade" +
            // "sdcard_not_found".
            defaultEnglishValue.put("upgradeaddress_is_empty", "Address is empty");
            defaultEnglishValue.put("upgradenetwork_error", "Network error");
            defaultEnglishValue.put("upgradeget_app_version_failed", "Get app version failed");
            defaultEnglishValue.put("upgradeis_already_latest", "Current version is already latest");
            defaultEnglishValue.put("upgradeunknown_error", "Unknown error");
            defaultEnglishValue.put("upgradeupdate_title", "Update");
            defaultEnglishValue.put("upgradefind_new", "Find a new version");
            defaultEnglishValue.put("upgradeplease_update", "update please.");
            defaultEnglishValue.put("upgradeis_update", "are you sure to update?");
            defaultEnglishValue.put("upgradeconfirm", "Update");
            defaultEnglishValue.put("upgradeignore", "Ignore");
            defaultEnglishValue.put("upgradedownloading", "Downloading");
            defaultEnglishValue.put("upgradecurrent_progress", "Progress");
            defaultEnglishValue.put("upgradeinterrupted", "Download is interrupted");
            defaultEnglishValue.put("upgradewarning", "Warning");
            defaultEnglishValue.put("upgradedownload_error_msg", "Download failed! Please try again.");
            defaultEnglishValue.put("upgradetry_again", "Try again");
            defaultEnglishValue.put("upgradecompleted", "Completed");
            defaultEnglishValue.put("upgradecompleted_message", "Download completed. Please install.");
            defaultEnglishValue.put("upgradeinstall", "Install");
            defaultEnglishValue.put("upgradepermission_denied", "Write to storage permission is denied");
            defaultEnglishValue.put("upgradesdcard_not_found", "Sdcard not found");

            // Keys begin with IllegalWatcher.NODE "illegal_watcher"; only the three IllegalWatcher
            // items have entries.
            defaultEnglishValue.put("illegal_watcherinstall_illegal_app", "You installed illegal apps! Uninstall them to continue game.");
            defaultEnglishValue.put("illegal_watcherrunning_illegal_app", "You are running illegal apps! Close them to continue game.");
            defaultEnglishValue.put("illegal_watcherconfirm", "OK");

            // Keys begin with CrashTip.NODE "crash_tip", covering its message, confirm and ignore
            // items.
            defaultEnglishValue.put("crash_tipmessage", "Game was crashed on your device before. Please input your phone number to help us solve the issue. Thanks!");
            defaultEnglishValue.put("crash_tipconfirm", "Submit");
            defaultEnglishValue.put("crash_tipignore", "Ignore");

            // Only the three button labels have entries; the permission names in Permission have
            // no text, so looking them up gives "".
            defaultEnglishValue.put("permissionconfirm", "OK");
            defaultEnglishValue.put("permissioncancel", "Cancel");
            defaultEnglishValue.put("permissionsetting", "Setting");
        }

        /**
         * 更据key获取内容
         * @param type 类别
         * @param key 键值
         * @return 如果存在key 则返回其内容，否则返回空字符串
         */
        public static String get(String type, String key) {
            // The plain concatenation is why callers pass node and item separately; a null type or
            // key becomes the text "null" in the key, so the lookup misses and "" is returned
            // instead of an exception.
            if (defaultEnglishValue.containsKey(type + key)) {
                return defaultEnglishValue.get(type + key);
            }
            // Unknown combinations give an empty string rather than null, so a key added to only
            // one language shows as blank text in the other.
            return "";
        }
    }

    /**
     * Mirrors English key for key; a new key has to be put into both maps, or get in the language
     * that lacks it returns "".
     */
    static class Chinese {
        private static Map<String, String> defaultChineseValue = new HashMap<>();
        static {
            defaultChineseValue.put("select_langcontent", "简体中文");
            defaultChineseValue.put("select_langtitle", "选择语言");
            defaultChineseValue.put("select_langmessage", "您确定选择简体中文？");
            defaultChineseValue.put("select_langconfirm", "确定");
            defaultChineseValue.put("select_langcancel", "取消");

            defaultChineseValue.put("upgradeaddress_is_empty", "目标地址为空");
            defaultChineseValue.put("upgradenetwork_error", "网络连接异常");
            defaultChineseValue.put("upgradeget_app_version_failed", "无法检测版本号");
            defaultChineseValue.put("upgradeis_already_latest", "当前已是最新版本");
            defaultChineseValue.put("upgradeunknown_error", "出现未知异常");
            defaultChineseValue.put("upgradeupdate_title", "更新提醒");
            defaultChineseValue.put("upgradefind_new", "发现新版本");
            defaultChineseValue.put("upgradeplease_update", "请更新。");
            defaultChineseValue.put("upgradeis_update", "是否更新？");
            defaultChineseValue.put("upgradeconfirm", "更新");
            defaultChineseValue.put("upgradeignore", "忽略");
            defaultChineseValue.put("upgradedownloading", "正在下载...");
            defaultChineseValue.put("upgradecurrent_progress", "当前下载进度");
            defaultChineseValue.put("upgradeinterrupted", "下载被中断");
            defaultChineseValue.put("upgradewarning", "警告");
            defaultChineseValue.put("upgradedownload_error_msg", "下载出现异常，请尝试重新下载！");
            defaultChineseValue.put("upgradetry_again", "再次尝试");
            defaultChineseValue.put("upgradecompleted", "完成");
            defaultChineseValue.put("upgradecompleted_message", "下载完成，请点击安装。");
            defaultChineseValue.put("upgradeinstall", "安装");
            defaultChineseValue.put("upgradepermission_denied", "您拒绝了访问存储卡权限，将无法完成更新操作！");
            defaultChineseValue.put("upgradesdcard_not_found", "未发现SD卡");

            defaultChineseValue.put("illegal_watcherinstall_illegal_app", "检测到您的手机上有安装外挂程序，请卸载后再运行游戏！");
            defaultChineseValue.put("illegal_watcherrunning_illegal_app", "检测到您的手机上正在运行外挂程序，请关闭后再运行游戏！");
            defaultChineseValue.put("illegal_watcherconfirm", "确定");

            defaultChineseValue.put("crash_tipmessage", "发现您之前曾出现游戏崩溃情况,请您输入手机号,方便我们与您联系协助解决问题,感谢您的支持!");
            defaultChineseValue.put("crash_tipconfirm", "提交");
            defaultChineseValue.put("crash_tipignore", "忽略");

            defaultChineseValue.put("permissionconfirm", "确定");
            defaultChineseValue.put("permissioncancel", "取消");
            defaultChineseValue.put("permissionsetting", "设置");
        }

        /**
         * 更据key获取内容
         * @param type 类别
         * @param key 键值
         * @return 如果存在key 则返回其内容，否则返回空字符串
         */
        public static String get(String type, String key) {
            // Same lookup as in English: node plus item is concatenated with no separator, and
            // values are never null, so containsKey then get behaves like get with a default of
            // "".
            if (defaultChineseValue.containsKey(type + key)) {
                return defaultChineseValue.get(type + key);
            }
            return "";
        }
    }

    /**
     * An inner class used only as a holder of compile-time String constants, which callers reach
     * as Language.SelectLanguage.NODE with no instance of either class.
     */
    public class SelectLanguage {
        public static final String NODE = "select_lang";
        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
        public static final String CONTENT = "content";
        public static final String CONFIRM = "confirm";
        public static final String CANCEL = "cancel";
    }

    /**
     * NODE is the key prefix; each other constant is the item name that follows it, e.g. NODE +
     * NETWORK_ERROR is "upgradenetwork_error".
     */
    public class Upgrade {
        public static final String NODE = "upgrade";
        public static final String ADDRESS_IS_EMPTY = "address_is_empty";
        public static final String NETWORK_ERROR = "network_error";
        public static final String GET_APP_VERSION_FAILED = "get_app_version_failed";
        public static final String IS_ALREADY_LATEST = "is_already_latest";
        public static final String UNKNOWN_ERROR = "unknown_error";
        public static final String UPDATE_TITLE = "update_title";
        public static final String FIND_NEW = "find_new";
        public static final String PLEASE_UPDATE = "please_update";
        public static final String IS_UPDATE = "is_update";
        public static final String CONFIRM = "confirm";
        public static final String IGNORE = "ignore";
        public static final String DOWNLOADING = "downloading";
        public static final String CURRENT_PROGRESS = "current_progress";
        public static final String INTERRUPTED = "interrupted";
        public static final String WARNING = "warning";
        public static final String DOWNLOAD_ERROR_MSG = "download_error_msg";
        public static final String TRY_AGAIN = "try_again";
        public static final String COMPLETED = "completed";
        public static final String COMPLETED_MESSAGE = "completed_message";
        public static final String INSTALL = "install";
        public static final String PERMISSION_DENIED = "permission_denied";
        public static final String SDCARD_NOT_FOUND = "sdcard_not_found";
    }

    /**
     * NODE + CONFIRM gives "illegal_watcherconfirm", which maps to "OK" and "确定".
     */
    public class IllegalWatcher {
        public static final String NODE = "illegal_watcher";
        public static final String INSTALL_ILLEGAL_APP = "install_illegal_app";
        public static final String RUNNING_ILLEGAL_APP = "running_illegal_app";
        public static final String CONFIRM = "confirm";
    }

    /**
     * Its CONFIRM and IGNORE share their values with Upgrade's, but the NODE prefix keeps the full
     * keys distinct.
     */
    public class CrashTip {
        public static final String NODE = "crash_tip";
        public static final String MESSAGE = "message";
        public static final String CONFIRM = "confirm";
        public static final String IGNORE = "ignore";
    }

    /**
     * Only CONFIRM, CANCEL and SETTING form keys present in the language maps.
     */
    public class Permission {
        public static final String NODE = "permission";
        public static final String CONFIRM = "confirm";
        public static final String CANCEL = "cancel";
        public static final String SETTING = "setting";

        //Android existing permission names example
        //In Manifest.permission
        public static final String ACCESS_COARSE_LOCATION = "ACCESS_COARSE_LOCATION";
        /**
         * These values are the bare names of Android Manifest.permission constants; neither
         * language map has keys for them.
         */
        public static final String ACCESS_FINE_LOCATION = "ACCESS_FINE_LOCATION";
        public static final String ADD_VOICEMAIL = "ADD_VOICEMAIL";
        public static final String BODY_SENSORS = "BODY_SENSORS";
        public static final String CALL_PHONE = "CALL_PHONE";
        public static final String CAMERA = "CAMERA";
        public static final String GET_ACCOUNTS = "GET_ACCOUNTS";
        public static final String PROCESS_OUTGOING_CALLS = "PROCESS_OUTGOING_CALLS";
        public static final String READ_CALENDAR = "READ_CALENDAR";
        public static final String READ_CALL_LOG = "READ_CALL_LOG";
        public static final String READ_CONTACTS = "READ_CONTACTS";
        public static final String READ_EXTERNAL_STORAGE = "READ_EXTERNAL_STORAGE";
        public static final String READ_PHONE_STATE = "READ_PHONE_STATE";
        public static final String READ_SMS = "READ_SMS";
        public static final String RECEIVE_MMS = "RECEIVE_MMS";
        public static final String RECEIVE_SMS = "RECEIVE_SMS";
        public static final String RECEIVE_WAP_PUSH = "RECEIVE_WAP_PUSH";
        public static final String RECORD_AUDIO = "RECORD_AUDIO";
        public static final String SEND_SMS = "SEND_SMS";
        public static final String USE_SIP = "USE_SIP";
        public static final String WRITE_CALENDAR = "WRITE_CALENDAR";
        public static final String WRITE_CALL_LOG = "WRITE_CALL_LOG";
        public static final String WRITE_CONTACTS = "WRITE_CONTACTS";
        public static final String WRITE_EXTERNAL_STORAGE = "WRITE_EXTERNAL_STORAGE";
    }
}

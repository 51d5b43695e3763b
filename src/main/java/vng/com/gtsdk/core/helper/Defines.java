/*
 * Central constants for the SDK: version strings, retry limits and intervals, preference and JSON
 * field keys, activity request codes, and payment channel and result codes. All of them are
 * compile-time constants except MAX_INTERVAL_OF_ATM, which is a mutable static read at run time.
 * Java copies compile-time constants into the classes that use them, so changing one means
 * rebuilding every user of it.
 */
package vng.com.gtsdk.core.helper;

public final class Defines {

    public static final String VERSION = "1.4.0-K";
    /**
     * Callers pass this through AI.prt as the ver form field; it is separate from the SDK VERSION
     * string.
     */
    public static final String REQUEST_PARAM_VER = "1.2.3";
    public static final int TIMES_OF_SUBMIT_LOG_RETRY = 5;
    public static final int TIMES_OF_GET_STATUS_RETRY = 5;
    /**
     * Intervals are in milliseconds: 30 * 1000 is 30 seconds, and 1 * 1000 is one second.
     */
    public static final int MAX_INTERVAL_OF_RETRY = 30 * 1000;
    public static final int SLEEPING_INTERVAL_OF_RETRY = 1 * 1000;
    public static final String ACTION_REQUEST_LOGIN = "Createv2.RequestLogin";

    public static final int GUEST_LOGIN_MAX = 3;
    // string
    public static final String HYPHEN = "-";
    public static final String TILDE = "~";
    public static final String COMMA = ",";

    public static final String ANDROID = "Android";
    public static final String ANDROID_CODE = "5";
    /**
     * Not final, so code may change it at run time; 7 * 60 * 1000 is 420000 ms.
     */
    public static int MAX_INTERVAL_OF_ATM = 7 * 60 * 1000; // 7 mins
    public static final long CHECK_DELAY = 500; // 0.5s

    public static final String CHANNEL_LIST = "channel_list";
    public static final String USER_INFO = "USER_INFO";
    public static final String BOOTSTRAP = "BOOTSTRAP";
    // secure account constants
    public static final String SECURE_ACCOUNT_STATUS = "secureAcnStatus";
    public static final String CURRENT_ACT = "CurrentAct";
    public static final String FINISH_ACT_RETURN_MESSAGE = "returnMessage";

    // firebase
    public static final String KEY_FIREBASE_APP_INSTANCE_ID = "FirebaseAppInstanceId";
    public static final String KEY_GAID = "GAID";

    public static final String FOUR_LAST_DIGITS = "zingpaysdk_conf_num_of_wrong_4_last_digits";

    public static final String KEY_COUNTRY = "country";
    public static final String KEY_EMAIL = "Email";
    public static final String KEY_ZING_USER_NAME = "ZingUserName";
    /**
     * BaseVersionControl saves the migrated guest login counter under this key.
     */
    public static final String KEY_COUNTER_GUEST_LOGIN = "counter_guest_login";


    // key last login type
    public static final String KEY_LAST_LOGIN_TYPE = "lastLoginType";

    // for sdk responseCode
    public static final String FIELD_RETURN_CODE = "returnCode";
    public static final String FIELD_TOKEN = "token";
    public static final String FIELD_SOCIAL_ID = "socialID";
    public static final String FIELD_EXT_INFO = "extInfo";
    public static final String FIELD_MESS = "message";
    public static final String FIELD_USER_ID = "userID";
    public static final String FIELD_OAUTH_CODE = "oauthCode";
    public static final String FIELD_MAP = "map";
    public static final String FIELD_SESSION_ID = "sessionID";
    /**
     * Activity result request codes; keep any new code distinct from these two.
     */
    public static class RequestCode {
        public static final int LOGIN_GOOGLE 		   = 1000;
        public static final int LOGIN_ZALO = 64725;
    }

    public static final String PAYMENT_CONF_CHANNEL_PREFIX = "zingpaysdk_conf_gwinfo_channel_prefix";
    public static final String PAYMENT_CONF_INFO_CHANNEL_ATM = "zingpaysdk_conf_gwinfo_channel_atm";

    public static final String PAYMENT_RES_VERSION = "payment_resource_version";
    public static final String PAYMENT_CHECK_SUM = "payment_checksum";
    public static final String PAYMENT_APP_INFO = "payment_app_info";
    public static final String PAYMENT_APP_INFO_NAME = "payment_app_info_name";

    public static final String PAYMENT_PATHSOURCECONFIG = "payment_pathsource";
    public static final String PAYMENT_EXPIREDTIME = "payment_expiredtime";

    public static final String PAYMENT_INFO_CHANNEL_LIST = "conf_gwinfo_gchannel_list";
    public static final String PAYMENT_INFO_SUB_CHANNELS = "conf_gwinfo_sub_gchannels";
    public static final String PAYMENT_INFO_FCHANNEL = "conf_gwinfo_final_gchannel";
    public static final String PAYMENT_CARD_INFO = "zingpaysdk_conf_last_success_atm_card";

    public static class BANK_PAYMENT_TYPE {
        public static final String SML = "asml";
        public static final String API = "aapi";
    }
    /**
     * Payment types and result codes are unique only within their own group: PAYMENT_CREADTCARD
     * and PAYMENT_RESULT_BACK are both 19, so a check must know which kind of code it holds.
     */
    public static final int PAYMENT_CREADTCARD = 19;
    public static final int PAYMENT_ATM = 6;
    public static final int PAYMENT_CARD = 2;
    public static final int PAYMENT_SMSCARD = 5;
    public static final int PAYMENT_RESULT_OK = 16;
    public static final int PAYMENT_RESULT_EXIT = 18;
    public static final int PAYMENT_RESULT_BACK = 19;
    public static final int PAYMENT_GOOGLE = 33;
    // sdk close
    public static final String KEY_SDK_CLOSE_EVENT = "sdk_close_event";

    public static final String KEY_LANGUAGE_DEFAULT = "default_lang";

    public static final String KEY_LOCAL_PUSH = "local_push";

    public static final String KEY_LOCAL_PUSH_CONTENT = "local_push_content";

    public static final String RESPONSEIP = "RESPONSEIP";

    public static final String PROMOTION_TAG = "promotion";
}

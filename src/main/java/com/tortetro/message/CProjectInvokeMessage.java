package com.tortetro.message;

/**
 * Synchronous calls from C++ that expect Java to return a value straight away. If the constants
 * are matched by ordinal, new entries belong at the end.
 */
public enum CProjectInvokeMessage {
    //C++同步调用的消息
    // Java需要返回参数的消息
    // 获取当前app版本号
    PLATFORM_SYNC_CALL_GET_APP_VER,
    // 获取游戏sd卡的可读写文件路径
    PLATFORM_SYNC_CALL_GET_WRITABLE_PATH,
    // 获取电池电量的百分比
    PLATFORM_SYNC_CALL_GET_BATTERY_LEVEL,
    //获得当前登录用户
    PLATFORM_SYNC_CALL_GET_VOICE_LOGIN_USER,
    //根据uid分页获取消息列表
    PLATFORM_SYNC_CALL_GET_MSG_LIST,
    //是否在房间内
    PLATFORM_SYNC_CALL_IS_IN_THIS_ROOM,
    //消息是否已下载
    PLATFORM_SYNC_CALL_MSG_DID_DOWNLOAD,
    //应用宝SDK获取卡号信息
    PLATFORM_SYNC_CALL_THIRDPARTYACCOUNTINFO,
    /**
     * Enumerate the Android processes.
     */
    PLATFORM_SYNC_CALL_ANDROID_ENUMPROCESSES,
    //上传日志文件
    PLATFORM_SYNC_CALL_UPLOAD_DUMP_LOG_FILE,
    //Java判断是否支持语音
    PLATFORM_SYNC_CALL_ANDROID_CHECK_VOICE_SUPPORT,
    // start memory check
    PLATFORM_SYNC_CALL_START_CHECK_MEMORY,
    //ios game center 是否登录
    PLATFORM_SYNC_CALL_IOS_GAME_CENTER_AUTHED,
    //Android平台渠道是否支持社区BBS
    PLATFORM_SYNC_CALL_ANDROID_CHECK_USER_CENTER,
    //獲取之前弹框框
    PLATFORM_SYNC_CALL_IOS_PAST_STRING,
    //反射测试
    PLATFORM_SYNC_CALL_REFLECT_TEST,
//设置上传到业务侧的log路径的回调
    PLATFORM_SYNC_CALL_SET_UPLAOD_TRACELOG_CALLBACK,
    //获取游戏当前选中的语言
    PLATFORM_SYNC_CALL_GET_SELECTED_LANGUAGE,
    //获取GPU信息 包括GPU名称，OPENGLES版本，是否支持ETC等信息
    PLATFORM_SYNC_CALL_GET_GPU_INFO,
    //获取so文件路径
    PLATFORM_SYNC_CALL_GET_SO_FILE_PATH,
    //获取sd卡根目录下路径
    PLATFORM_SYNC_CALL_GET_SDROOT_PATH

}

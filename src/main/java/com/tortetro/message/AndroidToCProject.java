/*
 * Lists the callback kinds that are sent from the Android side to the framework, one constant per
 * kind, in a fixed order. Each constant's ordinal is its position in the list, so inserting one in
 * the middle shifts the ordinal of every constant after it. Any code that matches these values by
 * number must change in step with such an insert.
 */
package com.tortetro.message;

public enum AndroidToCProject {

    ///////////安卓与框架的通信消息列表///////////////////////////
    // 游戏平台初始化在这里插入一条消息
    PLATFORM_CALLBACK_INIT,
    // 登入登出结果的返回相关消息
    // 游戏平台登入在这里插入一条消息
    PLATFORM_CALLBACK_LOGIN,
    // 游戏平台注册在这里插入一条消息
    PLATFORM_CALLBACK_REGISTER,
    // 支付结果的返回在这里插入一条消息
    PLATFORM_CALLBACK_PAY,
    // 游戏智能机恢复在这里插入一条消息
    PLATFORM_CALLBACK_GAME_PAUSED,
    /**
     * Ordinal 5, directly after GAME_PAUSED at 4, so the pause and resume values are adjacent
     * numbers.
     */
    PLATFORM_CALLBACK_GAME_RESUME,
    /**
     * Ordinal 6; the other order-query constants further down each have their own ordinal, so
     * every order response can be told apart by its value.
     */
    PLATFORM_CALLBACK_TRACE_ORDER,
    //绑定手机号
    PLATFORM_CALLBACK_BINDPHONENUM,
    //分享微信好友
    PLATFORM_CALLBACK_SHAREWEIXIN,
    //根据商品列表，请求商品信息的返回在这里插入一条消息
    PLATFORM_CALLBACK_REQUESTAPPSTOREPRODUCTINFO,
    //验证角色额度
    PLATFORM_CALLBACK_CHECKLIMITPROGRESS,
    //AnyPlatform获取Android平台服务的返回
    PLATFORM_CALLBACK_ANDROID,
    //获取手机内存和系统信息容量
    PLATFORM_CALLBACK_DEVICE_INFO,
    //验证是否有热更新
    PLATFORM_CALLBACK_CHECKAPPUPDATE,
    //语音sdk相关
    PLATFORM_CALLBACK_VOICE_LOGIN,
    /**
     * The voice group runs without a gap from VOICE_LOGIN at ordinal 14 to VOICE_LEAVE_ROOM at 33;
     * adding a constant inside the group shifts every later constant, including the ones below it.
     */
    PLATFORM_CALLBACK_VOICE_LOGOUT,
    PLATFORM_CALLBACK_VOICE_ADD_FRIEND,
    PLATFORM_CALLBACK_VOICE_DEL_FIREND,
    PLATFORM_CALLBACK_VOICE_SEARCH_FRIEND,
    PLATFORM_CALLBACK_VOICE_RECORD_MSG,
    PLATFORM_CALLBACK_VOICE_STOP_RECORD_MSG,
    PLATFORM_CALLBACK_VOICE_PLAY_MSG,
    PLATFORM_CALLBACK_VOICE_STOP_PLAY_MSG,
    PLATFORM_CALLBACK_VOICE_SEND_MSG,
    PLATFORM_CALLBACK_VOICE_GET_MSG,
    PLATFORM_CALLBACK_VOICE_DOWN_MSG,
    PLATFORM_CALLBACK_VOICE_JOIN_CHANNEL,
    PLATFORM_CALLBACK_VOICE_EXIT_CHANNEL,
    PLATFORM_CALLBACK_VOICE_START_TALK,
    PLATFORM_CALLBACK_VOICE_STOP_TALK,
    PLATFORM_CALLBACK_VOICE_EXIT,
    PLATFORM_CALLBACK_VOICE_CHANNEL_REMOVE,
    PLATFORM_CALLBACK_VOICE_ENTER_ROOM,
    PLATFORM_CALLBACK_VOICE_LEAVE_ROOM,
    //设备事件
    PLATFORM_CALLBACK_MEMORY_WARNING,
    //登出
    PLATFORM_CALLBACK_LOGOUT,
    //iOS微信分享回调
    PLATFORM_CALLBACK_IOS_WX_SHARE,
    /**
     * Ordinal 37, placed between the share and rate callbacks rather than next to TRACE_ORDER, so
     * the order-query values do not form one contiguous range.
     */
    PLATFORM_CALLBACK_TRACE_ORDER_MEIZU,
    //苹果引导评价回调
    PLATFORM_CALLBACK_IOS_RATE_APP,
    //开始录音
    PLATFORM_CALLBACK_IOS_START_REC,
    //结束录音
    PLATFORM_CALLBACK_IOS_STOP_REC,

    //Back pressed
    PLATFORM_CALLBACK_GAME_ON_BACKPRESSED,
    PLATFORM_CALLBACK_FACEBOOK_INVITE,
    PLATFORM_CALLBACK_FACEBOOK_SHARE,
    //System pops the dialog call back
    PLATFORM_CALLBACK_SELECT_PLATFORM_RES,
    //港版查询后刷新应用层的数据
    PLATFORM_CALLBACK_TRACE_ORDER_HKGAME,
    //谷歌推送的信息
    PLATFORM_CALLBACK_GOOGLE_PUSH,
    //VK share
    PLATFORM_CALLBACK_VK_SHARE,
    /**
     * Ordinal 48, between the share callback and the order-query callback that follows it.
     */
    PLATFORM_CALLBACK_SELECT_LANGUAGE,
    //查单返回
    PLATFORM_CALLBACK_TRACE_ORDER_VNGAME,
    PLATFORM_CALLBACK_SNAIL_TRACE_ORDER_RESPONSE,
    PLATFORM_CALLBACK_VK_ALL_FRIEND,
    PLATFORM_CALLBACK_VK_INSTALL_FRIEND,
    PLATFORM_CALLBACK_DOWNLOAD_FILE,
    PLATFORM_CALLBACK_VK_INVITE,
    PLATFORM_CALLBACK_KAKAO_INVITABLE_FRIEND,
    PLATFORM_CALLBACK_KAKAO_INVITE,
    PLATFORM_CALLBACK_KAKAO_LOGOFF,
    PLATFORM_CALLBACK_TWITTER_SHARE,
    PLATFORM_CALLBACK_GET_FREE_GIFT,
    //录屏
    PLATFORM_CALLBACK_REPLAYKIT_STATE,
    /**
     * REPLAYKIT_STATE is 60, so these three take 61 to 63. IS_OPEN is the last constant, making 64
     * in all, so adding new constants after it is the only change that keeps every existing
     * ordinal.
     */
    PLATFORM_CALLBACK_REPLAYKIT_VIDEO,
    PLATFORM_CALLBACK_REPLAYKIT_CHAT,
    PLATFORM_CALLBACK_REPLAYKIT_IS_OPEN,

}

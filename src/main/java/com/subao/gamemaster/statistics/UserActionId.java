package com.subao.gamemaster.statistics;

/**
 * The numeric id, not the ordinal, is what gets recorded, so ids must stay stable.
 */
public enum UserActionId {

    /**
     * SDK 完成初始化
     */
    INIT(1),

    /**
     * SDK 开始为游戏加速
     */
    START(2),

    /**
     * SDK 停止为游戏加速
     */
    STOP(3);

    public final int id;

    UserActionId(int id) {
        this.id = id;
    }

}

package com.subao.gamemaster.engine.util;

/**
 * 代表开关状态
 */
public enum SwitchState {

    /**
     * 未知状态 / 未设置
     */
    Unknown,

    /**
     * 打开
     */
    On,

    /**
     * 关闭
     */
    Off
}

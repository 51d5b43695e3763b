/*
 * Shared constants for network delay tests and connection repair. The negative delay values are
 * markers that cannot be confused with a real measured delay.
 */
package com.subao.gamemaster.engine.util;

public class GlobalDefines {

    /** 对延时无法测试时，返回该值。当延时测试结果 */
    public static final long NET_DELAY_TEST_FAILED = -1;

    /** 等待准备的状态，也表示采用默认值 */
    public static final long NET_DELAY_TEST_WAIT = -2;

    /**
     * 延时测试的超时时间，单位毫秒。
     */
    public static final long NET_DELAY_TIMEOUT = 2000;

    /**
     * 允许的最大的连接修复次数。
     */
    public static final int MAX_COUNT_OF_CONNECTION_REPAIR = 5;

    public static final boolean CHECK_MAIN_THREAD = false;
}

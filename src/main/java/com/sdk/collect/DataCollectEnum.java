/*
 * Integer codes for kinds of collect events, covering 0 through 11 with each value used once.
 */
package com.sdk.collect;

public class DataCollectEnum {
	public static final int COLLECT_LOGIN = 0;
	public static final int COLLECT_LOGOUT = 1;
	public static final int COLLECT_CREATEROLE = 2;
	public static final int COLLECT_OFFINE = 3;
	public static final int COLLECT_LOADRESOURCE = 4;
	public static final int COLLECT_CUSTOMEVENT = 5;
	public static final int COLLECT_LOGINAGAIN = 6;

    /**
     * Declared ahead of 7 to 9 but set to 10, so order in the file does not match value order.
     */
    public static final int COLLECT_UPDATERES = 10;
    public static final int COLLECT_GAMEACTIVE = 7;
    public static final int COLLECT_INITCHANNELSDK = 8;
    public static final int COLLECT_ENGINESTART = 9;

    public static final int COLLECT_UPDATERE_ENTERGAME = 11;

}

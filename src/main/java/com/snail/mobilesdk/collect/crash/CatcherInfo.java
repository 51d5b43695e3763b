/*
 * Holds one lazily created, process-wide set of crash-report context: the report URLs, game,
 * channel, role and account details, the game file path, play time and extra key-value pairs.
 * getInstance builds both report URLs from DataCollect.baseAddress on the first call, so that
 * address must be set before then. setRoleName, setAccount and addCatcherParam also push their
 * values to GoogleBreakpad so native reports carry them. The other setters only store values,
 * which CrashLog reads when it builds Java crash and upgrade reports.
 */
package com.snail.mobilesdk.collect.crash;

import android.text.TextUtils;

import com.snail.mobilesdk.collect.DataCollect;
import com.pelverel.googlebreakpad.GoogleBreakpad;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录采集崩溃/异常数据所需参数
 */
public class CatcherInfo {
    private String errorUrl;
    private String nativeErrorUrl;
    private String gameId;
    private String channelID;
    private String channelName;
    private String roleName;
    private String account;
    private String gameFilePath;
    private long gameTime;
    private Map<String, String> paramMap;

    /**
     * Shared instance returned by getInstance; there is no way to reset it.
     */
    private static CatcherInfo sCatcherInfo;

    private CatcherInfo() {
    }

    /**
     * The URLs are fixed when the instance is first created, so a later change to
     * DataCollect.baseAddress does not reach them.
     */
    public static CatcherInfo getInstance() {
        if (sCatcherInfo == null) {
            sCatcherInfo = new CatcherInfo();
            sCatcherInfo.setErrorUrl(DataCollect.baseAddress + "/api/comm/sys");
            sCatcherInfo.setNativeErrorUrl(DataCollect.baseAddress + "/api/comm/cpp");
        }
        return sCatcherInfo;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    /**
     * Private, so errorUrl can only be set by getInstance.
     */
    private void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * 最好进入游戏之后设置
     * @param gameId 游戏ID
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * 设置角色名，进入游戏之后务必设置
     * @param roleName
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
        GoogleBreakpad.addUploadParameter("roleName", roleName);
    }

    public String getAccount() {
        return account;
    }

    /**
     * 设置用户名，进入游戏之后务必设置
     * @param account
     */
    public void setAccount(String account) {
        this.account = account;
        GoogleBreakpad.addUploadParameter("userAccount", account);
    }

    public String getChannelID() {
        return channelID;
    }

    /**
     * 设置渠道ID，进入游戏后务必设置
     * @param channelID
     */
    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * 设置渠道名称，进入游戏后务必设置
     * @param channelName
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getNativeErrorUrl() {
        return nativeErrorUrl;
    }

    private void setNativeErrorUrl(String nativeErrorUrl) {
        this.nativeErrorUrl = nativeErrorUrl;
    }

    /**
     * The map is created on the first call even if the pair is then rejected. An empty or null
     * key, or a null value, is ignored, while an empty value is accepted. A repeated key
     * overwrites the earlier value in the map.
     */
    public void addCatcherParam(String key, String value) {
        if (paramMap == null) {
            paramMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(key) && value != null) {
            paramMap.put(key, value);
            GoogleBreakpad.addUploadParameter(key, value);
        }
    }

    /**
     * Returns null until addCatcherParam has been called at least once.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public long getGameTime() {
        return gameTime;
    }

    /**
     * Sent as "ptime" in Java crash reports.
     */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public String getGameFilePath() {
        return gameFilePath;
    }

    /**
     * This path is zipped and attached to Java crash uploads, and it is also passed to the native
     * crash handler during setup.
     */
    public void setGameFilePath(String gameFilePath) {
        this.gameFilePath = gameFilePath;
    }
}

/*
 * Bridges native collection messages to data-collection calls. The constructor registers one JNI
 * listener per message key. Each listener unpacks its CVarList by position, calls the matching
 * ICollect method and returns null. Those methods either forward to AnySDKFactory.SDK_INSTANCE
 * together with the game activity held in PlatFromDefine, or translate type codes into
 * DataActionCollect and DataAdCollect calls, so the activity should be stored before any message
 * arrives.
 */
package com.sdk.handle;

import android.util.Log;

import com.android.gl2jni.GL2JNIActivity;
import com.sdk.anysdk.AnySDKFactory;
import com.sdk.collect.DataActionCollect;
import com.sdk.collect.DataAdCollect;
import com.sdk.define.PlatFromDefine;
import com.sdk.jni.JNIMessageHandler;
import com.sdk.jni.JNISupport;
import com.sdk.modules.ICollect;
import com.sdk.utils.CVarList;
import com.sdk.utils.MobileDeviceInfo;

/**
 * 采集平台
 */
public class NxCollectHandler implements ICollect {
    public NxCollectHandler() {
        Log.i(PlatFromDefine.TAG, "NxCollectHandler: Create");
        // 采集初始化
        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECT_INIT", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                // Positions 0 to 10 are server ID, server IP, account, role name, role level,
                // width, height, VIP level, account ID, server name and role ID. Width and height
                // sit between the level and the VIP level, so the native sender must keep this
                // order.
                onCollectInit(parems.getInt(0), parems.getString(1), parems.getString(2), parems.getString(3),
                        parems.getInt(4), parems.getInt(5), parems.getInt(6), parems.getInt(7),
                        parems.getString(8), parems.getString(9), parems.getString(10));
                //采集数据初始化时，停止GCM
                AnySDKFactory.SDK_INSTANCE.GoogleGCMStop(PlatFromDefine.getmGameActivity());
                return null;
            }
        });

        // 采集信息
        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECT", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                // Position 1 is read as a long for the time value; positions 0 and 5 are ints for
                // the type and the server ID.
                onGameCollect(parems.getInt(0), parems.getLong(1), parems.getString(2),parems.getString(3), parems.getString(4), parems.getInt(5), parems.getString(6));
                return null;
            }
        });

        // 收集角色信息
        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECTROLEINFO", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                // Positions 0 and 1 are the int type and value; the rest are strings in the order
                // server ID, server name, account, role ID, role name.
                onGameRoleCollect(parems.getInt(0), parems.getInt(1), parems.getString(2), parems.getString(3), parems.getString(4), parems.getString(5), parems.getString(6));
                return null;
            }
        });

        // 采集广告
        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECTADCUSTOMEVENT", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                onCustomADCollect(parems.getInt(0), parems.getString(1));
                return null;
            }
        });

        // 从后台回来重启收集
        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECTADGAMESTART", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                // The argument order is account, width, height; the pause handler below uses the
                // same layout.
                onResumeADCollect(parems.getString(0), parems.getInt(1), parems.getInt(2));
                return null;
            }
        });

        // 暂停收集
        JNISupport.addMessageListener("PLATFORM_FUNC_COLLECTADGAMEEND", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                onPauseADCollect(parems.getString(0), parems.getInt(1), parems.getInt(2));
                return null;
            }
        });
        
        // 设置上传Tracelog回调(不做处理)
        JNISupport.addMessageListener("PLATFORM_SYNC_CALL_SET_UPLAOD_TRACELOG_CALLBACK", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                // Registered so the key has a handler; it reads nothing and replies with null.
                return null;
            }
        });

        // 创建角色日志收集
        JNISupport.addMessageListener("PLATFORM_FUNC_CREATEROLE", new JNIMessageHandler() {
            @Override
            public CVarList OnMessage(CVarList parems) {
                // The native order is role ID, role name, server ID, server name.
                onGameCreateRoleCollect(parems.getString(0), parems.getString(1), parems.getString(2), parems.getString(3));
                return null;
            }
        });
    }

    /**
     * 采集数据初始化
     *
     * @param servrID        服务器ID
     * @param serverIP       IP
     * @param account        账号
     * @param roleName       角色名称
     * @param roleLevel      等级
     * @param roleVIP        VIP等级
     * @param accountID      账号ID
     * @param serverName     服务器名称
     * @param roleID         角色ID
     */
    @Override
    public void onCollectInit(int servrID, String serverIP, String account, String roleName, int roleLevel, int width, int height, int roleVIP, String accountID, String serverName, String roleID) {
        // Parameters are forwarded in the same order, preceded by the activity taken from
        // PlatFromDefine.
        AnySDKFactory.SDK_INSTANCE.CollectGameEnterScene(PlatFromDefine.getmGameActivity(), servrID, serverIP, account, roleName, roleLevel, width, height, roleVIP, accountID, serverName, roleID);
    }

    /**
     * 游戏信息采集
     * @param type        类型
     * @param timeValue   时间
     * @param info        行为信息
     * @param playerAccount 用户账号
     * @param roleName    角色名
     * @param serverId    服务器ID
     * @param serverIp    服务器IP
     */
    @Override
    public void onGameCollect(int type,long timeValue, String info,String playerAccount, String roleName, int serverId, String serverIp) {
        Log.i(PlatFromDefine.TAG,"onGameCollect type="+type);
        // Type codes are 0 login, 1 logout, 2 role creation, 4 resource load, 7 activation, 8
        // channel SDK init, 9 engine start, 10 resource update and 11 entering the game. Codes 3,
        // 5 and 6 only write a log line, and any other code is dropped after the log line above.
        switch (type) {
            case 0:
            	// The long time value is narrowed to int, so values outside the int range wrap;
            	// for example, 4294967297 becomes 1. Logout and role creation use the same cast.
            	DataActionCollect.collectLogin(true, (int)timeValue);
                Log.i(PlatFromDefine.TAG,"采集登陆");
                break;
            case 1:
            	DataActionCollect.collectLogout((int)timeValue);
                Log.i(PlatFromDefine.TAG,"采集登出");
                break;
            case 2:
            	DataActionCollect.collectCreateRole((int)timeValue);
                Log.i(PlatFromDefine.TAG,"采集创建角色");
                break;
            case 3:
                Log.i(PlatFromDefine.TAG,"采集掉线");
                break;
            case 4:
                // Reports success with a fixed true. The info, account, role and server parameters
                // are not used by any branch.
                DataActionCollect.collectLoadResource(true);
                Log.i(PlatFromDefine.TAG,"采集加资源加载成功");
                break;
            case 5:
                Log.i(PlatFromDefine.TAG,"采集自定义事件采集");
                break;
            case 6:
                Log.i(PlatFromDefine.TAG,"采集重新登录");
                break;
            case 7:
            	DataActionCollect.collectActivation();
                Log.i(PlatFromDefine.TAG,"采集app激活");
                break;
            case 8:
            	DataActionCollect.collectInitChannelSDK();
                Log.i(PlatFromDefine.TAG,"采集SDK初始化");
                break;
            case 9:
            	DataActionCollect.collectEngineStart();
                Log.i(PlatFromDefine.TAG,"采集游戏引擎");
                break;
            case 10:
                DataActionCollect.collectUpdateGameRes();
                Log.i(PlatFromDefine.TAG,"采集游戏资源成功");
                break;
            case 11:
            	DataActionCollect.collectIntoGame();
                Log.i(PlatFromDefine.TAG,"采集进入游戏");
                break;
            default:
                break;
        }
    }

    /**
     * 收集角色信息
     *
     * @param type        类型
     * @param value         值
     * @param servrID        服务器ID
     * @param serverName     服务器名称
     * @param account        账号
     * @param roleID         角色ID
     * @param roleName       角色名称
     */
    @Override
    public void onGameRoleCollect(int type,int value,String servrID,String serverName,String account, String roleID,String roleName){
        Log.i(PlatFromDefine.TAG,"角色信息");

        GL2JNIActivity ctx = PlatFromDefine.getmGameActivity();
        // Codes 0 to 4 pass the value with role and server details. Code 5 treats the value as the
        // new VIP level and sends only the role name and ID, so its argument order differs.
        switch(type){
            //角色等级
            case 0:
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleLevel(ctx, value, roleName,roleID,servrID,serverName);
                break;
            //任务
            case 1:
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleTaskCollect(ctx, value, roleName,roleID,servrID,serverName);
                break;
            //消费
            case 2:
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleCostCollect(ctx, value, roleName,roleID,servrID,serverName);
                break;
            //排行
            case 3:
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleRank(ctx, value, roleName,roleID,servrID,serverName);
                break;
            //好友个数
            case 4:
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleFriendCount(ctx, value, roleName,roleID,servrID,serverName);
                break;
            //VIP等级
            case 5:
                AnySDKFactory.SDK_INSTANCE.CollectGameRoleVipLevelUp(ctx, roleName, roleID,value);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCustomADCollect(int type, String gameAccount) {
    	// The event type code is passed through unchanged, with no mapping.
    	DataAdCollect.AdEvent(type, gameAccount);
    }

    @Override
    public void onResumeADCollect(String gameAccount, int width, int height) {
    	// MobileDeviceInfo combines width and height into a resolution value before the resume
    	// event is recorded.
    	DataAdCollect.AdResume(gameAccount, MobileDeviceInfo.getDeviceResolution(width, height));
    }

    @Override
    public void onPauseADCollect(String gameAccount, int width, int height) {
    	DataAdCollect.AdPause(gameAccount, MobileDeviceInfo.getDeviceResolution(width, height));
    }

	@Override
	public void onGameCreateRoleCollect(String roleID, String roleName, String servrID, String serverName) {
		// Parameters arrive as role ID then role name, but the SDK call takes the role name first.
		AnySDKFactory.SDK_INSTANCE.CollectGameRoleCreate(PlatFromDefine.getmGameActivity(), roleName, roleID, servrID, serverName);
	}
}

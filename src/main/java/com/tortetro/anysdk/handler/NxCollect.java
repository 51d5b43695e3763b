/*
 * Logs and forwards in-game role events to the NxAppsflyer singleton, tagged with NxPlatform's
 * shared TAG and Extra strings. Four methods forward: role creation, scene entry, level-up and VIP
 * level-up. Each sends only one argument along, the role name or a level, while the other
 * identifiers appear only in the log line. The remaining methods accept the same kind of role and
 * server data and forward nothing.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.util.Log;

import com.tortetro.anysdk.third.NxAppsflyer;

public class NxCollect {
	//collect game data
	/***************采集游戏数据************************/
	public void CollectGameRoleCreate(Activity activity,String sRoleName,String sRoleID,String sServerID, String sServerName)
	{
		Log.i(NxPlatform.TAG+NxPlatform.Extra, "CollectGameRoleCreate: roleName:{"+sRoleName+",roleID:"+sRoleID+",serverID:"+sServerID+",serverName:"+sServerName);
		// Only the role name reaches the tracker; the role ID and server fields appear only in the
		// log above.
		NxAppsflyer.getInstance().onCreateRole(activity,sRoleName);
	}

	public void CollectGameEnterScene(Activity activity,int iRoleLevel,String sRoleName,String sRoleID,String sServerID, String sServerName)
	{
		Log.i(NxPlatform.TAG+NxPlatform.Extra, "CollectGameEnterScene: roleLevel:{"+iRoleLevel+",roleName:"+sRoleName+",roleID:"+sRoleID+",serverID:"+sServerID+",serverName:"+sServerName);
		// Entering a scene is reported as a game login, again keyed only by role name.
		NxAppsflyer.getInstance().onGameLogin(activity,sRoleName);
	}

	public void CollectGameRoleLevel(Activity activity,int iRoleLevel,String sRoleName,String sRoleID,String sServerID, String sServerName)
	{
		Log.i(NxPlatform.TAG+NxPlatform.Extra, "CollectGameRoleLevel: roleLevel:"+iRoleLevel+",roleName:{"+sRoleName+",roleID:"+sRoleID+",serverID:"+sServerID+",serverName:"+sServerName);
		// Level-up sends just the numeric level, so a level of 12 goes out as 12 with no role
		// identity attached.
		NxAppsflyer.getInstance().onRoleLevelUp(activity,iRoleLevel);
	}

	public void CollectGameRoleLoginResult(Activity activity,boolean bSuccess)
	{

	}

	//id consume
	public void CollectGameRoleCostCollect(Activity activity,int iCost,String sRoleName,String sRoleID,String sServerID, String sServerName)
	{
	}

	//id friend
	public void CollectGameRoleFriendCount(Activity activity,int iRoleFriendCount,String sRoleName,String sRoleID,String sServerID, String sServerName)
	{

	}

	//role rank
	public void CollectGameRoleRank(Activity activity,int iRoleRank,String sRoleName,String sRoleID,String sServerID, String sServerName)
	{

	}

	public void CollectRoleVipLevelUp(Activity activity,String roleName,String roleId,int roleVipLevel) {
		// The VIP change skips the log line and forwards only the new VIP level.
		NxAppsflyer.getInstance().roleVipLevelUp(activity,roleVipLevel);
	}

	public void CollectGameRoleTaskCollect(Activity activity,int iTaskID,String sRoleName,String sRoleID,String sServerID, String sServerName)
	{

	}

}

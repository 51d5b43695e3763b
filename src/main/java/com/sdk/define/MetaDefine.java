package com.sdk.define;

/**
 * Meta-date定义</br>
 * 这里定义了需要在AndroidManifest.xml meta-data节点中配置的信息
 */
public enum MetaDefine {
	/**
	 * Each constant's name() is the exact meta-data key that is read from AndroidManifest.xml, so
	 * renaming a constant changes the key that is looked up.
	 */
	SNAIL_CHANNEL_ID, 				// 渠道ID
	SNAIL_CHANNEL_NAME, 			// 渠道名称, 填写平台英文名称(例: facebook)
	/**
	 * The lowercase name is part of the meta-data key and must match the manifest entry.
	 */
	media_id,		 				// 活动ID
	SNAIL_GAME_ID,					// 游戏ID
	IS_SHOW_USERCENTER_FORM_GAME,	// 是否显示用户中心
	IS_CLOSE_VOICE,					// 是否关闭语聊
	SNAIL_GAME_NAME					// 游戏名称
}

package com.sdk.modules;

/**
 * Google成就
 */
public interface IGoogle {
		
	/*
	 * 上报成就
	 */
	void ReportAchievement(String uid);
	
	/*
	 * 显示成就
	 */
	void ShowAchievement();

	
	
}

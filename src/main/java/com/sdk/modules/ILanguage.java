package com.sdk.modules;

/*
 *	多语言模块 
 *	1	语言切换
 */
public interface ILanguage {
	/*
	 *	语言监听
	 */
	void onLanguageListener();
}

package com.example.feicui_jni;

/**
 * Plain holder filled by the native getters; fields stay null or 0 until a native call sets them.
 */
public class object_user{
	String userid;
	String userEx;
	int speakorder;
	public String get_userid(){
		return userid;
	}
	public String get_userEx(){
		return userEx;
	}
	public int get_speakorder(){
		return speakorder;
	} 
}

package com.sdk.modules;

/*
 *	Twitter（推特）
 */
public interface ITwitter {

    /*
     *	分享
     *	@param title	分享标题
     *	@param text		分享文本
     *	@param url		分享链接
     *	@param image_url 分享图像链接
     */
    public void Share(String title, String text, String url, String image_url);

    /*
     *	评价
     *	@param uid
     */
    public void Praise(String uid);

    /*
     *	邀请
     *	@param title 		内容标题
     *	@param message	内容信息
     */
    public void Invite(String title, String message);

}

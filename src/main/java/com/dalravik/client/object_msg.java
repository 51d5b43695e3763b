/*
 * Holds one message. Its public fields can be written directly, which is how
 * object_msg_sheet.AddMsg fills them, and the getters return them as stored.
 */
package com.dalravik.client;

public class object_msg {
	public int msgid;
	public String from_userid;
	public long msgtime;
	public String msgExtend;
	public String content;
	public int  msgtype;

	public int getMsgType() {
		return msgtype;
	}
    public int getMsgId() {
        return msgid;
    }
	public String getFromUserId() {
		return from_userid;
	}
	public String getMsgExtends() {
		return msgExtend;
	}
    public long getMsgTime() {
        return msgtime;
    }
	public String getMsgContent() {
		return content;
	}
}

/*
 * Collects messages in a Vector. AddMsg appends them one at a time, and GetSize and GetItem read
 * them back by index.
 */
package com.dalravik.client;

import java.util.Vector;

public class object_msg_sheet {
	protected Vector<object_msg> msgvec = new Vector<object_msg>();
	
	public void Clear() {
		msgvec.clear();
	}
	
	/**
	 * Builds a new object_msg from the arguments and appends it, so order follows calls. Duplicate
	 * msgid values are not checked.
	 */
	public void AddMsg(int msgtype, int msgid, String from_userid, String msgExtend, long msgtime, String content) {
		object_msg msg = new object_msg();
		msg.msgtype = msgtype;
		msg.msgid = msgid;
		msg.from_userid = from_userid;
		msg.msgExtend = msgExtend;
		msg.msgtime = msgtime;
		msg.content = content;

		msgvec.add( msg );
	}

	
	public int GetSize() {
		return msgvec.size();
	}
	
	public object_msg GetItem( int idx ) {
		int nsize = msgvec.size();
		// An out-of-range index returns null instead of throwing. For example, with size 3, idx 3
		// or -1 gives null.
		if( nsize <= 0 || idx < 0 || idx >= nsize )
			return null;
		return msgvec.get(idx);
	}
}

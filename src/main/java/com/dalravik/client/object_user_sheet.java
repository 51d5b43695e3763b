/*
 * Keeps users in a Vector. AddUser appends them one at a time, and GetSize and GetItem read them
 * back by index.
 */
package com.dalravik.client;

import java.util.Vector;

public class object_user_sheet {
	protected Vector<object_user> usrvec = new Vector<object_user>();
	
	public void Clear() {
		usrvec.clear();
	}
	
	/**
	 * Each call appends a new object_user, even when the id is already in the sheet.
	 */
	public void AddUser(String unique_userid, boolean bDisable, boolean bBlocked, String userEx)  {
		object_user user=new object_user();
		user.userid=unique_userid;
		user.bDisable=bDisable;
		user.bBlocked=bBlocked;
		user.userEx=userEx;
		usrvec.add( user );
	}

	
	public int GetSize() {
		return usrvec.size();
	}
	
	public object_user GetItem( int idx ) {
		int nsize = usrvec.size();
		
		// An out-of-range index returns null rather than throwing. For example, an empty sheet
		// gives null for idx 0.
		if( nsize <= 0 || idx < 0 || idx >= nsize )
			return null;
		return usrvec.get(idx);
	}
}

package com.example.feicui_jni;

public enum eEventType {
	event_unknown(0),
	event_logined(1),
	event_loginfailed(2), 
	event_login_failed_try(3), 
	event_user_logined(5),
	event_user_leave(6),
	event_asyn_logined(10),
	event_user_extends_changed(12),
	event_user_phone_state_changed(13),
	event_user_speaking(50),
	event_miclist_user_changed(1001),
	event_miclist_user_join(1002),
	event_miclist_user_leave(1003),
	event_miclist_user_clear(1004),
	event_miclist_changed(1005),
	event_miclist_speaking_user_changed(1020),
	/**
	 * Codes are sparse (4, 7-9, 11 and gaps up to 1021 are unused), so ordinal() must never be
	 * used in place of value().
	 */
	event_miclist_spkeaking_user_hang_up(1021);
	private int value = 0;

	private eEventType(int value) {
		this.value = value;

	}

	public int value() {
		return this.value;
	}
	
	// 未知的事件值返回 event_unknown
	public static eEventType valueOf(int value) { 
		switch (value) {
		case 1:
			return event_logined;
		case 2:
			return event_loginfailed;
		case 3:
			return event_login_failed_try;
		case 5:
			return event_user_logined;
		case 6:
			return event_user_leave;
		case 10:
			return event_asyn_logined;
		case 12:
			return event_user_extends_changed;
		case 13:
			return event_user_phone_state_changed;
		case 50:
			return event_user_speaking;
		case 1001:
			return event_miclist_user_changed;
		case 1002:
			return event_miclist_user_join;
		case 1003:
			return event_miclist_user_leave;
		case 1004:
			return event_miclist_user_clear;
		case 1005:
			return event_miclist_changed;
		case 1020:
			return event_miclist_speaking_user_changed;
		case 1021:
			return event_miclist_spkeaking_user_hang_up;
		default:
			return event_unknown;
		}
	}
}

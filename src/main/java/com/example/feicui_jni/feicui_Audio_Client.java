package com.example.feicui_jni;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

/**
 * Java side of the native audio client; native code calls OnEventHandler and OnAsynCallFun, which
 * are reposted to m_MainHandler before user code runs.
 */
public class feicui_Audio_Client {
	static {
		System.loadLibrary("snail_real_audio_client");
	};
	
	
	protected native void IO_Init_native(Object context, String wdse_dns);
	
	protected native  boolean IO_SetPhoneStatus(boolean bPhoneStatus);
	
	protected feicui_audio_event m_event_sink = null;
	
	protected Context m_context = null ;
	
	protected boolean m_bSpeakerOn = true  ;
	
	public void IO_Init(Object context, String wdse_dns){
		  // The cast throws ClassCastException if a non-Context is passed, before the native init
		  // runs.
		  m_context = (Context) context ;
		  IO_Init_native(context, wdse_dns);
	}
	
	public void SetEventCallback(feicui_audio_event event_sink)
	{
		m_event_sink = event_sink;
	}
	
	/**
	 * Acts on the given context's AudioManager, not m_context, and does not update m_bSpeakerOn.
	 */
	public void SetSpeakerphoneOn(Context context,boolean bSpeakerOn){
		AudioManager mAudioManager =((AudioManager)(context.getSystemService(Context.AUDIO_SERVICE)));
		mAudioManager.setSpeakerphoneOn(bSpeakerOn);
	}
	
	public void OnEventHandler(int events,int error,String user_id) {
		// Posting through the handler moves callbacks from whatever thread native code uses onto
		// the handler's looper thread.
		Message msg = m_MainHandler.obtainMessage();
		msg.what = events;
		msg.arg1 = error;
		// arg2 distinguishes an event (1) from an async call id (0), because an event code could
		// also arrive as what == 0.
		msg.arg2 = 1; //1 表明是事件
		msg.obj = user_id;
		m_MainHandler.sendMessage(msg);
	}
	
	public void OnAsynCallFun(long call_id){
		Message msg = m_MainHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = 0;
		msg.arg2 = 0; //0 表明callid
		// The long id is carried as a string because Message.arg fields are only int; it is parsed
		// back in handleMessage.
		msg.obj = String.valueOf(call_id);
		m_MainHandler.sendMessage(msg);
	}
	
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that
	 * constructs this object, which therefore needs one.
	 */
	private  Handler m_MainHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int  nevents = msg.what;
			switch (msg.what) {
			case 0: //异步call
				if(msg.arg2 == 0){
					long call_id = Long.parseLong(String.valueOf(msg.obj));
					IO_MainThreadCall(call_id);
					// The break sits inside the if: what == 0 with arg2 == 1 is an event_unknown
					// event and falls through to default.
					break;
				}
			default:
				// Throws NullPointerException if SetEventCallback was never called; a null user_id
				// arrives as the string "null".
				m_event_sink.on_event(eEventType.valueOf(nevents), msg.arg1, String.valueOf(msg.obj));
				break;
			}
		}
	};
	
	public native void IO_EnableSpeak(boolean bEnable) ;
	
	public native void IO_EnablePlayout(boolean bEnable) ;
	
	public native boolean IO_IsEnableSpeak();
	public native boolean IO_IsEnablePlayout() ;
	
	
	
	public native boolean  IO_Login(int log_level);
	public native  boolean IO_Login(String qdvoice_in, String qdvoice_out); //
	
	public native void IO_Start(int ntype, String room_address, String room_token);
	public native void IO_Stop();
	
	public native void IO_Logout();
	
	public native void IO_MainThreadCall(long call_id);
	
	public native  int IO_GetSpeakerVolume();
	public native  boolean IO_SetSpeakerVolume(int vol) ;
	
	public native  int IO_UserCount() ;
	
	public native void IO_Release() ; 
	// 按序号获取用户信息
	public native boolean IO_GetUser(int index, object_user user) ; 
	
	public native  boolean IO_GetUserByID(String user_id, object_user user_out);
	// 获取上麦用户列表
	public native  int IO_GetSpeakListCount();
	public native  boolean IO_GetSpeakListUser(int index, object_user user_out);
	// 获取正在说话的用户
	public native  boolean IO_GetUserSpeaking (object_user user_out);
	public native  long IO_GetUserSpeakingTime ( );
	
	
	// 控制麦序表
	// 将用户添加到麦序表用户列表中
	public native boolean IO_AddToSpeakList(String user_id);
	// 将用户从麦序表用户列表中移除
	public native  boolean IO_RemoveFromSpeakList(String user_id);
	// 设置用户为说话用户
	public native  boolean IO_SetUserSpeaking(String user_id);
	// 获取用户手机状态
	public native  boolean IO_GetPhoneStatus(String user_id);
	
}

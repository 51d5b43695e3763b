/*
 * Wraps a native audio chat library that is loaded when the class is initialized. Each instance
 * owns a native handle, m_inst, which JNI_Constuctor creates and every instance method passes on.
 * From construction onward, a Handler calls JNI_Poll about every 500 ms, and finalize destroys the
 * handle. InitSDK, CleanSDK and SetAuthoKey call native methods that take no handle. OnRecvRespond
 * and OnRecvNotify forward codes to the sink stored by SetEventCallback, and drop them while no
 * sink is set.
 */
package com.dalravik.client;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class audio_engine_native {
	static {
		// If the library cannot be found, loadLibrary throws UnsatisfiedLinkError, so the class
		// fails to initialize and no native method here can be reached.
		System.loadLibrary("snail_real_audio_client");
	}
	private static native void JNI_Init( Object Context, String VideoDiskPath);
	private static native void JNI_Clean();
	private static native void JNI_SetAuthoKey( String authoKey );
	
	protected audio_engine_sink m_event_sink = null;
	/**
	 * This is the handle from JNI_Constuctor, and zero means there is no native instance. The poll
	 * runnable and finalize check for zero before using it.
	 */
	protected long 				m_inst = 0;
	
	private native long JNI_Constuctor();
	private native void JNI_Destructor( long inst );
	private native void JNI_Enable( long inst, boolean bSpeak, boolean bSpeaker, boolean bDebug);
	private native int JNI_Login( long inst, String url, String username, String token );
	private native void JNI_Logout( long inst );
	private native void JNI_Poll( long inst );
	private native int JNI_GetLoginStatus( long inst );
	private native int JNI_GetUserCount( long inst );
	private native int JNI_GetUserList( long inst, object_user_sheet InOut );
	private native int JNI_GetUser( long inst, String userid, object_user InOut );
	
	private native int JNI_KickOff( long inst, String userid);
	private native int JNI_BlockUser(long inst, String userid, boolean block );
	private native int JNI_DisableSpeaking(long inst, String userid, boolean disable );
	
	private native int 		JNI_EnableSpeak( long inst, boolean enable );
	private native boolean 	JNI_IsEnableSpeak( long inst );
	
	private native	int JNI_EnablePlayout( long inst, boolean enable );
	private native	boolean JNI_IsEnablePlayout( long inst );
	private native	int JNI_SetPlayoutVolume( long inst, int Volume );

	private native int JNI_StartRecord(long inst);
	private native int JNI_StopRecord(long inst, boolean discard);
	private native boolean JNI_IsRecordingAudioMsg(long inst);

	private native int JNI_StartPlayout(long inst, String url);
	private native int JNI_StopPlayout(long inst);
	private native boolean JNI_IsPlayingAudioMsg(long inst);
	private native int JNI_GetAudioMsgTimeSpan(long inst, String url);
	private native boolean JNI_IsAudioMsgLocalExsit(long inst, String url);

	private native int JNI_SendMsg(long inst, int msgtype, String roomid, String content, String msgExtend);
	private native int JNI_GetHistoryMsgList(long inst, int msgtype, int count);
	
	/**
	 * Every public instance method from here through GetHistoryMsgList passes m_inst first, with
	 * the caller's arguments after it. Each returns the native result unchanged, or nothing when
	 * the native method is void.
	 */
	public void Enable( boolean bSpeak, boolean bSpeaker, boolean bDebug) {
		JNI_Enable( m_inst, bSpeak, bSpeaker, bDebug );
	}
	
	public int Login( String url, String username, String token ) {
		return JNI_Login( m_inst, url, username, token );
	}

	public void Logout() {
		JNI_Logout( m_inst );
	}
	
	public int GetLoginStatus() {
		return JNI_GetLoginStatus( m_inst );
	}

	public int GetUserCount()
	{
		return JNI_GetUserCount( m_inst );
	}

	public int GetUserList( object_user_sheet InOut )
	{
		return JNI_GetUserList( m_inst, InOut );
	}
	
	public int GetUser( String userid, object_user InOut )
	{
		return JNI_GetUser(m_inst, userid, InOut);
	}

	public int KickOff(String userid)
	{
		return JNI_KickOff(m_inst, userid);
	}
	public int BlockUser(String userid, boolean block)
	{
		return JNI_BlockUser(m_inst, userid, block);
	}
	public int DisableSpeaking(String userid, boolean disable)
	{
		return JNI_DisableSpeaking(m_inst, userid, disable);
	}

	public int EnableSpeak( boolean enable ) {
		return JNI_EnableSpeak( m_inst, enable );
	}
	public boolean IsEnableSpeak( ) {
		return JNI_IsEnableSpeak( m_inst );
	}
	
	public int EnablePlayout( boolean enable ) {
		return JNI_EnablePlayout( m_inst, enable );
	}
	public boolean IsEnablePlayout( ) {
		return JNI_IsEnablePlayout( m_inst );
	}
	public int SetPlayoutVolume( int Volume ) {
		return JNI_SetPlayoutVolume( m_inst, Volume );
	}

	public int StartRecord() {
		return JNI_StartRecord(m_inst);
	}

	public int StopRecord(boolean discard) {
		return JNI_StopRecord(m_inst, discard);
	}

	public boolean IsRecordingAudioMsg() {
		return JNI_IsRecordingAudioMsg(m_inst);
	}

	public int StartPlayout(String url) {
		return JNI_StartPlayout(m_inst, url);
	}

	public int StopPlayout() {
		return JNI_StopPlayout(m_inst);
	}

	public boolean IsPlayingAudioMsg() {
		return JNI_IsPlayingAudioMsg(m_inst);
	}

	public int GetAudioMsgTimeSpan(String url) {
		return JNI_GetAudioMsgTimeSpan(m_inst, url);
	}

	public boolean IsAudioMsgLocalExsit(String url) {
		return JNI_IsAudioMsgLocalExsit(m_inst, url);
	}

	public int SendMsg(int msgtype, String roomid, String content, String msgExtend) {
		return JNI_SendMsg(m_inst, msgtype, roomid, content, msgExtend);
	}

	public int GetHistoryMsgList(int msgtype, int count) {
		return JNI_GetHistoryMsgList(m_inst, msgtype, count);
	}

	/**
	 * Returns the raw native handle, which is 0 after finalize has destroyed it.
	 */
	public long GetInner() {
		return m_inst;
	}

	/**
	 * The no-arg Handler field initializer binds to the calling thread's Looper and throws on a
	 * thread without one, so construction needs a Looper thread.
	 */
	public audio_engine_native() {
		m_inst=JNI_Constuctor();
		Log.d("audio_engine_native", "audio_engine_native threadid="+Thread.currentThread().getId());
		// Java runs field initializers before this constructor body, so handler and runnable
		// already exist here, and the first poll comes about 500 ms after construction.
		handler.postDelayed(runnable, 500);
		return;
	}
	
	// Polls the native engine every 500 ms on this handler's thread
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			// A zero handle skips only the native call.
			if( 0 != m_inst )
				JNI_Poll( m_inst );	
			// The runnable reschedules itself on every run, whether or not it polled.
			handler.postDelayed( this, 500 );
		}
	};

	
	@SuppressWarnings("deprecation")
	protected void finalize() {
		// Zeroing the handle after destroying it means a second call does nothing, so the native
		// instance is destroyed at most once.
		if( 0 != m_inst ) {
			JNI_Destructor( m_inst );
			m_inst = 0;
			handler = null;
		}
		return;
	}

	public void SetEventCallback( audio_engine_sink engine_sink ) {
		// Null is accepted, and afterwards both OnRecv methods return without forwarding.
		m_event_sink = engine_sink;
		return;
	}

	/**
	 * Goes through the platform AudioManager instead of the native engine, so it is separate from
	 * the bSpeaker flag passed to Enable.
	 */
	public void SetSpeakerphoneOn(Context context, boolean on) {
		AudioManager audioManager;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn( on );
	}
	
	public static void InitSDK( Application application, String path ) {
		Context context=application.getApplicationContext();
		// A null or empty path picks a default directory. A non-empty path is passed through as
		// given.
		if( null == path || path.isEmpty() ) {
			// Fall back from external storage to the data directory, then to the app's files directory
			File file = Environment.getExternalStorageDirectory();
			if (!file.exists()) {
				file = Environment.getDataDirectory();
			}
			if (!file.exists()) {
				file = context.getFilesDir();
			}
			// For example, if external storage does not exist but the data directory does, the
			// path becomes the data directory's absolute path plus /audio_engine_sdk.
			path = file.getAbsolutePath() + "/audio_engine_sdk";
		}
		// The application context is passed, not the Application object itself.
		JNI_Init(context, path);
	}
	public static void CleanSDK( ) {
		JNI_Clean();
	}
	public static void SetAuthoKey( String authoKey ) {
		JNI_SetAuthoKey( authoKey );
	}

	public void OnRecvRespond(int respondType, int error) {
		// With no sink registered, the response is discarded, not queued.
		if ( null == m_event_sink ) 
			return;
		m_event_sink.Respond(respondType, error);
	}
	
	public void OnRecvNotify(int notifyType, Object data) {
		if( null == m_event_sink ) 
			return;
		
		m_event_sink.Notify(notifyType, data);
	}
}

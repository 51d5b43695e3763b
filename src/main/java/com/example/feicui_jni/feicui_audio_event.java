package com.example.feicui_jni;

/**
 * Receives events on the feicui_Audio_Client handler thread; event is never null, unknown codes
 * arrive as event_unknown.
 */
public interface feicui_audio_event{
	public  void on_event (eEventType event, int error_id, String user);
}

/*
 * Attaches the platform echo canceler, noise suppressor and gain control to an AudioRecord's
 * session, then lets only the echo canceler be switched. The constructor runs init on API 16 and
 * above. setEnabled reports true only when the canceler exists and accepts the change. release
 * frees every effect.
 */
package com.dalravik.device;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

public class AudioEffectEx {
	private AcousticEchoCanceler m_aec = null;
	private NoiseSuppressor m_ns = null;
	private AutomaticGainControl m_agc = null;
	private AudioRecord m_rec = null;
	
	AudioEffectEx(AudioRecord rec)
	{
		// Below API 16 the fields stay null, so setEnabled later returns false.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
			return;
		
		Log.d("WebRtcEffect", "WebRtcEffect init  \u9286\u5098\ufffd\u9286\u5098\ufffd");
		this.init(rec);
	}
	
	void init(AudioRecord rec)
	{
		m_rec = rec;
		
		// create returns null when the device lacks the effect; each effect is tried
		// independently.
		m_aec = AcousticEchoCanceler.create(m_rec.getAudioSessionId());
		if(m_aec == null)
			Log.d("WebRtcEffect", "WebRtcEffect init  aec = null");
		
		m_ns = NoiseSuppressor.create(m_rec.getAudioSessionId());
		if(m_ns == null)
			Log.d("WebRtcEffect", "WebRtcEffect init  ns = null");
		
		m_agc = AutomaticGainControl.create(m_rec.getAudioSessionId());
		if(m_agc == null)
			Log.d("WebRtcEffect", "WebRtcEffect init  agc = null");
	}
	
	void release()
	{
		if(m_aec != null)
			m_aec.release();
		if(m_ns != null)
			m_ns.release();
		if(m_agc != null)
			m_agc.release();
		
		// Clearing the fields makes a second release harmless and makes setEnabled return false
		// afterwards.
		m_aec = null;
		m_ns = null;
		m_agc = null;
	}
	
	boolean setEnabled(boolean enable)
	{
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
			return false;
		
		if(m_aec != null)
			return sf_enable(enable);
		
		return false;
	}
	
	boolean sf_enable(boolean enable)
	{
		if(m_aec != null)
		{
			int ret = m_aec.setEnabled(enable);
			// Zero is AudioEffect.SUCCESS; any other code leaves this returning false.
			if(ret == 0){
				Log.d("WebRtcEffect", "WebRtcEffect AEC.getEnabled: " + m_aec.getEnabled());
				return true;
			}
			else{
				Log.d("WebRtcEffect", "WebRtcEffect AEC.setEnabled failed");
			}
		}
		
		return false;
	}
}

/*
 * Wraps a native debugging instance taken from an audio engine. Each Enable, PlaySavedFile or
 * PlayPause method passes its flag to a native call along with the stored handle, and returns that
 * call's int result. The engine calls OnShowMessage to pass text back to whichever sink is
 * registered. The handle is read once in the constructor and is never refreshed afterwards.
 */
package com.dalravik.debugger;

import com.dalravik.client.audio_engine_native;

public class debuger_native {
    public debuger_native(audio_engine_native engine) {
        m_engine = engine;
        // m_inst is the native handle passed as the first argument to every JNI call here.
        m_inst = m_engine.GetInner();
    }

    public void SetCallback(debuger_sink sink) {
        // Passing null stops message delivery, because OnShowMessage returns early when no sink is
        // set.
        m_sink = sink;
    }

    //开启音频端到端延时测试
    public int EnableMonitorAudioDelay(boolean bEable) {
        return JNI_EnableMonitorUserDelay(m_inst, bEable);
    }

    //开启用户延时探测
    public int EnableMonitorUserDelay(boolean bEnable) {
        return JNI_EnableMonitorUserDelay(m_inst, bEnable);
    }

    //开启网络状态实时探测(看码率、网络延时、抖动)
    public int EnableMonitorNet(boolean bEnable) {
        return JNI_EnableMonitorNet(m_inst, bEnable);
    }

    //由于部分android设备，使用AudioTrack进行播放，可出现播放卡顿，通过开启此项可获取对应的播放音频，定位是否存在此类问题
    public int EnableSavePlayout(boolean bEnable) {
        return JNI_EnableSavePlayout(m_inst, bEnable);
    }

    //保存用户的录音
    public int EnableSaveRecord(boolean bEnable) {
        return JNI_EnableSaveRecord(m_inst, bEnable);
    }

    //播放保存的音频文件【file_type:0 AudioTrack node delay  user  playout  record】
    public int PlaySavedFile(int file_type, boolean bEnable) {
        return JNI_PlaySavedFile(m_inst, file_type, bEnable);
    }

    //暂停播放
    public int PlayPause(boolean bPause) {
        return JNI_PlayPause(m_inst, bPause);
    }

    //由引擎内部调用的接口
    public void OnShowMessage(int type, String message) {
        // Without a sink the message is dropped. The type argument is ignored and only the text
        // reaches the sink.
        if (m_sink == null) {
            return;
        }
        m_sink.show_message(message);
    }

    private long m_inst = 0;
    private audio_engine_native m_engine = null;
    private debuger_sink m_sink = null;

    //native 接口
    private native int JNI_EnableMonitorUserDelay(long native_inst, boolean bEnable);

    private native int JNI_EnableMonitorNet(long native_inst, boolean bEnable);

    private native int JNI_EnableSavePlayout(long native_inst, boolean bEnable);

    private native int JNI_EnableSaveRecord(long native_inst, boolean bEnable);

    private native int JNI_PlaySavedFile(long native_inst, int file_type, boolean bEnable);

    private native int JNI_PlayPause(long native_inst, boolean bPause);
}

package com.dalravik.unity;

/**
 * Loading this class loads the snail_real_audio_client native library once per class loader; the
 * constructor does nothing else.
 */
public class UnityLoadSo {

    static {
        System.loadLibrary("snail_real_audio_client");
    }

    UnityLoadSo(){}

}

/*
 * Bridges Java and the native game library. Two static methods take an integer code and a byte
 * array and hand them to one shared JNISupport: one synchronously, returning an object, the other
 * asynchronously, returning a boolean. Every other member is a native declaration for passing
 * assets, screen and memory data, input, sensor readings, text edits and platform info to native
 * code. Each native method needs its library loaded before the first call, or the JVM throws
 * UnsatisfiedLinkError.
 */
package com.android.gl2jni;

import android.content.Context;
import android.content.res.AssetManager;

import com.sdk.jni.JNISupport;

public class GL2JNILib {
    /**
     * Created once when the class initialises and shared by both entry points.
     */
    static private final JNISupport _jni = new JNISupport();

    /**
     * Returns whatever JNISupport produces for this code and argument bytes; the result is ready
     * when the call returns.
     */
    public static Object InvokePlatFuncSync(int iext, byte[] byArgs) {
        return _jni.receiveSynchronousCall(iext, byArgs);
    }

    /**
     * Hands the same pair to the asynchronous path; the boolean comes from JNISupport, not from
     * the completed work.
     */
    public static boolean MessageFromCProject(int iext, byte[] byArgs) {
        return _jni.receiveAsynchronousCall(iext, byArgs);
    }

    /**
     * Called by GL2JNIActivity.InitGL2View with the activity's asset manager before the view is
     * shown.
     */
    public static native void setasset(AssetManager assets);

    public static native void setscrinfo(int width, int height, float density, float scaledDensity);

    public static native void setmeminfo(final int nTotal, final int nUseHead, final int nUseVM);

    public static native void init(int w, int h, long iMilliStamp, String fname);

    public static native void initVoice(Context context);

    public static native void step();

    public static native void resolution(int w, int h);

    public static native void isfullscreen(boolean isfullscreen);

    public static native void motionevent(int inputdeviceid, int action);

    public static native void touchbegin(int index, float x, float y);

    public static native void touchmove(int index, float x, float y);

    public static native void touchend(int index, float x, float y);

    public static native void keydown(int keycode, int meta);

    public static native void keyup(int keycode, int meta);

    public static native void keylongpress(int keycode, int meta);

    public static native void axis(int dev, int index, float value);

    public static native void addusbdev(int id, String desc);

    public static native void delusbdev(int id);

    public static native void showusbdev();

    public static native void setkeys(String input);

    public static native void setaxis(String input);

    public static native void accel(long timestamp, float x, float y, float z);

    public static native void gyroscope(long timestamp, float x, float y, float z);

    public static native void orientation(long timestamp, float x, float y, float z);

    public static native void gravity(long timestamp, float x, float y, float z);

    public static native void rotation(long timestamp, float x, float y, float z);

    public static native void magnetic(long timestamp, float x, float y, float z);

    public static native void lineaccel(long timestamp, float x, float y, float z);

    public static native void backspace();

    public static native void backspaceex(int len);

    public static native void inserttext(String text);

    public static native String getcontexttext();

    public static native int getscreentex();

    public static native void movetoend();

    public static native void update();

    public static native void javatrace(int level, String text);

    public static native void startandopenmusic(int musicid);

    /**
     * Takes the same code and byte-array pair as the two entry points above, but is called from
     * Java into native code.
     */
    public static native void MessageFromAndroidProject(int iext, byte[] byArgs);

    public static native void OnPlatformInfo(String GameId, String ChannelId, String ChannId, int build, String url, String pkgname);

}

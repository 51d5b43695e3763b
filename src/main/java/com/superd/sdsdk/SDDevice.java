/*
 * Wraps a native device library for Java callers. A static initializer loads the JNI library, and
 * createSDDevice builds an SDDevice bound to a SurfaceView and obtains an int handle from native
 * code. Each instance method passes that handle, mSDDevice, straight to a native call. Settings
 * travel as one "key=value;key=value" string, which Parameters parses and rebuilds. Native code
 * calls back through the static On...FromNative methods, which reach the instance through a
 * WeakReference and forward to the registered listeners. When the surface is destroyed, the
 * callback disables 3D and frees the handle, leaving mSDDevice at 0.
 */
package com.superd.sdsdk;

import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SDDevice {
	private static HardwareID hwid;
	/**
	 * Native device handle, copied from the out array of sdCreateDevice. It is 0 until creation
	 * succeeds and again after destroy(), and it is the first argument of every per-device native
	 * call.
	 */
	private int mSDDevice = 0;
	private SDTrackingListener mSDTrackinglistener = null;
	private SDRasterListener mSDRasterlistener = null;
	private final SurfaceCallback mSurfaceCallback = new SurfaceCallback();

	private native void nativeSetup(Object SDDevice_this);
	private native void nativeRelease();
	/**
	 * The Java code here never assigns this field. Its value is whatever native code stores, and
	 * both register methods hand it back to native code.
	 */
	private long mNativeContext;

	private static boolean mLoadedJniLib = false;	
	static {
		// If the load fails, mLoadedJniLib stays false and createSDDevice returns null without
		// calling any native method.
		try {
			System.loadLibrary("SDS3DJNI");
			mLoadedJniLib = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			mLoadedJniLib = false;
		}
	}
	
	private static native int sdCreateDevice(int eid, int[] sdDevice);
	private native int sdDestoryDevice(int sdDevice);

	/**
	 * Static fields shared by the whole process. They stay 0 until setValue runs, which in this
	 * class happens only on a successful getICHWID.
	 */
	public static class HardwareID{		
		private static int mVendorID;
		private static int mProductID;
		private static int mRevisionID;
		
		public static int setValue(int vid,int pid,int rid){
			mVendorID = vid;
			mProductID = pid;
			mRevisionID = rid;
			return 0;
		}
		public static int getVendorID(){
			return mVendorID;
		}
		public static int getProductID(){
			return mProductID;
		}
		public static int getRevisionID(){
			return mRevisionID;
		}
	}
	
	/**
	 * An inner class with a private constructor, so getParameters is the only way to get one. It
	 * is a detached copy, and edits reach the device only through setParameters.
	 */
	public class Parameters {

		// Parameter keys.
		private static final String KEY_F = "f";
		private static final String KEY_A = "a";
		private static final String KEY_COT = "cot";
		private static final String KEY_T0 = "t0";
		private static final String KEY_FX = "fx";
		private static final String KEY_FY = "fy";
		private static final String KEY_PX = "px";
		private static final String KEY_PY = "py";
		private static final String KEY_PITCH = "pitch";
		private static final String KEY_X_OFF = "x-off";
		private static final String KEY_X_OFF_ADD = "x-off-add";
		private static final String KEY_RES_W = "resw";
		private static final String KEY_RES_H = "resh";
		private static final String KEY_IMAGE_ORIEN = "orien";
		private static final String KEY_RANGE_MAX = "range-max";
		private static final String KEY_RANGE_MIN = "range-min";
		private static final String KEY_VIEW_NUMBER = "view-number";
		private static final String KEY_DECROSS = "decross";

		public static final int IMAGE_ORIEN_RIGHT_DOWN = 0;
		public static final int IMAGE_ORIEN_RIGHT_UP = 1;
		public static final int IMAGE_ORIEN_LEFT_DOWN = 2;
		public static final int IMAGE_ORIEN_LEFT_UP = 3;
		private static final String KEY_CORRECTED = "corrected";

		private HashMap<String, String> mMap;
		private String TAG = "";

		private Parameters() {
			mMap = new HashMap<String, String>(64);
		}

		/**
		 * Flattens the current Parameters into a String. Parameters can then be
		 * restored by calling {@link #unflatten(String)}.
		 */
		public String flatten() {
			StringBuilder flattened = new StringBuilder(128);
			// HashMap iteration order is unspecified, so pair order can vary between calls.
			// unflatten does not depend on that order: a map holding only resw=320 flattens to
			// "resw=320".
			for (String k : mMap.keySet()) {
				flattened.append(k);
				flattened.append("=");
				flattened.append(mMap.get(k));
				flattened.append(";");
			}
			// Drops the trailing ';' left by the last entry. On an empty map the builder is empty,
			// so there is nothing to drop and an empty string is returned.
			if (flattened.length() > 0) {
				flattened.deleteCharAt(flattened.length() - 1);
			}
			return flattened.toString();
		}

		/**
		 * Restores Parameters from a String previously returned by {@link #flatten()}.
		 */
		public void unflatten(String flattened) {
			mMap.clear();

			TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
			splitter.setString(flattened);
			// Segments without '=' are skipped, which also drops empty ones such as the one left
			// by "a=1;;b=2". The split is at the first '=', and a repeated key keeps its last
			// value.
			for (String kv : splitter) {
				int pos = kv.indexOf('=');
				if (pos == -1) {
					continue;
				}
				String k = kv.substring(0, pos);
				String v = kv.substring(pos + 1);
				mMap.put(k, v);
			}
		}

		public void remove(String key) {
			mMap.remove(key);
		}

		/**
		 * Sets a String parameter.
		 * 
		 * @param key
		 *            the key name for the parameter
		 * @param value
		 *            the String value of the parameter
		 */
		public void set(String key, String value) {
			// ';' separates pairs and '=' separates a key from its value, so either character
			// would corrupt flatten/unflatten. Rejected input is logged and dropped without an
			// exception, and a null key or value throws NullPointerException here.
			if (key.indexOf('=') != -1 || key.indexOf(';') != -1 || key.indexOf(0) != -1) {
				Log.e(TAG, "Key \"" + key + "\" contains invalid character (= or ; or \\0)");
				return;
			}
			if (value.indexOf('=') != -1 || value.indexOf(';') != -1 || value.indexOf(0) != -1) {
				Log.e(TAG, "Value \"" + value + "\" contains invalid character (= or ; or \\0)");
				return;
			}

			mMap.put(key, value);
		}

		/**
		 * Sets an integer parameter.
		 * 
		 * @param key
		 *            the key name for the parameter
		 * @param value
		 *            the int value of the parameter
		 */
		public void set(String key, int value) {
			// Needs no character check, because Integer.toString only yields digits and an
			// optional '-'.
			mMap.put(key, Integer.toString(value));
		}

		/**
		 * Sets a float parameter.
		 * 
		 * @param key
		 *            the key name for the parameter
		 * @param value
		 *            the float value of the parameter
		 */
		private void setFloat(String key, float value) {
			mMap.put(key, Float.toString(value));
		}

		/**
		 * Returns the value of a String parameter.
		 *
		 * @param key the key name for the parameter
		 * @return the String value of the parameter
		 */
		public String get(String key) {
			return mMap.get(key);
		}

		/**
		 * Returns the value of an integer parameter.
		 * 
		 * @param key
		 *            the key name for the parameter
		 * @return the int value of the parameter
		 */
		public int getInt(String key) {
			// Throws NumberFormatException if the key is missing or its value is not an integer.
			// Integer.parseInt(null) raises that exception.
			return Integer.parseInt(mMap.get(key));
		}

		/**
		 * Returns the value of a float parameter, or the default value if it cannot be parsed.
		 *
		 * @param key the key name for the parameter
		 * @return the float value of the parameter
		 */
		private float getFloat(String key, float defaultValue) {
			try {
				// A missing key gives null. Float.parseFloat(null) throws NullPointerException, not
				// NumberFormatException, so an absent key is checked first and gets the default.
				String value = mMap.get(key);
				if (value == null) {
					return defaultValue;
				}
				return Float.parseFloat(value);
			} catch (NumberFormatException ex) {
				return defaultValue;
			}
		}

		/**
		 * Integer.parseInt(null) throws NumberFormatException, so a missing key also falls through
		 * to the default here, unlike the float case above.
		 */
		private int getInt(String key, int defaultValue) {
			try {
				return Integer.parseInt(mMap.get(key));
			} catch (NumberFormatException ex) {
				return defaultValue;
			}
		}

		public float f() {
			return getFloat(KEY_F, 0.0f);
		}

		public float a() {
			return getFloat(KEY_A, 0.0f);
		}

		public float cot() {
			return getFloat(KEY_COT, 0.0f);
		}

		public float t0() {
			return getFloat(KEY_T0, 0.0f);
		}

		public float fx() {
			return getFloat(KEY_FX, 0.0f);
		}

		public float fy() {
			return getFloat(KEY_FY, 0.0f);
		}

		public float px() {
			return getFloat(KEY_PX, 0.0f);
		}

		public float py() {
			return getFloat(KEY_PY, 0.0f);
		}

		public float pitch() {
			return getFloat(KEY_PITCH, 0.0f);
		}

		public float xoff() {
			return getFloat(KEY_X_OFF, 0.0f);
		}

		public float xoffAdd() {
			return getFloat(KEY_X_OFF_ADD, 0.0f);
		}

		public short resw() {
			// The cast keeps only the low 16 bits. A stored 70000 reads back as 4464, and a
			// missing or non-numeric value gives 320.
			return (short) getInt(KEY_RES_W, 320);
		}

		public short resh() {
			return (short) getInt(KEY_RES_H, 240);
		}

		public int imageOrien() {
			// Uses the getInt without a default, so the key must already be present and numeric or
			// NumberFormatException is thrown. Nothing checks that the value is one of the
			// IMAGE_ORIEN constants.
			return getInt(KEY_IMAGE_ORIEN);
		}

		public float rangeMax() {
			return getFloat(KEY_RANGE_MAX, 0.0f);
		}

		public float rangeMin() {
			return getFloat(KEY_RANGE_MIN, 0.0f);
		}

		public int viewNumber() {
			return getInt(KEY_VIEW_NUMBER, 0);
		}

		public float decross() {
			return getFloat(KEY_DECROSS, 0.0f);
		}

		public void f(float f) {
			setFloat(KEY_F, f);
		}

		public void a(float a) {
			setFloat(KEY_A, a);
		}

		public void cot(float cot) {
			setFloat(KEY_COT, cot);
		}

		public void t0(float t0) {
			setFloat(KEY_T0, t0);
		}

		public void fx(float fx) {
			setFloat(KEY_FX, fx);
		}

		public void fy(float fy) {
			setFloat(KEY_FY, fy);
		}

		public void px(float px) {
			setFloat(KEY_PX, px);
		}

		public void py(float py) {
			setFloat(KEY_PY, py);
		}

		public void pitch(float pitch) {
			setFloat(KEY_PITCH, pitch);
		}

		public void xoff(float xoff) {
			setFloat(KEY_X_OFF, xoff);
		}

		public void xoffAdd(float xoff) {
			setFloat(KEY_X_OFF_ADD, xoff);
		}

		public void resw(short resw) {
			set(KEY_RES_W, resw);
		}

		public void resh(short resh) {
			set(KEY_RES_H, resh);
		}

		public void imageOrien(int imageOrien) {
			set(KEY_IMAGE_ORIEN, imageOrien);
		}

		public void rangeMax(float rangeMax) {
			setFloat(KEY_RANGE_MAX, rangeMax);
		}

		public void rangeMin(float rangeMin) {
			setFloat(KEY_RANGE_MIN, rangeMin);
		}

		public void viewNumber(int viewNumber) {
			set(KEY_VIEW_NUMBER, viewNumber);
		}

		public void decross(float decross) {
			setFloat(KEY_DECROSS, decross);
		}

		public boolean corrected() {
			// Any stored value other than 1 reads as false. A missing key throws
			// NumberFormatException, just as in imageOrien().
			return getInt(KEY_CORRECTED) == 1;
		}

		/**
		 * Stored as 1 or 0, the form corrected() reads back.
		 */
		public void corrected(boolean corrected) {
			set(KEY_CORRECTED, corrected == true ? 1 : 0);
		}
	}
	private native String sdGetParameters(int sdDevice);
	private native int sdSetParameters(int sdDevice, String sd3Dparas);
	
	private native int sdInitEGLContext(int sdDevice, int flag, int w, int h, int color_format, int depth_format, int depth_type );
	private native int sdEnable3D(int sdDevice, boolean depth);
	private native int sdDisable3D(int sdDevice);
	private static native int sdCheckICStatus();
	private native int sdSetTexture(int sdDevice, int tex, int width, int height);
	private native int sdSetTexture(int sdDevice, int y_tex, int rot_type, int u_tex, int v_tex);
	private native int sdDraw(int sdDevice);
	private native int sdShowTrackView(int sdDevice);
	private native int sdHideTrackView(int sdDevice);
	private native boolean sdIsTracked(int sdDevice);
	private static native String sdGetICHWID();

	private native int sdSetTextureTransformMatrix(int sdDevice, float[] matrix);
	private native void sdRegisterTrackingListener(int sdDevice, long nativeRmoteDevice);
	private native void sdUnregisterTrackingListener(int sdDevice);
	private native void sdRegisterRasterListener(int sdDevice, long nativeRmoteDevice);
	private native void sdUnregisterRasterListener(int sdDevice);
	
	private native void sdSetTextureRotation(int sdDevice, int rot);

	/**
	 * 创建设备；JNI库未加载或设备创建失败时返回null。
	 */
	public static SDDevice createSDDevice(SurfaceView sv, int eid){
		// One-element out array that the native call fills with the new device handle.
		int[] sdDevice = new int[1];
		
		if( !mLoadedJniLib ) return null;

		// The constructor registers the surface callback and runs nativeSetup before the native
		// device exists. If creation then fails, the callback is removed from the holder and the
		// native context is released before null is returned.
		SDDevice dev = new SDDevice(sv);
		// A return of 0 means success. Only then is the handle copied into the instance.
		if(SDDevice.sdCreateDevice(eid, sdDevice) == 0){
			dev.mSDDevice = sdDevice[0];
		}
		else{
			sv.getHolder().removeCallback(dev.mSurfaceCallback);
			dev.nativeRelease();
			dev = null;
		}

		return dev;
	}
	
	/**
	 * Registers the destroy-on-surface-loss callback and gives native code a WeakReference to this
	 * object. The callbacks later unwrap that reference and ignore calls once it has been cleared.
	 */
	private SDDevice(SurfaceView sv){
		sv.getHolder().addCallback(mSurfaceCallback); 
		nativeSetup(new WeakReference<SDDevice>(this));
		Log.i("SDS3D_CENTER_LIB", "mNativeContext:" + mNativeContext + "");
	}
	
	/**
	 * Each call builds a fresh Parameters from the native string, so earlier copies are not
	 * updated.
	 */
	public Parameters getParameters() {		
		Parameters parameters = new Parameters();
		String params = SDDevice.this.sdGetParameters(mSDDevice);
		parameters.unflatten(params);		
		return parameters;		
	}
	
	public static int getICHWID(){
		int result = -1;
		String hwid = sdGetICHWID();
		
		// Expected format: vendor-product-revision
		if(hwid.indexOf("-") > 0) {
			String[] hwids = hwid.split("-");
			
			if(hwids.length >= 3){
				HardwareID.setValue(Integer.parseInt(hwids[0]), Integer.parseInt(hwids[1]), Integer.parseInt(hwids[2]));
				result = 0;
			}
		}
		
		return result;
	}
	
	/**
	 * Sends the whole flattened map. The native return code is passed through to the caller
	 * unchanged.
	 */
	public int setParameters(final Parameters params) {
		return sdSetParameters(mSDDevice, params.flatten());
	}
	
	public int initEGLContext(int flag, int w, int h, int color_format, int depth_format, int depth_type ){
		return sdInitEGLContext(mSDDevice, flag, w, h, color_format, depth_format, depth_type);
	}
	
	public int enable3D(boolean depth){
		return sdEnable3D(mSDDevice, depth);
	}
	
	public int disable3D(){
		return sdDisable3D(mSDDevice);
	}
	
	/**
	 * 检测SD板卡状态。
	 */
	public static int checkICStatus(){
		return sdCheckICStatus();
	}

	public int setTexture(int tex, int width, int height){
		return sdSetTexture(mSDDevice, tex, width, height);
	}
	
	public int draw(){
		return sdDraw(mSDDevice);
	}
	
	public int showTrackView(){
		return sdShowTrackView(mSDDevice);
	}
	
	public int hideTrackView(){
		return sdHideTrackView(mSDDevice);
	}
	
	public boolean isTracked(){
		return sdIsTracked(mSDDevice);
	}
	
	public void setTextureTransformMatrix(float[] matrix){
		sdSetTextureTransformMatrix(mSDDevice, matrix);
	}
	
	/**
	 * 配置sdk旋转参数。
	 */
	public void SetTextureRotation(int type){
		sdSetTextureRotation(mSDDevice, type);
	}
	
	class SurfaceCallback implements SurfaceHolder.Callback {  
		 public void surfaceChanged(SurfaceHolder holder, int format,  
				 int width, int height) {  
		 }  
		 public void surfaceCreated(SurfaceHolder holder) {  
		 }  
		 /**
		  * disable3D runs first because destroy() zeroes mSDDevice, after which disable3D would
		  * pass handle 0. Later calls on this object also use handle 0.
		  */
		 public void surfaceDestroyed(SurfaceHolder holder) {
			 disable3D();
			 destroy();
		}  
	}  
	
	/**
	 * Releases the native context before destroying the device handle, then clears the handle.
	 */
	private void destroy(){
		nativeRelease();
		sdDestoryDevice(mSDDevice);
		mSDDevice = 0;
	}
	
	/**
	 * The listener is stored before native registration, so a callback that arrives right after
	 * registering already finds it.
	 */
	public void registerTrackingListener(SDTrackingListener tl){
		mSDTrackinglistener = tl;
		sdRegisterTrackingListener(mSDDevice,mNativeContext);
	}
	/**
	 * Native unregistration comes first. A callback that still arrives sees a null listener and
	 * returns early.
	 */
	public void unregisterTrackingListener(){
			sdUnregisterTrackingListener(mSDDevice);
			mSDTrackinglistener = null;
	}
	
	public void registerRasterListener(SDRasterListener tl){
		mSDRasterlistener = tl;
		sdRegisterRasterListener(mSDDevice, mNativeContext);
	}
	
	public void unregisterRasterListener(){
		sdUnregisterRasterListener(mSDDevice);
		mSDRasterlistener = null;
	}
	
	/**
	 * Called from native code with the WeakReference given to nativeSetup. It returns quietly if
	 * the device has been collected or no tracking listener is set.
	 */
	private static void OnTrackingFromNative(Object sdDevice_ref, boolean tracked, float x, float y, float z){
        
		SDDevice device = (SDDevice) (((WeakReference<?>) sdDevice_ref).get());
        if (device == null) {
        	return;
        }
        if (device.mSDTrackinglistener==null) {
        	return;        	
        }
        // Coordinates are zeroed when tracking is lost. The listener then gets (false, 0, 0, 0)
        // whatever native code passed in.
        if (!tracked) {
        	x = y = z = 0.0f;
		}
    	device.mSDTrackinglistener.onTracking(tracked, x,y,z);
	}
	
	/**
	 * Forwards status and the boolean unchanged, with the same early returns as the tracking
	 * callback.
	 */
	private static void OnRasterFromNative(Object sdDevice_ref, int status, boolean depth_2D3D){
        
		SDDevice device = (SDDevice) (((WeakReference<?>) sdDevice_ref).get());
        if (device == null) {
        	return;
        }
        if (device.mSDRasterlistener==null) {
        	return;        	
        }
        else{
        	device.mSDRasterlistener.onRasterStatus(status, depth_2D3D);
        }
        
	}
}

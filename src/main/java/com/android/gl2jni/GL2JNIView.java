/*
 * The game screen: a GLES 2 surface whose renderer drives the native engine through GL2JNILib
 * (init on surface creation, resolution on size change, step each frame) and which forwards touch,
 * key and sensor input and the text typed into its MyEdit. Input runs on the GL thread, as the
 * engine's other calls do.
 */
package com.android.gl2jni;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.sdk.define.PlatFromDefine;
import com.sdk.utils.SDCardScanner;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view owns the engine's rendering and input: the renderer's three callbacks and every input
 * handler below reach GL2JNILib only on the GL thread, and the renderer's callbacks are already
 * there while input arrives on the UI thread and is moved over with queueEvent.
 */
public class GL2JNIView extends GLSurfaceView {
    private final DynamicResolution mResolution;
    private final Accelerometer mAccelerometer;
    private final Gyroscope mGyroscope;
    private MyEdit mEdit;

    public GL2JNIView(Context context) {
        super(context);
        mResolution = new DynamicResolution(context);
        mAccelerometer = new Accelerometer(PlatFromDefine.getmGameActivity());
        mGyroscope = new Gyroscope(PlatFromDefine.getmGameActivity());
        // GLSurfaceView requires this before setRenderer; called afterwards it throws.
        setEGLContextClientVersion(2);
        // Lets the view take focus back from MyEdit in closeIMEKeyboard, so key events reach
        // onKeyDown and onKeyUp again.
        setFocusableInTouchMode(true);
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mResolution.initViewSize(dm.widthPixels, dm.heightPixels);
        // The view size must be set first: computeSize works from it and the device model to fix
        // the render size that the renderer and changeLayoutParamsSize read.
        mResolution.computeSize(Build.MODEL);
        setRenderer(new Renderer() {
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                DynamicResolution.Size size = mResolution.getRenderSize();
                // Screen info goes to the engine before init and uses the render size, not the
                // display size, along with the display's density and scaled density.
                GL2JNILib.setscrinfo(size._width, size._height, dm.density, dm.scaledDensity);
                // onSurfaceCreated runs again whenever the EGL context is recreated, so init can
                // reach the engine more than once in the view's life.
                GL2JNILib.init(size._width, size._height, System.currentTimeMillis(), SDCardScanner.getDiskDir());
            }

            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // Because changeLayoutParamsSize fixed the surface size, the width and height here
                // are normally the render size, not the view size.
                GL2JNILib.resolution(width, height);
            }

            public void onDrawFrame(GL10 gl) {
                // The default render mode is continuous, so the engine is stepped once per frame
                // for as long as the GL thread is running.
                GL2JNILib.step();
            }
        });
        changeLayoutParamsSize();
    }

    /** Renders at the size DynamicResolution computed; the surface is scaled to the view. */
    public void changeLayoutParamsSize() {
        DynamicResolution.Size size = mResolution.getRenderSize();
        getHolder().setFixedSize(size._width, size._height);
    }

    /**
     * Each call adds one more watcher to the given field; the engine then hears every change
     * through this view's GL thread.
     */
    public void SetEditText(MyEdit edit) {
        mEdit = edit;
        mEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The values are copied out now because s is the field's live text and may have
                // changed by the time the GL thread runs. For example, typing c over a selected ab
                // gives before 2 and count 1, so the engine gets backspaceex(2) and then
                // inserttext("c"); deleting before inserting keeps that order.
                final int removed = before;
                final String added = s.subSequence(start, start + count).toString();
                queueEvent(new Runnable() {
                    public void run() {
                        if (removed > 0) {
                            GL2JNILib.backspaceex(removed);
                        }
                        if (added.length() > 0) {
                            GL2JNILib.inserttext(added);
                        }
                    }
                });
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Called when the typed text is done: the keyboard closes and input returns to the game. */
    public void closeIMEKeyboard() {
        // onStop hides the keyboard first, then requestFocus returns key input to this view.
        onStop();
        requestFocus();
    }

    @Override
    public void onResume() {
        // The GL thread resumes before the sensors start, and in onPause the sensors stop before
        // the GL thread pauses: the same order, reversed.
        super.onResume();
        mAccelerometer.onResumeE();
        mGyroscope.onResumeE();
    }

    @Override
    public void onPause() {
        mAccelerometer.onPauseE();
        mGyroscope.onPauseE();
        super.onPause();
    }

    /** The game is hidden: a keyboard left open for it is closed. */
    public void onStop() {
        // mEdit is null until SetEditText is called, and then there is no keyboard to close.
        if (mEdit != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();
        final int n = event.getPointerCount();
        // The event is copied into arrays because the framework recycles a MotionEvent after
        // dispatch, long before the queued runnable runs. Coordinates are scaled to the render
        // size; a scale of 0.5 turns a touch at (800, 400) into (400, 200).
        final int[] ids = new int[n];
        final float[] xs = new float[n];
        final float[] ys = new float[n];
        float scale = mResolution.getScale();
        for (int i = 0; i < n; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i) * scale;
            ys[i] = event.getY(i) * scale;
        }
        queueEvent(new Runnable() {
            public void run() {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A down event starts only the pointer at the action index; the other
                        // pointers are already tracked.
                        GL2JNILib.touchbegin(ids[index], xs[index], ys[index]);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move event carries every pointer, so all of them are reported.
                        for (int i = 0; i < n; i++) {
                            GL2JNILib.touchmove(ids[i], xs[i], ys[i]);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        GL2JNILib.touchend(ids[index], xs[index], ys[index]);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancel ends every pointer the event still holds.
                        for (int i = 0; i < n; i++) {
                            GL2JNILib.touchend(ids[i], xs[i], ys[i]);
                        }
                        break;
                }
            }
        });
        // Always true, so the view takes every touch sequence, including actions the switch
        // ignores.
        return true;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        EventAxis axis = GL2JNIActivity.m_Axis;
        // Back, and any key the EventAxis refuses for this device, go to default handling; with no
        // axis set, every other key is forwarded.
        if (keyCode == KeyEvent.KEYCODE_BACK || (axis != null && !axis.AllowKeyDown(event.getDeviceId(), keyCode))) {
            return super.onKeyDown(keyCode, event);
        }
        queueEvent(new Runnable() {
            public void run() {
                // A repeat count above zero means the key is being held and auto-repeats; only the
                // first press is reported as keydown.
                if (event.getRepeatCount() > 0) {
                    GL2JNILib.keylongpress(keyCode, event.getMetaState());
                } else {
                    GL2JNILib.keydown(keyCode, event.getMetaState());
                }
            }
        });
        return true;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Unlike onKeyDown there is no EventAxis check here, so every key-up except Back reaches
        // the engine.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        queueEvent(new Runnable() {
            public void run() {
                GL2JNILib.keyup(keyCode, event.getMetaState());
            }
        });
        return true;
    }
}

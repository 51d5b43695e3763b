/*
 * Tracks the device view size and a render size scaled down from it. initViewSize records the real
 * size once; computeSize then sets the render size to the device size times a fraction, given
 * directly or looked up by model name among fractions stored with addRuleDevice. The getters
 * return the live Size objects, so callers holding them see later changes.
 */
package com.android.gl2jni;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DynamicResolution {

    private Size _deviceSize;
    private Size _renderSize;
    private float _scale = 1.0f;
    /**
     * Set by the first initViewSize so that later calls keep the size recorded first.
     */
    private boolean _bInitSize = false;

    public static class Size {
        public int _width = 0;
        public int _height = 0;

        public Size(int width, int height) {
            _width = width;
            _height = height;
        }
    }

    private Map<String, Float> _ruleDevices;

    public DynamicResolution(Context context) {
        // Both sizes are 960x640 until initViewSize runs.
        Point point = new Point(960, 640);
        _deviceSize = new Size(point.x, point.y);
        _renderSize = new Size(point.x, point.y);

        _ruleDevices = new HashMap<String, Float>();
    }

    public void initViewSize(int width, int height) {
        if (_bInitSize) {
            return;
        }
        _deviceSize._width = width;
        _deviceSize._height = height;
        _renderSize._width = width;
        _renderSize._height = height;
        _bInitSize = true;
    }

    public Size getRenderSize() {
        return _renderSize;
    }

    public Size getDeviceSize() {
        return _deviceSize;
    }

    public void addRuleDevice(String model, float ratio) {
        Log.i("jy_oversea", "addRuleDevice: " + "frac=" + ratio);
        _ruleDevices.put(model, ratio);
    }

    /**
     * Does nothing for a model with no stored fraction; map keys are unique, so at most one entry
     * matches.
     */
    public void computeSize(String model) {
        for (String item : _ruleDevices.keySet()) {
            if (item.equals(model)) {
                Float frac = _ruleDevices.get(model);
                Log.i("jy_oversea", "computeSize: " + "frac=" + frac);
                computeSize(frac);
            }
        }
    }

    public void computeSize(float frac) {
        Log.i("jy_oversea", "computeSize: " + "frac=" + frac);
        _renderSize._width = _deviceSize._width;
        _renderSize._height = _deviceSize._height;

        // Example: a 1920x1080 device with frac 0.75 gives a 1440x810 render size; the int casts
        // truncate toward zero.
        if (frac != 1.0f) {
            _renderSize._width = (int) (_deviceSize._width * frac);
            _renderSize._height = (int) (_deviceSize._height * frac);
        }

        // Stored even when frac is 1.0, so getScale reports the fraction from the last computeSize
        // call.
        _scale = frac;
    }

    public float getScale() {
        return _scale;
    }
}

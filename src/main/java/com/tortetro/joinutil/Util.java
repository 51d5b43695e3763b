package com.tortetro.joinutil;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls a static method by class and method name.
 */
public class Util {

    /**
     * The target's result, or null when the class or method is not there or the call throws
     * (logged under the tag joinutil).
     */
    public static Object callAnyMethod(String className, String methodName, Class[] parameterTypes, Object[] args) {
        try {
            Method method = Class.forName(className).getMethod(methodName, parameterTypes);
            return method.invoke(null, args);
        } catch (Exception e) {
            Log.e("joinutil", "callAnyMethod " + className + "." + methodName + ": " + e);
            return null;
        }
    }
}

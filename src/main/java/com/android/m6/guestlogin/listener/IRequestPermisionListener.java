/*
 * BaseActivity.ExecuteRequestRuntime's answer: onCompleted(true) once everything is granted, or
 * onCancel.
 */
package com.android.m6.guestlogin.listener;

public interface IRequestPermisionListener {
    void onCompleted(boolean wasgranted);

    void onCancel();
}

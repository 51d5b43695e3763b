/*
 * M6_LicenseVersion.AgeRestricted's verdict: valid, or not valid with the message to show.
 */
package com.android.m6.guestlogin.listener;

public interface M6_AgeRestrictedCompleted {
    void isValid();

    void isNotValid(String errormgs);
}

/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): its view helpers,
 * resources looked up by name in the app's package.
 */
package com.ralravel.zalo.zalosdk.core.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The national number to show after its "(+code) ": leading zeros dropped, digits in groups of
     * three, e.g. "0901234567" gives "901 234 567".
     */
    public static String getFormatStringPhoneNumber(String phone, String countryCode) {
        String digits = phone.replaceFirst("^0+", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 3 == 0) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}

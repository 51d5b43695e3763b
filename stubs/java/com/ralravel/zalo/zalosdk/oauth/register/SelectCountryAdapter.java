/*
 * Stand-in for the Zalo sign-in SDK (com.ralravel.zalo, not on any registry): the country list, one
 * line per "Name (+code)" entry.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class SelectCountryAdapter extends ArrayAdapter<String> {
    public SelectCountryAdapter(Activity activity, ArrayList<String> countries) {
        super(activity, android.R.layout.simple_list_item_1, countries);
    }
}

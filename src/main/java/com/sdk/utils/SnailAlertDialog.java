/*
 * Shows a full-screen grid of languages, and tapping one stores that choice in shared preferences
 * and then notifies a statically registered listener. Each map in the list supplies language_name
 * (shown by GridAdapter), language_package and language_header. The listener must be registered
 * through setOnLanguageListener before a user taps an entry.
 */
package com.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sdk.modules.ILanguage;
import com.sdk.utils.adapter.GridAdapter;
import com.snail.mobilesdk.helper.AppInfo;

import java.util.HashMap;
import java.util.List;

public class SnailAlertDialog extends Dialog {

	/**
	 * The layout and view ids are resolved by name through AppInfo.getResId. The header reads the
	 * stored "title" preference, so after an earlier choice it appears in the chosen language.
	 */
	public static void showLanguage(final Activity builder, final List<HashMap<String, String>> lanuages) {
		final SnailAlertDialog alertDialog = new SnailAlertDialog(builder, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		int language_layout = AppInfo.getResId("language_layout", "layout");
		View viewc = LayoutInflater.from(builder).inflate(language_layout, null);

		TextView text = (TextView) viewc.findViewById(AppInfo.getResId("language_header", "id"));
		text.setText(SharedPrefsUtil.getValue(builder, "title", "Please select a game language"));
		GridView gridview = (GridView) viewc.findViewById(AppInfo.getResId("language_gridview", "id"));
		gridview.setVerticalSpacing(30);

		gridview.setAdapter(new GridAdapter(builder, lanuages));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The preferences are written before dismissing the dialog and calling the
				// listener, so the listener already sees the new languageIndex and title.
				SharedPrefsUtil.putValue(builder, "languageIndex", lanuages.get(position).get("language_package"));
				SharedPrefsUtil.putValue(builder, "title", lanuages.get(position).get("language_header"));
				alertDialog.dismiss();
				iLanguage.onLanguageListener();
			}

		});
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(viewc);
		alertDialog.show();
	}

	public SnailAlertDialog(Context context) {
		super(context);
		// context must be an Activity; any other Context type fails this cast with
		// ClassCastException.
		setOwnerActivity((Activity) context);
	}

	public SnailAlertDialog(Context context, int theme) {
		super(context, theme);
		setOwnerActivity((Activity) context);
	}

	/**
	 * Shared by all dialogs, so every selection goes to whichever listener was registered last.
	 */
	private static ILanguage iLanguage;

	public static void setOnLanguageListener(ILanguage iLanguage) {
		SnailAlertDialog.iLanguage = iLanguage;
	}
}

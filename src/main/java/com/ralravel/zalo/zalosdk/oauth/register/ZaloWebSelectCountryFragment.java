/*
 * Lists the country entries from a string-array resource and reports the tapped entry to the
 * hosting activity. Selecting an entry calls the listener, then triggers back navigation to leave
 * the screen. The listener comes from the base fragment in onAttach and is dropped in onDetach.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralravel.zalo.zalosdk.R;
import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class ZaloWebSelectCountryFragment extends ZaloWebLoginBaseFragment {
	private ZaloWebSelectCountryFragmentListener listener;
	ListView listCountryView;
	SelectCountryAdapter adapter;
	/**
	 * Source array kept so a clicked position maps straight back to the original entry string.
	 */
	String[] listCountry;

	public static ZaloWebSelectCountryFragment newIstance() {
		return new ZaloWebSelectCountryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(Utils.getResourceId(getActivity(),
				"zalo_web_regis_layout_select_country", "layout"), container,
				false);
		listCountryView = (ListView) rootView.findViewById(Utils
				.getResourceId(getActivity(), "listView1", "id"));
		listCountry = getResources().getStringArray(R.array.countrycode_arrays);
		adapter = new SelectCountryAdapter(getActivity(),
				new ArrayList<>(Arrays.asList(listCountry)));
		listCountryView.setAdapter(adapter);
		listCountryView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The full entry string is passed unchanged, not a parsed code.
						listener.onSelectCountry(listCountry[position]);
						// Back press closes this screen right after the choice is delivered.
						getActivity().onBackPressed();
					}

				});
		getActivity().getWindow().setSoftInputMode(34);
		return rootView;
	}

	public static interface ZaloWebSelectCountryFragmentListener extends
			ZaloWebLoginBaseFragmentListener {
		public void onSelectCountry(String countryCode);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getString(Utils.getResourceId(getActivity(),
				"txt_select_country", "string")));
		showBackButton();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// If the cast fails the error is only logged and listener stays null.
			this.listener = (ZaloWebSelectCountryFragmentListener) super.listener;
		} catch (ClassCastException e) {
			Log.e(activity.getClass().getSimpleName()
					+ " must implement "
					+ ZaloWebSelectCountryFragment.class.getSimpleName());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
		Utils.hideSoftKeyboard(getActivity());
	}
}

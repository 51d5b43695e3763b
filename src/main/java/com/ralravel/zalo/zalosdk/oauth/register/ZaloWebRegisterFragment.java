/*
 * Collects a phone number and country for account registration or password recovery, then runs a
 * two-step server flow. Continue first checks the number with ValidatePhoneNumberAsyncTask. On
 * success it shows a confirmation dialog, and confirming requests an activation code with
 * RequestActivationCodeAsyncTask. Results go back to the hosting activity through the listener
 * obtained in onAttach. countryCodeText is shared state: it holds the full country label, set from
 * arguments or updateCountry, and the dial code is parsed out of it whenever a request or dialog
 * needs it.
 */
package com.ralravel.zalo.zalosdk.oauth.register;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravel.zalo.zalosdk.R;
import com.ralravel.zalo.zalosdk.core.helper.Utils;
import com.ralravel.zalo.zalosdk.core.log.Log;
import com.ralravel.zalo.zalosdk.oauth.WebLoginActivity;

public class ZaloWebRegisterFragment extends ZaloWebLoginBaseFragment {

	/**
	 * Cast from the base fragment's listener in onAttach and cleared in onDetach; async callbacks
	 * test it so results arriving after detach touch no host.
	 */
	private ZaloWebRegisterFragmentListener listener;
	private TextView countryCode;
	/**
	 * Full country label as displayed; getSelectedContryCode extracts the dial code from it.
	 */
	String countryCodeText = "";
	private TextView btn_continue;
	private EditText phoneNumber;
	private TextView term;
	/**
	 * Read from arguments in onCreate; chooses the title and is sent with both server requests.
	 */
	boolean isForgotPassword;
	/**
	 * Consumed once in onViewCreated, then blanked so the prefill and dialog do not repeat for
	 * this instance.
	 */
	String forgotPhoneNumber;

	/**
	 * Arguments go in a Bundle rather than constructor fields so that onCreate can read them back
	 * from getArguments.
	 */
	public static ZaloWebRegisterFragment newIstance(boolean isForgotPassword,
			String forgotPhone) {
		ZaloWebRegisterFragment fragment = new ZaloWebRegisterFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isForgotPassword", isForgotPassword);
		bundle.putString("forgotPhoneNumber", forgotPhone);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		isForgotPassword = bundle.getBoolean("isForgotPassword");
		forgotPhoneNumber = bundle.getString("forgotPhoneNumber");
		// Placeholder label used until onCreateView or updateCountry supplies a real country.
		countryCodeText = getString(Utils.getResourceId(getActivity(),
				"txt_default_select_country", "string"));
	}

	/**
	 * Replaces a URLSpan with a ClickableSpan over the same range and flags. Tapping the link then
	 * calls listener.onClickTerm instead of opening the URL.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder,
			final URLSpan span) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				// No listener after detach means the tap is ignored.
				if (listener != null) {
					Utils.hideSoftKeyboard(getActivity());
					listener.onClickTerm();
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.BLACK);
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		// Removing the URLSpan leaves only the custom click handler on that range.
		strBuilder.removeSpan(span);
	}

	/**
	 * Parses HTML such as the terms text and rewires every link in it through makeLinkClickable.
	 */
	protected void setTextViewHTML(TextView text, String html) {
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(),
				URLSpan.class);
		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);
		// Without LinkMovementMethod the TextView would not pass taps to the spans.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.zalo_web_regis_input_phone,container, false);
		
		phoneNumber = (EditText) rootView
				.findViewById(R.id.edti_phonenumber);
		countryCode = (TextView) rootView
				.findViewById(R.id.popup_select_country);
		btn_continue = (TextView) rootView
				.findViewById(R.id.btn_continue);
		term = (TextView) rootView.findViewById(R.id.term);

		String buildText = getString(Utils.getResourceId(getActivity(),
				"txt_condition", "string"));

		setTextViewHTML(term, buildText);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// With no "regioncode" argument the text is null or empty, so the placeholder label is
			// used instead.
			countryCodeText = bundle.getString("regioncode");
			if (TextUtils.isEmpty(countryCodeText)) {
				countryCodeText = getString(Utils.getResourceId(getActivity(),
						"txt_default_select_country", "string"));
			}
			updateCountry(countryCodeText);
		}
		phoneNumber.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only finger lift is handled. Returning false lets the EditText keep its normal
				// focus and cursor handling.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (phoneNumber.getCompoundDrawables() != null) {
						// Index 2 is the right-hand drawable; it is null while the clear icon is
						// hidden, with fewer than three characters.
						if (phoneNumber.getCompoundDrawables()[2] == null) {
							return false;
						}

						// Tap near the right-hand clear icon empties the field
						if (event.getX() >= (phoneNumber.getWidth() - phoneNumber
								.getCompoundDrawables()[2].getBounds()
								.width() * 3)) {
							// The hit zone is three icon widths from the right edge, e.g. width
							// 1000 and icon width 40 give x >= 880.
							clearNameInput();
						}
					}
				}
				return false;
			}
		});
		btn_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(getActivity());
				// Sends the digit-only number and the parsed dial code, not the raw field text.
				validatePhoneNumber(getPhoneNumber(), getSelectedContryCode());
			}
		});
		countryCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hideSoftKeyboard(getActivity());
				listener.onClickSelectCountry();
			}
		});

		phoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Lengths count the raw text, formatting characters included. Five characters keep
				// Continue disabled, and a sixth enables it.
				if (s.toString().length() > 5) {
					enableBtnContinue();
				} else {
					disableBtnContinue();
				}

				if (s.toString().length() > 2) {
					displayClearImage();
				} else {
					hideClearImage();
				}
			}
		});
		// Sets the initial state before any text is typed, since the watcher only fires on
		// changes.
		disableBtnContinue();
		hideClearImage();
		setTouchHide(rootView, "parent0");
		setTouchHide(rootView, "parent1");
		getActivity().getWindow().setSoftInputMode(34);

		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// In recovery mode with a known number, validation is skipped and the confirmation dialog
		// opens straight away.
		if(!TextUtils.isEmpty(forgotPhoneNumber)){
			phoneNumber.setText(forgotPhoneNumber);
			showDialogConfirm(getPhoneNumber(),
					getSelectedContryCode());
			forgotPhoneNumber = "";
		}
	}

	private void displayClearImage() {
		phoneNumber.setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				Utils.getResourceId(getActivity(), "zalosdk_icon_x",
						"drawable"), 0);
	}

	private void hideClearImage() {
		phoneNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * Strips every non-digit, so "090 123-45" becomes "09012345"; returns "" before the view
	 * exists.
	 */
	private String getPhoneNumber() {
		if (phoneNumber != null && phoneNumber.getText() != null) {
			return phoneNumber.getText().toString()
					.replaceAll("\\D", "");
		}
		return "";
	}

	/**
	 * Takes the text between the first "(" and the last ")" after skipping two characters. For a
	 * label like "Name (+84)" this gives "84". Any label without a bracket pair gives "".
	 */
	private String getSelectedContryCode() {
		String input = countryCodeText;
		int firstIndex = input.indexOf("(");
		if (firstIndex > -1) {
			int lastIndex = input.lastIndexOf(")");
			if (lastIndex > -1 && lastIndex > firstIndex) {
				return input.substring(firstIndex + 2, lastIndex);
			}
		}
		return "";
	}

	private void disableBtnContinue() {
		btn_continue.setEnabled(false);
		// 51 of 255 is about 20% opacity, which greys out the disabled button.
		btn_continue.getBackground().setAlpha(51);
	}

	private void enableBtnContinue() {
		btn_continue.setEnabled(true);
		btn_continue.getBackground().setAlpha(255);
	}

	/**
	 * Updates both the stored label and the visible one so later requests use the new country.
	 */
	public void updateCountry(String country) {
		countryCodeText = country;
		countryCode.setText(country);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getTitle());
		showBackButton();
	}

	/**
	 * Only rejects an empty (after trim) field, showing an error dialog; length is governed by the
	 * text watcher.
	 */
	private boolean validate() {
		String pn = phoneNumber.getText().toString().trim();

		if (pn.length() == 0) {
			showMessageDialog(getString(R.string.txt_thong_bao_upper),
					getString(R.string.txt_input_phone_number));
			return false;
		}
		return true;
	}

	private void validatePhoneNumber(final String phone,
			final String countryCode) {
		if (!validate()) {
			return;
		}
		Context ctx = getContext();
		ValidatePhoneNumberAsyncTask.Request params = new ValidatePhoneNumberAsyncTask.Request();
		params.phone = phone;
		params.contryCode = countryCode;
		params.isForgotPwd = isForgotPassword;
		ValidatePhoneNumberAsyncTask.Callback callback = new ValidatePhoneNumberAsyncTask.Callback() {

			@Override
			public void onCompleted(ValidatePhoneNumberAsyncTask.Response response) {
				// Loading is hidden before the listener check, so the spinner also closes if the
				// fragment has detached.
				hideLoading();
				if (listener != null) {
					// Code -1030 hands the raw response to the host for relogin. Any other
					// non-zero code shows the server's message, and zero moves on to confirmation.
					if (response.code == -1030) {
						if (listener != null) {
							listener.onRegisterRelogin(response.raw);
						}
					} else if (response.code != 0) {
						showMessageDialog(
								getString(R.string.txt_thong_bao_upper),
								response.message);
					} else {
						showDialogConfirm(phone, countryCode);
					}
				}
			}
		};
		showLoading();
		new ValidatePhoneNumberAsyncTask(ctx, callback).execute(params);
	}

	private void showDialogConfirm(final String phone,
			final String countryCode) {
		// Builds text like "(+84) " plus the formatted number, always using the current label's
		// dial code.
		String strPhone = "(+" + getSelectedContryCode() + ") "
				+ Utils.getFormatStringPhoneNumber(phone, getSelectedContryCode());

		listener.showConfirmDialog(
				getActivity(),
				new WebLoginActivity.OnDialogClickListener() {

					@Override
					public void onClickOk() {
						if (listener != null) {
							// Only a confirmed dialog triggers the activation-code request; cancel
							// does nothing.
							requestActivationCode(phone, countryCode);
						}
					}

					@Override
					public void onCancel() {

					}

				},
				getString(Utils.getResourceId(getActivity(),
						"txt_confirm_upper", "string")),
				strPhone,
				getString(R.string.confirm_regis),
				getString(Utils.getResourceId(getActivity(),
						"txt_confirm_change", "string")),
				getString(Utils.getResourceId(getActivity(),
						"txt_confirm_upper", "string")));
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			this.listener = (ZaloWebRegisterFragmentListener) super.listener;
		} catch (ClassCastException e) {
			// On a type mismatch the listener stays null, so callbacks that check it do nothing.
			Log.e(activity.getClass().getSimpleName() + " must implement "
					+ ZaloWebRegisterFragmentListener.class.getSimpleName());
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Nulling here stops in-flight task callbacks from calling into the departed host.
		this.listener = null;
		Utils.hideSoftKeyboard(getActivity());
	}

	public interface ZaloWebRegisterFragmentListener extends
			ZaloWebLoginBaseFragmentListener {
		public void onClickSelectCountry();

		public void onClickTerm();

		public void onActivePhone(String phone, String countryCode,
				String token, boolean isForgotPwd, String message);

		public void onRegisterRelogin(String acountToken);
	}

	/**
	 * Asks the server to send an activation code, showing loading until the callback.
	 */
	private void requestActivationCode(final String phone, final String countryCode) {
		Context ctx = getContext();
		RequestActivationCodeAsyncTask.Request params = new RequestActivationCodeAsyncTask.Request();
		params.phone = phone;
		params.contryCode = countryCode;
		params.isForgotPwd = isForgotPassword;

		RequestActivationCodeAsyncTask.Callback callback = new RequestActivationCodeAsyncTask.Callback() {

			@Override
			public void onCompleted(
					RequestActivationCodeAsyncTask.Response response) {
				hideLoading();
				if (listener != null) {
					// Both -1030 and -1031 are routed to the host. -1031 continues to activation
					// with the server message attached, and zero continues with a null message.
					if (response.code == -1030) {
						if (listener != null) {
							listener.onRegisterRelogin(response.raw);
						}
					} else if (response.code == -1031) {
						if (listener != null) {
							listener.onActivePhone(phone, countryCode,
									response.token, isForgotPassword, response.message);
						}
					} else if (response.code != 0) {
						showMessageDialog(
								getString(Utils.getResourceId(getActivity(),
										"txt_thong_bao_upper", "string")),
								response.message);
					} else {
						listener.onActivePhone(phone, countryCode,
								response.token, isForgotPassword, null);
					}

				}
			}
		};
		showLoading();
		new RequestActivationCodeAsyncTask(ctx, callback).execute(params);

	}

	private void clearNameInput() {
		phoneNumber.setText("");
	}

	/**
	 * Title depends on mode: lost-password text in recovery, register text otherwise.
	 */
	private String getTitle() {
		return isForgotPassword ? getString(Utils.getResourceId(getActivity(),
				"txt_lost_pass", "string")) : getString(Utils.getResourceId(
				getActivity(), "txt_regis_acc", "string"));
	}
}

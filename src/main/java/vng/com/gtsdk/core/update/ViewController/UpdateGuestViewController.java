/*
 * Builds a form where a guest account fills in extended profile fields, one row per entry of
 * ExtManager.shared.extInfo after sorting it by index. Each row's input writes its trimmed text
 * back into the matching extFields entry through a watcher keyed on the view id, which is the list
 * position plus one. Date fields instead show a button that opens a date picker through onClick.
 * On OK, submitData validates every field and converts dates to seconds, initData builds an
 * ExtInfo from the values, and sendDataToServer encrypts, signs and posts it. A successful reply,
 * or the cancel button (shown only when byPass is set), moves on to the protect-guest form.
 */
package vng.com.gtsdk.core.update.ViewController;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.CryptionUtil;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.nH;
import vng.com.gtsdk.core.helper.RegexInputFilter;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtInfo;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

public class UpdateGuestViewController extends ViewController implements View.OnClickListener {

    /**
     * This is the list object held by ExtManager, sorted in place. User edits are stored directly
     * in its entries' value fields, so submitData reads the values from here rather than from the
     * views.
     */
    private ArrayList<ExtManager.InfoExtObject> extFields;
    public LoginListener listener;

    public UpdateGuestViewController(int layoutId) {

        super(layoutId);

        LinearLayout table = (LinearLayout) this.view.findViewById(R.id.table);

        extFields = ExtManager.shared.extInfo;
        if (extFields != null) {
            // Sorting by index fixes the on-screen row order, and it makes list position i the
            // same as row i, which the id scheme below depends on.
            Collections.sort(extFields, new Comparator<ExtManager.InfoExtObject>() {
                @Override
                public int compare(ExtManager.InfoExtObject lhs,
                                   ExtManager.InfoExtObject rhs) {

                    return lhs.index < rhs.index ? -1 : (lhs.index > rhs.index) ? 1 : 0;
                }
            });
            for (int i = 0; i < extFields.size(); i++) {

                View cell = Utils.createView(R.layout.gt_update_info_cell);
                cell.setTag(i);

                TextView lblTitle = ((TextView) cell.findViewById(R.id.lblTitle));
                lblTitle.setText(extFields.get(i).text);

                TextView lblRequired = ((TextView) cell.findViewById(R.id.lblRequired));
                if (extFields.get(i).isRequired == true) {
                    lblRequired.setVisibility(View.VISIBLE);
                } else {
                    lblRequired.setVisibility(View.GONE);
                }

                final EditText input = (EditText) cell.findViewById(R.id.txtInput);
                // Ids start at 1 so that getId() - 1 gives back the list position in the watchers;
                // for example, the third row gets id 3 and writes to extFields.get(2).
                input.setId(i + 1);

                // The type is lower-cased, so matching ignores case; types with no case here, such
                // as email, keep the plain text input from the layout.
                String string = extFields.get(i).type.toLowerCase();
                switch (string) {
                    case "phone":
                        // IME_ACTION_DONE and IME_FLAG_NO_FULLSCREEN are combined in one call.
                        input.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // Phone input accepts digits only, up to 24 characters.
                        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
                        break;

                    case "name":
                        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
                        break;

                    case "id":
                        // Id input accepts only digits and letters from any script, up to 24
                        // characters, and the same pattern is checked again on submit by
                        // checkCMND.
                        input.setFilters(new InputFilter[]{new RegexInputFilter("^[0-9\\p{L}]+$"), new InputFilter.LengthFilter(24)}); // [0-9\p{L}]
                        break;

                    case "dob":
                    case "doi": {
                        // For date fields, the text box is hidden and a button shown; the button's
                        // id is the field's index, and onClick uses that id to find the field.
                        RelativeLayout edittext_userinfo = (RelativeLayout) cell.findViewById(R.id.edittext_userinfo);
                        RelativeLayout button_userinfo = (RelativeLayout) cell.findViewById(R.id.button_userinfo);
                        edittext_userinfo.setVisibility(View.GONE);
                        button_userinfo.setVisibility(View.VISIBLE);

                        final Button btnUserinfo = (Button) button_userinfo.findViewById(R.id.btnUserinfo);
                        btnUserinfo.setId(extFields.get(i).index); //đang để là array[i].Index
                        // An empty stored value or "0" means no date yet, so the button keeps its
                        // layout text; any other value is parsed as a number and formatted by
                        // Utils.getDate.
                        if (!TextUtils.isEmpty(extFields.get(i).value) && !extFields.get(i).value.equalsIgnoreCase("0")) {
                            String dobstr = Utils.getDate(Long.parseLong(extFields.get(i).value));
                            btnUserinfo.setText(dobstr);
                        }

                        btnUserinfo.setOnClickListener(this);
                        break;
                    }

                    case "poi": //place of issue
                    case "address": {
                        // For poi and address, the text box is swapped for an autocomplete that
                        // suggests entries from the countries array and starts with the stored
                        // value.
                        RelativeLayout edittext_userinfo = (RelativeLayout) cell.findViewById(R.id.edittext_userinfo);
                        RelativeLayout autocomplete_userinfo = (RelativeLayout) cell.findViewById(R.id.autocomplete_userinfo);
                        edittext_userinfo.setVisibility(View.GONE);
                        autocomplete_userinfo.setVisibility(View.VISIBLE);

                        AutoCompleteTextView autocomplete_country = (AutoCompleteTextView) autocomplete_userinfo.findViewById(R.id.autocomplete_country);
                        autocomplete_country.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_FULLSCREEN);
                        // The character filter is the same pattern that checkAddress applies on
                        // submit: letters, digits, space and . / , -.
                        autocomplete_country.setFilters(new InputFilter[]{new RegexInputFilter("^[0-9\\p{L} ./,-]+$"), new InputFilter.LengthFilter(256)});
                        autocomplete_country.setText(extFields.get(i).value);

                        String[] COUNTRIES = Utils.getActivity().getResources().getStringArray(R.array.countries_array);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Utils.getActivity(), R.layout.gt_text_custom_view, COUNTRIES);
                        autocomplete_country.setAdapter(adapter);

                        autocomplete_country.setOnClickListener(this);

                        autocomplete_country.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(
                                    CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start,
                                                      int before, int count) {
                                if (s.toString().equals("")) {
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The autocomplete writes through the hidden input's id, so its
                                // edits land on the same extFields entry that the row's text box
                                // would use.
                                extFields.get(input.getId() - 1).value = s.toString().trim();
                            }
                        });
                        break;
                    }
                }
                // Every row gets this watcher, including date and address rows, where the input is
                // hidden.
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        extFields.get(input.getId() - 1).value = s.toString().trim();
                    }
                });


                table.addView(cell);
            }
        }

        {
            Button button = (Button) this.view.findViewById(R.id.btnOK);
            button.setText(R.string.update);

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The hub is shown before validation, and each early return in submitData
                    // hides it again.
                    GTSDK.shared.showHub();
                    submitData();
                }
            });

            Button button_2 = (Button) this.view.findViewById(R.id.btnCancel);
            button_2.setText(R.string.ignore);

            // Skipping the update is only offered when ExtManager allows byPass.
            if (ExtManager.shared.byPass == true) {
                button_2.setVisibility(View.VISIBLE);
            } else {
                button_2.setVisibility(View.GONE);
            }

            button_2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancel goes to the protect-guest form without sending anything.
                    GTLoginManager.showProtectGuestForm(true);
                }
            });
        }

        Display display = Utils.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float dpi = outMetrics.densityDpi;

        float marginHeight;
        // The height is chosen by density bucket in dp and then scaled to pixels. For example,
        // HDPI (240 dpi, density 1.5) gets 160 × 1.5 = 240 px, and any dpi other than 120, 160 or
        // 240 uses 220 dp.
        switch ((int) dpi) {
            case 120: // LDPI
                marginHeight = (int) (40 * density);
                break;
            case 160: // MDPI
                marginHeight = (int) (80 * density);
                break;
            case 240: // HDPI
                marginHeight = (int) (160 * density);
                break;
            default:
                marginHeight = (int) (220 * density);
                break;
        }

        // The scroll area is placed below the header at this height, and the main layout below is
        // given the same height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) marginHeight);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.header);
        ScrollView sctv = (ScrollView) this.view.findViewById(R.id.scrollview_content);
        sctv.setLayoutParams(layoutParams);

        RelativeLayout layout = (RelativeLayout) this.view.findViewById(R.id.main_layout);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) marginHeight));
    }

    @Override
    protected void setupLocalizable() {
        TextView lblFormTitle = ((TextView) this.view.findViewById(R.id.lblTitle));
        lblFormTitle.setText(R.string.updateInformation);
    }

    /**
     * Fields are checked in list order and the method stops at the first failure, showing an alert
     * and hiding the hub. dob and doi hold epoch seconds, with 0 meaning unset, and are handed to
     * initData.
     */
    private void submitData() {
        long dob = 0;
        long doi = 0;

        String dobLabel = "";
        String doiLabel = "";
        for (int i = 0; i < extFields.size(); i++) {
            // The required-and-empty check comes first in the else-if chain, so the format checks
            // below only run on non-empty values.
            if (extFields.get(i).isRequired && TextUtils.isEmpty(extFields.get(i).value)) {
                String messageError = Utils.getString(R.string.enterRequiredInfoMessage, extFields.get(i).text.trim());
                Utils.showAlert(messageError);
                GTSDK.shared.hideHud();
                return;
            } else if (!TextUtils.isEmpty(extFields.get(i).value) && extFields.get(i).type.equalsIgnoreCase("email")) {
                String email = extFields.get(i).value;
                // Utils.checkEmail returns null for a valid address and otherwise returns the
                // message to show.
                String invalidMessage = Utils.checkEmail(email);
                if (invalidMessage != null) {
                    Utils.showAlert(invalidMessage);
                    GTSDK.shared.hideHud();
                    return;
                }
            } else if (extFields.get(i).type.equalsIgnoreCase("id") && !TextUtils.isEmpty(extFields.get(i).value.trim()) && !checkCMND(extFields.get(i).value.trim())) {
                String messageError = Utils.getString(R.string.infoNotContainSpecialMessage, extFields.get(i).text.trim());
                Utils.showAlert(messageError);
                GTSDK.shared.hideHud();
                return;
            } else if (extFields.get(i).type.equalsIgnoreCase("id") && !TextUtils.isEmpty(extFields.get(i).value.trim()) && extFields.get(i).value.length() < 7) {
                String messageError = Utils.getString(R.string.infoMinLengthMessage, extFields.get(i).text.trim(), String.valueOf(7));
                Utils.showAlert(messageError);
                GTSDK.shared.hideHud();
                return;
            } else if (extFields.get(i).type.equalsIgnoreCase("phone") && !TextUtils.isEmpty(extFields.get(i).value.trim()) && extFields.get(i).value.length() < 8) {
                String messageError = Utils.getString(R.string.infoMinLengthMessage, extFields.get(i).text.trim(), "8");
                Utils.showAlert(messageError);
                GTSDK.shared.hideHud();
                return;
            } else if (extFields.get(i).type.equalsIgnoreCase("name") && !TextUtils.isEmpty(extFields.get(i).value.trim()) && !checkName(extFields.get(i).value.trim())) {
                String messageError = Utils.getString(R.string.infoNotContainSpecialMessage, extFields.get(i).text.trim());
                Utils.showAlert(messageError);
                GTSDK.shared.hideHud();
                return;
            } else if (extFields.get(i).type.trim().equalsIgnoreCase("address") && !TextUtils.isEmpty(extFields.get(i).value.trim()) && !checkAddress(extFields.get(i).value.trim())) {
                String messageError = Utils.getString(R.string.infoNotContainSpecialMessage, extFields.get(i).text.trim());
                Utils.showAlert(messageError);
                GTSDK.shared.hideHud();
                return;
            } else if (extFields.get(i).type.trim().equalsIgnoreCase("poi") && !TextUtils.isEmpty(extFields.get(i).value.trim()) && !checkAddress(extFields.get(i).value.trim())) {
                String messageError = Utils.getString(R.string.infoNotContainSpecialMessage, extFields.get(i).text.trim());
                Utils.showAlert(messageError);
                GTSDK.shared.hideHud();
                return;
            } else if (extFields.get(i).type.equalsIgnoreCase("dob")) {
                dobLabel = extFields.get(i).text;
                // An empty value or a stored epoch value is kept as is; otherwise a date field
                // must contain a '/' past the first character.
                if (TextUtils.isEmpty(extFields.get(i).value) || TextUtils.isDigitsOnly(extFields.get(i).value)) {
                    // A digits-only value is taken as an already-converted number and used
                    // directly.
                    dob = TextUtils.isEmpty(extFields.get(i).value) ? 0 : Long.parseLong(extFields.get(i).value);
                } else if (!isDateValue(extFields.get(i).value)) {
                    String messageError = Utils.getString(R.string.enterRequiredInfoMessage, extFields.get(i).text.trim());
                    Utils.showAlert(messageError);
                    GTSDK.shared.hideHud();
                    return;
                } else if (!dobLabel.equalsIgnoreCase("0")) {
                    // Convert date to seconds
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = null;
                    try {
                        date = formatter.parse(extFields.get(i).value);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // getTime is in milliseconds, so dividing by 1000 gives the seconds that are
                    // sent.
                    dob = date.getTime() / 1000;
                } else {
                    dob = 0;
                }
            } else if (extFields.get(i).type.equalsIgnoreCase("doi")) {
                doiLabel = extFields.get(i).text;
                if (TextUtils.isEmpty(extFields.get(i).value) || TextUtils.isDigitsOnly(extFields.get(i).value)) {
                    doi = TextUtils.isEmpty(extFields.get(i).value) ? 0 : Long.parseLong(extFields.get(i).value);
                } else if (!isDateValue(extFields.get(i).value)) {
                    String messageError = Utils.getString(R.string.enterRequiredInfoMessage, extFields.get(i).text.trim());
                    Utils.showAlert(messageError);
                    GTSDK.shared.hideHud();
                    return;
                } else if (!extFields.get(i).value.equalsIgnoreCase("0")) {
                    // Convert date to seconds
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    Date date = null;
                    try {
                        date = formatter.parse(extFields.get(i).value);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    doi = date.getTime() / 1000;
                } else {
                    doi = 0;
                }
            }

            // This runs after every field, so once both dates are set, an issue date on or before
            // the birth date stops submission. For example, dob 1000 and doi 1000 fail because
            // equal values count.
            if (dob >= doi && dob != 0 && doi != 0) {
                String messageError = Utils.getString(R.string.infoMustbeAfterDay, doiLabel, dobLabel);
                Utils.showAlert(messageError);
                GTSDK.shared.hideHud();
                return;
            }
        }
        // The ExtInfo is serialized with jsonStr before it is encrypted.
        sendDataToServer(initData(dob, doi).jsonStr());
    }

    /**
     * Copies each field's value into the ExtInfo property for its type, using the converted
     * seconds for dob and doi. If two fields share a type, the later one in the list wins.
     */
    private ExtInfo initData(long dob, long doi) {
        ExtInfo object = new ExtInfo();
        for (int i = 0; i < extFields.size(); i++) {
            if (extFields.get(i).type.equalsIgnoreCase("name")) {
                object.name = extFields.get(i).value;
            }
            if (extFields.get(i).type.equalsIgnoreCase("phone")) {
                object.phone = extFields.get(i).value;
            }
            if (extFields.get(i).type.equalsIgnoreCase("id")) {
                object.ppID = extFields.get(i).value;
            }
            if (extFields.get(i).type.equalsIgnoreCase("email")) {
                object.email = extFields.get(i).value;
            }
            if (extFields.get(i).type.equalsIgnoreCase("dob")) {
                object.dateOfBirth = dob;
            }
            if (extFields.get(i).type.equalsIgnoreCase("doi")) {
                object.ppDateOfIssue = doi;
            }
            if (extFields.get(i).type.equalsIgnoreCase("address")) {
                object.address = extFields.get(i).value;
            }
            if (extFields.get(i).type.equalsIgnoreCase("poi")) {
                object.ppPlaceOfIssue = extFields.get(i).value;
            }
        }
        return object;
    }

    private void sendDataToServer(String extInfo) {

        String key = "YOUR_16_BYTE_KEY";

        String userId = "";
        String sessionId = "";

        String encryptStr = "";
        // encrypt this data
        try {
            // CryptionUtil.encrypt takes the key and the JSON text; its result is what is sent as
            // extInfo and used in the signature.
            encryptStr = CryptionUtil.encrypt(key, extInfo);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        String ts = Utils.getTimeStamp();

        if (GTSDK.currentUserInfo() != null) {
            // userID and sessionID fall back to empty strings when there is no current user or the
            // value is empty.
            userId = !TextUtils.isEmpty(GTSDK.currentUserInfo().userId) ? GTSDK.currentUserInfo().userId : "";
            sessionId = !TextUtils.isEmpty(GTSDK.currentUserInfo().sessionId) ? GTSDK.currentUserInfo().sessionId : "";
        }
        HashMap<String, String> _params = new HashMap<>();
        _params.put("gameID", GTSDK.shared.gameInfo.gameID);
        _params.put("userID", userId);
        _params.put("sessionID", sessionId);
        _params.put("extInfo", encryptStr);
        _params.put("timestamp", ts);
        // The signature is computed over gameID, userID, sessionID, the encrypted extInfo and the
        // timestamp, in that order, which are the same values sent as parameters.
        _params.put("sig", nH.decodeArray(new String[]{GTSDK.shared.gameInfo.gameID, userId, sessionId, encryptStr, ts}));

        Request.post(Utils.getUserURL() + "/api/login/updateExtInfo", _params, new RequestListener() {
            @Override
            public void success(JSONObject object) {
                try {
                    // A returnCode of 1 moves on to the protect-guest form, and any other code
                    // shows the server's message; the hub is hidden in both branches.
                    if (object.getInt("returnCode") == 1) {
                        GTLoginManager.showProtectGuestForm(true);
                    } else {
                        Utils.showAlert(object.optString("message"));
                    }
                    GTSDK.shared.hideHud();
                } catch (JSONException e) {
                    // A reply without an integer returnCode lands here and is reported as a
                    // network error.
                    e.printStackTrace();
                    String messageError = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
                    Utils.showAlert(messageError);
                    GTSDK.shared.hideHud();
                }
            }

            @Override
            public void fail(Error error) {
                String messageError = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
                Utils.showAlert(messageError);
                GTSDK.shared.hideHud();
            }
        });
    }

    /**
     * True only when a '/' appears after the first character; for example "1/2" gives true, while
     * "/12" and "12" give false.
     */
    private boolean isDateValue(String dateStr) {
        return (dateStr.indexOf("/") > 0);
    }

    private boolean checkCMND(String str) {
        // Requires one or more characters, each a digit or a letter from any script, so spaces and
        // punctuation fail.
        Pattern p = Pattern.compile("^[0-9\\p{L}]+$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    private boolean checkName(String str) {
        // Letters and spaces only, so a name containing digits is rejected.
        Pattern p = Pattern.compile("^[\\p{L} ]+$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    private boolean checkAddress(String str) {
        // Letters, digits, space and . / , - are allowed; the hyphen is last in the class, so it
        // is taken literally.
        Pattern p = Pattern.compile("^[0-9\\p{L} ./,-]+$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Finds the field whose index equals the clicked view's id. For types long, doi and dob, it
     * opens a date picker that starts at today and does not allow today or later.
     */
    @Override
    public void onClick(final View v) {
        v.setFocusable(true);

        // Views without an id set are ignored.
        if (v.getId() != 0) {
            for (int i = 0; i < extFields.size(); i++) {
                if (v.getId() == extFields.get(i).index) {
                    if (extFields.get(i).type.equalsIgnoreCase("long") || extFields.get(i).type.equalsIgnoreCase("doi") || extFields.get(i).type.equalsIgnoreCase("dob")) {
                        final Calendar c = Calendar.getInstance();

                        DatePickerDialog datePickerDialog;

                        datePickerDialog = new DatePickerDialog(Utils.getActivity(), new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                Calendar newDate = Calendar.getInstance();
                                // DatePicker months are zero-based, which matches what
                                // Calendar.set expects, so the month needs no adjustment.
                                newDate.set(year, monthOfYear, dayOfMonth);

                                // findViewById on a view with its own id returns that view, so
                                // this is the clicked button.
                                Button btnDateTime = (Button) v.findViewById(v.getId());

                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                btnDateTime.setText(sdf.format(newDate.getTime()));

                                // The date is stored as dd/MM/yyyy text, which submitData later
                                // recognises through isDateValue and parses back into seconds.
                                extFields.get(btnDateTime.getId() - 1).value = sdf.format(newDate.getTime());
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                        datePickerDialog.setTitle(extFields.get(i).text);
                        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, which fits in an int, so
                        // the latest selectable date is one day before now.
                        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
                        datePickerDialog.show();

                    }
                }
            }
        }
    }
}

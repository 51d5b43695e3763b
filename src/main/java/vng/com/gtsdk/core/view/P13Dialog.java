/*
 * Builds and shows a full-screen dialog from a P13 model, with an optional title, an optional
 * agreement checkbox, a list of link titles that open in a Custom Tab, and up to two styled
 * buttons. onCreate sets up the window and layout, then runs initView before initListener, because
 * the listeners use the view fields that initView looks up. Deny reports onDeny and closes the
 * dialog. OK first sends a signed log of user, game, platform, device and time through P13API,
 * then reports onAgree and closes. The model and listener are stored at construction and only read
 * once onCreate runs.
 */
package vng.com.gtsdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.AI;
import vng.com.gtsdk.core.helper.DeviceUtil;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.DialogButtonStyle;
import vng.com.gtsdk.core.model.DialogStyle;
import vng.com.gtsdk.core.model.P13;
import vng.com.gtsdk.core.model.P13Link;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.core.network.P13API;

public class P13Dialog extends Dialog {

    /**
     * View references are filled by initView during onCreate and stay null before that.
     */
    View mainLayout;
    TextView tvTitle;
    View scrollView1;
    TextView linkContent;
    CheckBox checkbox;
    Button btnDeny;
    Button btnOK;
    P13Dialog.P13DialogListener listener;

    /**
     * Supplies the dialog style, links and button styles; initView dereferences it directly, so it
     * must be non-null when the dialog is created.
     */
    P13 vnP13;
    public P13Dialog(Activity activity, P13 vnP13, P13DialogListener listener) {
        super(activity);
        this.vnP13 = vnP13;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gt_vn_p13);
        // setLayout comes after setContentView so the window fills the screen instead of wrapping
        // the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        initView();
        initListener();
    }

    private void initListener() {
        // OK starts disabled and is enabled only while the box is ticked; if no agreement text is
        // configured the box is hidden and OK starts enabled.
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> btnOK.setEnabled(isChecked));
        // The listener is called before dismiss, so its callback runs while the dialog is still
        // attached.
        btnDeny.setOnClickListener((view) -> {
            listener.onDeny();
            this.dismiss();
        });
        btnOK.setOnClickListener((view) -> {
            HashMap<String, String> params = new HashMap<>();
            UserInfo userInfo = GTSDK.currentUserInfo();
            // With no current user, both the userID parameter and the first signature input are
            // the empty string.
            String userId = userInfo != null ? userInfo.userId : "";
            String gameID = GTSDK.shared.gameInfo.gameID;
            // Evaluates to "android".
            String platform = "Android".toLowerCase();
            // Device codename and model joined by an underscore, for example "devA" and "ModelB"
            // give "devA_ModelB".
            String deviceModel = Build.DEVICE + "_" + Build.MODEL;
            String timestamp = Utils.getTimeStamp();

            params.put("gameID", gameID);
            params.put("userID", userId);
            params.put("platform", platform);
            params.put("deviceModel", deviceModel);
            params.put("timestamp", timestamp);
            // The signature input is userId, gameID, platform and timestamp in that order;
            // deviceModel is sent but not signed, so changing this order or set changes the sig.
            String sig = AI.getPolicySig(new String[]{userId, gameID, platform, timestamp});
            params.put("sig", sig);
            // onAgree follows right after sendLog returns; nothing here checks the outcome of the
            // log request.
            P13API.getInstance().sendLog(params);
            listener.onAgree();

            this.dismiss();
        });
    }

    private void initView() {
        // Neither back nor an outside tap closes the dialog, so only Deny or OK can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // A transparent window background lets the rounded GradientDrawable on mainLayout be the
        // only visible frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mainLayout = findViewById(R.id.mainLayout);
        scrollView1 = findViewById(R.id.scrollView1);
        tvTitle = findViewById(R.id.tvTitle);
        linkContent = findViewById(R.id.linkContent);
        checkbox = findViewById(R.id.checkbox);

        btnDeny = findViewById(R.id.btnDeny);
        btnOK = findViewById(R.id.btnOK);

        // Both icons are scaled to a 15dp square so the checkbox mark has the same size whatever
        // the source bitmaps are.
        Drawable iconChecked = scaleDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gt_ic_checked), DeviceUtil.dp2px(getContext(), 15));
        Drawable iconUnChecked = scaleDrawable(ContextCompat.getDrawable(getContext(), R.drawable.gt_ic_uncheck), DeviceUtil.dp2px(getContext(), 15));

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_checked}, iconChecked);
        // The negated attribute matches the not-checked state, so exactly one of the two icons
        // applies at any time.
        states.addState(new int[]{-android.R.attr.state_checked}, iconUnChecked);

        checkbox.setButtonDrawable(states);

        // These defaults (black text, white background, no visible border) apply whenever the
        // model has no DialogStyle.
        int textColor = Color.BLACK, bgColor = Color.WHITE, borderColor = Color.TRANSPARENT;
        DialogStyle configStyle = vnP13.getDialog();
        if (configStyle != null) {
            textColor = configStyle.getTextColor();
            bgColor = configStyle.getBackgroundColor();
            borderColor = configStyle.getBorderColor();
            if (!Utils.isTextEmpty(configStyle.getTitle())) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(configStyle.getTitle());
                tvTitle.setTextColor(textColor);
            } else {
                tvTitle.setVisibility(View.GONE);
            }

            if (!Utils.isTextEmpty(configStyle.getAgreement())) {
                checkbox.setVisibility(View.VISIBLE);
                checkbox.setText(configStyle.getAgreement());
                checkbox.setTextColor(textColor);
            } else {
                checkbox.setVisibility(View.GONE);
            }
        } else {
            tvTitle.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        // GradientDrawable takes radius and stroke width in pixels, so the corners and border do
        // not scale with screen density.
        gradientDrawable.setCornerRadius(5);
        gradientDrawable.setStroke(1, borderColor);
        mainLayout.setBackground(gradientDrawable);
        List<P13Link> links = vnP13.getLinks();
        if (Utils.hasItems(links)) {
            scrollView1.setVisibility(View.VISIBLE);
            linkContent.setVisibility(View.VISIBLE);
            SpannableStringBuilder ssb = new SpannableStringBuilder("");

            for (int i = 0; i < links.size(); i++) {
                P13Link p13Link = links.get(i);
                // The start offset is recorded before appending, so each span covers only this
                // link's title.
                final int position = ssb.length();
                String title = p13Link.getTitle();
                // A link with an empty title is skipped entirely, including its separating
                // newline.
                if (!Utils.isTextEmpty(title)) {
                    ssb.append(title);
                    String url = p13Link.getUrl();
                    // An invalid URL still leaves the title shown in textColor, but the title is
                    // not clickable.
                    if (URLUtil.isValidUrl(url)) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                                customTabsIntent.launchUrl(getContext(), Uri.parse(url));
                            }
                        };
                        ssb.setSpan(clickableSpan, position, ssb.length(), 0);
                    }

                    final ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
                    ssb.setSpan(colorSpan, position, ssb.length(), 0);

                    // The newline is decided by list position, not by later non-empty titles:
                    // titles [A, B, ""] produce "A\nB\n", while [A, "", B] produce "A\nB".
                    if (i != links.size() - 1) {
                        ssb.append("\n");
                    }
                }
            }
            // If every title was empty the builder stays empty, so the link area is hidden as if
            // there were no links.
            if (!Utils.isTextEmpty(ssb.toString())) {
                // LinkMovementMethod is what routes taps on the text to the ClickableSpan
                // handlers.
                linkContent.setMovementMethod(LinkMovementMethod.getInstance());
                linkContent.setText(ssb, TextView.BufferType.SPANNABLE);
            } else {
                scrollView1.setVisibility(View.GONE);
                linkContent.setVisibility(View.GONE);
            }
        } else {
            scrollView1.setVisibility(View.GONE);
            linkContent.setVisibility(View.GONE);
        }

        // A null button style hides that button; with both styles null the dialog has no way to
        // close.
        DialogButtonStyle btnAgree = vnP13.getBtnAgree();
        if (btnAgree != null) {
            setupButton(btnOK, btnAgree);
        } else {
            btnOK.setVisibility(View.GONE);
        }

        DialogButtonStyle btnDisagree = vnP13.getBtnDisagree();
        if (btnDisagree != null) {
            setupButton(btnDeny, btnDisagree);
        } else {
            btnDeny.setVisibility(View.GONE);
        }

        // Run last so OK's state is set after setupButton made it visible; the unchecked box and the
        // disabled button start out in step, and OK is enabled when the box is hidden.
        checkbox.setChecked(false);
        btnOK.setEnabled(checkbox.getVisibility() != View.VISIBLE);
    }

    /**
     * The enabled state uses the configured colors. The disabled state keeps the same RGB values
     * with alpha 30 out of 255, so a background of 0xFF2196F3 becomes 0x1E2196F3. The method also
     * makes the button visible, which overrides any earlier hiding.
     */
    private void setupButton(Button button, DialogButtonStyle buttonStyle) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setColor(buttonStyle.getBackgroundColor());
        bgDrawable.setCornerRadius(5);
        bgDrawable.setStroke(1, buttonStyle.getBorderColor());

        GradientDrawable bgDrawableDis = new GradientDrawable();
        bgDrawableDis.setColor(Color.argb(30, Color.red(buttonStyle.getBackgroundColor()), Color.green(buttonStyle.getBackgroundColor()), Color.blue(buttonStyle.getBackgroundColor())));
        bgDrawableDis.setCornerRadius(5);
        bgDrawableDis.setStroke(1, Color.argb(30, Color.red(buttonStyle.getBorderColor()), Color.green(buttonStyle.getBorderColor()), Color.blue(buttonStyle.getBorderColor())));

        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_enabled}, bgDrawable);
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, bgDrawableDis);
        button.setVisibility(View.VISIBLE);
        button.setText(buttonStyle.getText());
        button.setTextColor(buttonStyle.getTextColor());
        button.setBackground(stateDrawable);
    }

    /**
     * The source must be a BitmapDrawable, otherwise the cast throws ClassCastException. The
     * result is a w-by-w square with filtering off, so a non-square icon is stretched.
     */
    private Drawable scaleDrawable(Drawable drawable, int w) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap result = Bitmap.createScaledBitmap(bitmap, w, w, false);
        return new BitmapDrawable(getContext().getResources(), result);
    }

    /**
     * Exactly one of these callbacks fires, right before the dialog dismisses itself.
     */
    public interface P13DialogListener {
        public void onDeny();
        public void onAgree();
    }
}

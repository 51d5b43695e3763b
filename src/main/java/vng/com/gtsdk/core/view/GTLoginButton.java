/*
 * Builds a login row from a LoginInfo. The constructor calls setupLayout, which subclasses
 * override to inflate their own layout, then sets lblTitle's text and colour, the imageView icon,
 * and the background from LoginInfo; any such layout must contain those two ids. setPaddingLeft
 * and setCenter adjust the finished view afterwards.
 */
package vng.com.gtsdk.core.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.LoginInfo;

public class GTLoginButton extends LinearLayout {
    public LoginInfo loginInfo;
    private ImageView imgIcon;
    private TextView lblTitle;

    public GTLoginButton(Context context, LoginInfo loginInfo) {
        super(context);
        this.loginInfo = loginInfo;
        // setupLayout is called from the constructor, so an override runs before the subclass's
        // own fields are initialised and must not rely on them.
        setupLayout(context);

        lblTitle = findViewById(R.id.lblTitle);
        lblTitle.setText(loginInfo.title);
        lblTitle.setTextColor(getResources().getColor(loginInfo.textColor));

        imgIcon = findViewById(R.id.imageView);

        // An icon of -1 means no icon, and the image view is hidden instead.
        if (loginInfo.icon != -1) {
            imgIcon.setImageResource(loginInfo.icon);
        } else {
            imgIcon.setVisibility(GONE);
        }

        setBackgroundResource(loginInfo.backgroundColor);
    }

    protected void setupLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gt_button_icon, this, true);
    }

    public void setPaddingLeft(float left) {
        // Converts dp to pixels using the display density, e.g. 10 at density 2.0 gives 20px. Top,
        // right and bottom padding are reset to 0.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left, getResources().getDisplayMetrics());
        lblTitle.setPadding((int)dp, 0, 0, 0);
    }

    public void setCenter() {
        lblTitle.setVisibility(View.GONE);
        int sizeInPx = (int) Utils.getActivity().getResources().getDimension(R.dimen.size_in_dp);
        // These are RelativeLayout params, so the icon's parent in the inflated layout must be a
        // RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sizeInPx, sizeInPx);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        imgIcon.setLayoutParams(layoutParams);
    }
}

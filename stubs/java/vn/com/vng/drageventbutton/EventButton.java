/*
 * Stand-in for VNG's drag event button library (vn.com.vng.drageventbutton), which cannot be had:
 * an adapter that shows the older M6 SDK's event buttons through the GT SDK's own event button
 * (vng.com.gtsdk.core.view.eventbutton.EventButton).
 */
package vn.com.vng.drageventbutton;

import android.app.Activity;

import com.android.m6.guestlogin.listener.IFWebviewListener;
import com.android.m6.guestlogin.model.Item;

import java.util.ArrayList;

import vng.com.gtsdk.core.enums.EEventButtonPosition;
import vng.com.gtsdk.core.view.eventbutton.EventButtonItem;

public class EventButton {
    private static final EventButton instance = new EventButton();

    public static synchronized EventButton getInstance() {
        return instance;
    }

    /**
     * position is one of M6_LoginManager's TOP_LEFT .. LEFT_CENTER codes, which EEventButtonPosition
     * shares. Items whose show is not "true" (such as the caller's padding item) are left out by
     * the GT button, which adds its own toggle. The GT button opens links in the SDK's web screen
     * and does not report their closing, so listener is not called.
     */
    public void showButton(Activity activity, int position, ArrayList<Item> items, IFWebviewListener listener) {
        EEventButtonPosition buttonPosition = EEventButtonPosition.fromInt(position);
        vng.com.gtsdk.core.view.eventbutton.EventButton.getInstance().show(activity,
                buttonPosition != null ? buttonPosition : EEventButtonPosition.BOTTOM_RIGHT,
                new ArrayList<EventButtonItem>(items));
    }

    public void hide() {
        vng.com.gtsdk.core.view.eventbutton.EventButton.getInstance().hide();
    }
}

/*
 * Keeps a single expandable floating button group over an Activity's content. show sorts the items
 * by numeric index, removes those whose show flag is not "true", and puts a toggle item first. It
 * then drops any earlier selector, builds a new one in init, and attaches it with the gravity for
 * the chosen position. The selector lives in a static field shared by show, hide, the collapse
 * timer and the click and touch callbacks, so at most one is attached at a time. Tapping an item
 * opens a URL through MainActivity's notification view, and five seconds after a collapse the
 * items are hidden.
 */
package vng.com.gtsdk.core.view.eventbutton;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.enums.EEventButtonPosition;
import vng.com.gtsdk.core.helper.DeviceUtil;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.helper.nH;
import vng.com.gtsdk.core.usernotification.ViewController.UserNotificationListener;

public class EventButton {

    private static EventButton singleObject = new EventButton();
    /**
     * Null until show runs and again after hide; every callback null-checks it because hide can
     * clear it while they are still registered.
     */
    private static ExpandableSelector sizesExpandableSelector = null;

    public static synchronized EventButton getInstance() {
        return singleObject;
    }

    public void show(final Activity mActivity, EEventButtonPosition position, final ArrayList<EventButtonItem> list) {
        // Sorting works in place on the caller's list and parses index as an int, so "10" sorts
        // after "2", and a non-numeric or null index throws NumberFormatException.
        Collections.sort(list, new Comparator<EventButtonItem>() {
            @Override
            public int compare(EventButtonItem lhs, EventButtonItem rhs) {

                return Integer.parseInt(lhs.index) < Integer.parseInt(rhs.index) ? -1 : (Integer.parseInt(lhs.index) > Integer.parseInt(rhs.index)) ? 1 : 0;
            }
        });

        for (int i = 0; i < list.size(); i++) {

            if (!list.get(i).show.equalsIgnoreCase("true")) {
                // Stepping i back after a removal makes the element that slid into slot i get
                // checked as well; a null show value throws here.
                list.remove(i--);
            }
        }

        // The toggle entry is inserted after sorting and filtering, so it always sits at position
        // 0, which the click handler treats as collapse.
        EventButtonItem button = new EventButtonItem();

        button.isFirst = true;
        list.add(0, button);

        // Detaching the old selector first keeps repeated show calls from stacking several groups
        // on the screen.
        if (sizesExpandableSelector != null) {
            ViewGroup parent = (ViewGroup) sizesExpandableSelector.getParent();
            if (parent != null) {
                parent.removeView(sizesExpandableSelector);
            }
            sizesExpandableSelector = null;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // last argument of init: 1 for buttons laid out along a row, 2 for along a column
        switch (position) {
            case TOP_LEFT:
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                init(mActivity, list, Gravity.LEFT | Gravity.TOP, 1);
                break;
            case TOP_CENTER:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                init(mActivity, list, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 1);
                break;
            case TOP_RIGHT:
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                init(mActivity, list, Gravity.RIGHT | Gravity.TOP, 2);
                break;
            case BOTTOM_LEFT:
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                init(mActivity, list, Gravity.LEFT | Gravity.BOTTOM, 1);
                break;
            case BOTTOM_CENTER:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                init(mActivity, list, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 1);
                break;
            case BOTTOM_RIGHT:
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                init(mActivity, list, Gravity.RIGHT | Gravity.BOTTOM, 2);
                break;
            case LEFT_CENTER:
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                init(mActivity, list, Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);
                break;
            case RIGHT_CENTER:
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                init(mActivity, list, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 2);
                break;
            // Any position not listed falls back to the same layout as BOTTOM_RIGHT.
            default:
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                init(mActivity, list, Gravity.RIGHT | Gravity.BOTTOM, 2);
                break;
        }

        // init has just assigned sizesExpandableSelector, so the view added here is the new one.
        mActivity.addContentView(sizesExpandableSelector, layoutParams);

        // The view two levels above the selector receives the outside touches.
        View rootLayout = (View) sizesExpandableSelector.getParent().getParent();

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (sizesExpandableSelector != null && sizesExpandableSelector.isExpanded()) {
                        sizesExpandableSelector.collapse();
                    }
                }
                // Returning false leaves the touch unconsumed, so the underlying views still get
                // it after the collapse.
                return false;
            }
        });


    }

    /**
     * Does nothing when no selector is shown.
     */
    public void hide() {


        if (sizesExpandableSelector != null) {
            ViewGroup parent = (ViewGroup) sizesExpandableSelector.getParent();
            parent.removeView(sizesExpandableSelector);
            sizesExpandableSelector = null;
        }
    }

    /**
     * Item positions reported by the click listener are indices into listbutton, so that list must
     * not change after this call.
     */
    private void init(final Activity mActivity, final ArrayList<EventButtonItem> listbutton, int position, int flexDirection) {

        sizesExpandableSelector = new ExpandableSelector(mActivity, null);

        // Runs for 5000 ms with ignored ticks; only onFinish matters, where it hides the items if
        // a selector still exists.
        CountDownTimer timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (sizesExpandableSelector != null) {
                    sizesExpandableSelector.ExpandableItemInVisible();
                }

            }
        };

        sizesExpandableSelector.showExpandableItems(listbutton, position, flexDirection, true);

        sizesExpandableSelector.setOnExpandableItemClickListener(new OnExpandableItemClickListener() {
            @Override
            public void onExpandableItemClickListener(int index, View v, FrameLayout.LayoutParams params) {

                // Index 0 is the toggle entry that show inserted.
                if (index == 0) {
                    sizesExpandableSelector.collapse();
                } else if (listbutton.get(index).timeStamp.equalsIgnoreCase("-1")) {
                    final String url = getCustomerSuppoertLink(mActivity, "", "", "", "", "");

                    // Mở Supporter link
                    MainActivity.show(mActivity, new MainActivity.MainActivityStatus() {
                        @Override
                        public void onReady() {
                            GTLoginManager.showUserNotification(url, new UserNotificationListener() {
                                @Override
                                public void onError(Error error) {

                                }

                                @Override
                                public void onComplete() {
                                    // When the shown page completes, the SDK closes through
                                    // GTSDK.shared.close.
                                    GTSDK.shared.close();
                                }
                            });
                        }
                    });
                } else {
                    // Mở event link
                    final String url = listbutton.get(index).link;
                    MainActivity.show(mActivity, new MainActivity.MainActivityStatus() {
                        @Override
                        public void onReady() {
                            GTLoginManager.showUserNotification(url, new UserNotificationListener() {
                                @Override
                                public void onError(Error error) {

                                }

                                @Override
                                public void onComplete() {
                                    GTSDK.shared.close();
                                }
                            });
                        }
                    });
                }
            }
        });

        sizesExpandableSelector.setExpandableSelectorListener(new ExpandableSelectorListener() {
            @Override
            public void onCollapse() {
                // Each collapse starts the five-second countdown that later hides the items.
                timer.start();
            }

            @Override
            public void onExpand() {
                // Expanding makes the items visible and cancels any pending countdown so they are
                // not hidden while open.
                sizesExpandableSelector.ExpandableItemVisible();
                timer.cancel();
            }

            @Override
            public void onExpanded() {

            }

            @Override
            public void onCollapsed() {

            }
        });

        // The new selector starts with its items hidden, before the user interacts with it.
        if (sizesExpandableSelector != null) {
            sizesExpandableSelector.ExpandableItemInVisible();

        }
    }

    /**
     * Needs a current user, since every user field is read from GTSDK.currentUserInfo. The query
     * string is built by plain concatenation with the root URL. The timestamp is in whole seconds,
     * so 12345678 ms becomes "12345". The same string is passed to nH.decodeArray together with
     * the user id and account type, and is also sent as ts.
     */
    private String getCustomerSuppoertLink(Activity activity, String rolename, String level, String guild, String content, String serverid) {
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sig = nH.decodeArray(new String[]{GTSDK.currentUserInfo().userId,
                String.valueOf(GTSDK.currentUserInfo().type), timeStamp});
        String explainLink = Utils.getRootURL() + "/?do=Cskh.show&token=" + GTSDK.currentUserInfo().tokenForBusiness
                + "&accType=" + GTSDK.currentUserInfo().type + "&userId=" + GTSDK.currentUserInfo().userId + "&" + "os=android"
                + "&packageName=" + Utils.getActivity().getApplicationContext().getPackageName()
                + "&deviceId=" + DeviceUtil.getUniqueDeviceID(activity)
                + "&rolename=" + rolename + "&level=" + level + "&guild=" + guild + "&content=" +
                content + "&serverid=" + serverid + "&sig=" + sig + "&ts=" + timeStamp
                + "&gameID=" + GTSDK.shared.gameInfo.gameID;
        return explainLink;
    }
}

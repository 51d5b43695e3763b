package vng.com.gtsdk.core.usernotification.ViewController;

/**
 * Web page screen shown inside the SDK's margins (layout gt_webview): customer support, user
 * notices and plain pages. It works like UserNewNotificationViewController and shares its static
 * upload callbacks, so the host activity hands picked files to either screen through this class.
 */
public class UserNotificationViewController extends UserNewNotificationViewController {
    public UserNotificationViewController(final int layoutId, String url, UserNotificationListener listener) {
        super(layoutId, url, listener);
    }
}

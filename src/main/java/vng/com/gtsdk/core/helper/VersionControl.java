package vng.com.gtsdk.core.helper;

import android.content.Context;

import vng.com.gtsdk.GTSDK;

/**
 * VersionControl được dùng để quản lý các phiên bản dữ liệu lưu vào file của sdk.
 */

public class VersionControl
{
    private static final String LAST_VERSION = "mto_latest_version";
    /**
     * Each version pairs by index with the update method in s_function, so the two arrays must
     * stay the same length.
     */
    private static final String[] s_version = { "1.0.0" };
    private static final String[] s_function = { "update_1_0_0" };
    private static Context mContext = null;
    public static final void START(final Context context) {
        mContext = context;
        final String lastVersion = Utils.loadString(LAST_VERSION);
        final String last = (lastVersion == null || lastVersion.length() == 0) ? "0.0.0" : lastVersion;
        final int length = VersionControl.s_version.length;
        if (length != VersionControl.s_function.length) {
            throw new RuntimeException("s_version and s_function are not same");
        }
        for (int i = 0; i < length; ++i) {
            // Plain string compare: the update runs when the stored version is equal to or lower
            // than the target, so "1.0.0" reruns its own update, and "10.0.0" sorts before
            // "2.0.0".
            if (last.compareTo(VersionControl.s_version[i]) < 1) {
                final String function = VersionControl.s_function[i];
                try {
                    // update methods are looked up by name
                    VersionControl.class.getDeclaredMethod(function).invoke(null);
                }
                catch (Exception e) {
                    throw new RuntimeException(e.getMessage());
                }
            }
        }
        // The current SDK version is saved only after every update has succeeded.
        Utils.saveString(GTSDK.getVersion(), LAST_VERSION);
    }

    private static final void update_1_0_0() {
        final BaseVersionControl versionControl = BaseVersionControl.create("vng.com.gtsdk.VersionControl.VersionControlAdapter");
        versionControl.update_1_0_0(VersionControl.mContext);
    }
}

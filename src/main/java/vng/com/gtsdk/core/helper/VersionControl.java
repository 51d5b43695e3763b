/*
 * Runs one-time updates to the SDK's saved data when the app moves to a newer SDK version. START
 * reads the last stored version and, by reflection, invokes each update method named in s_function
 * whose matching s_version is higher, in array order. It then stores the current SDK version. The
 * two arrays are parallel and must stay the same length, and each new update needs a private
 * static no-argument method with the listed name.
 */
package vng.com.gtsdk.core.helper;

import android.content.Context;

import vng.com.gtsdk.GTSDK;

/**
 * VersionControl được dùng để quản lý các phiên bản dữ liệu lưu vào file của sdk.
 */

public class VersionControl
{
    private static final String LAST_VERSION = "mto_latest_version";
    private static final String[] s_version = { "1.0.0" };
    private static final String[] s_function = { "update_1_0_0" };
    private static Context mContext = null;
    public static final void START(final Context context) {
        mContext = context;
        final String lastVersion = Utils.loadString(LAST_VERSION);
        // A missing stored version counts as "0.0.0", so every update runs on the first start.
        final String last = (lastVersion == null || lastVersion.length() == 0) ? "0.0.0" : lastVersion;
        final int length = VersionControl.s_version.length;
        if (length != VersionControl.s_function.length) {
            throw new RuntimeException("s_version and s_function are not same");
        }
        for (int i = 0; i < length; ++i) {
            // Numeric compare of each version part: the update runs only when the stored version
            // is lower than the target.
            if (compareVersions(last, VersionControl.s_version[i]) < 0) {
                final String function = VersionControl.s_function[i];
                try {
                    // update methods are looked up by name
                    VersionControl.class.getDeclaredMethod(function).invoke(null);
                }
                catch (Exception e) {
                    // A failed update throws before the version is saved, so the next START tries
                    // the updates again.
                    throw new RuntimeException(e.getMessage());
                }
            }
        }
        Utils.saveString(GTSDK.getVersion(), LAST_VERSION);
    }

    /**
     * Compares the versions part by part as numbers and treats missing parts as 0. Examples:
     * "0.0.0" against "1.0.0" gives -1, "1.10" against "1.9" gives 1, and "1.2" against "1.2.0"
     * gives 0.
     */
    private static int compareVersions(final String a, final String b) {
        final String[] pa = a.split("\\.");
        final String[] pb = b.split("\\.");
        final int n = Math.max(pa.length, pb.length);
        for (int k = 0; k < n; ++k) {
            final long x = k < pa.length ? leadingNumber(pa[k]) : 0;
            final long y = k < pb.length ? leadingNumber(pb[k]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Reads the digits at the start of a part and ignores the rest: "3" gives 3, "3-beta" gives 3,
     * and "rc" gives 0.
     */
    private static long leadingNumber(final String part) {
        long value = 0;
        for (int k = 0; k < part.length() && Character.isDigit(part.charAt(k)); ++k) {
            value = value * 10 + (part.charAt(k) - '0');
        }
        return value;
    }

    /**
     * Uses mContext, which START sets before invoking this method, so it must only run from START.
     */
    private static final void update_1_0_0() {
        final BaseVersionControl versionControl = BaseVersionControl.create("vng.com.gtsdk.VersionControl.VersionControlAdapter");
        versionControl.update_1_0_0(VersionControl.mContext);
    }
}

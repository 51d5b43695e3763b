/*
 * Describes one login option by its numeric type, type string, name, title, adapter and display
 * resources. It also defines the integer codes for login types and login results.
 */
package vng.com.gtsdk.core.model;

public class LoginInfo {
    public int intType, icon, backgroundColor, textColor;
    public String type, name, title, adapter;

    public LoginInfo(int intType, String type, String name, int icon, String title, int backgroundColor, String adapter, int textColor) {
        this.intType = intType;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.backgroundColor = backgroundColor;
        this.adapter = adapter;
        this.textColor = textColor;
    }

    /**
     * Codes run from 0 to 10, and UserInfo.stringType maps each one by index to a short tag, so
     * Facebook 1 becomes "FB" and Guest 5 becomes "GU".
     */
    public final class LoginType {
        public static final int Unknown = 0;
        public static final int Facebook = 1;
        public static final int Zalo = 2;
        public static final int Google = 3;
        public static final int ZingID = 4;
        public static final int Guest = 5;
        public static final int Line = 6;
        public static final int Apple = 7;
        public static final int Email = 8;
        public static final int Ciam = 9;
        public static final int GGID = 10;
    }
    /**
     * Result codes for a login attempt.
     */
    public final class LoginStatus
    {
        public static final int Success = 0;
        public static final int Cancel = 1;
        public static final int Error = 2;
    }
}

/*
 * Eight event-button screen positions, numbered 1 to 8 clockwise from top left.
 */
package vng.com.gtsdk.core.enums;

public enum EEventButtonPosition {
    TOP_LEFT(1),
    TOP_CENTER(2),
    TOP_RIGHT(3),
    RIGHT_CENTER(4),
    BOTTOM_RIGHT(5),
    BOTTOM_CENTER(6),
    BOTTOM_LEFT(7),
    LEFT_CENTER(8);

    private int mNum = -1;

    EEventButtonPosition(int num) {
        mNum = (byte) num;
    }

    public int getNum() {
        return mNum;
    }

    public static EEventButtonPosition fromInt(int n) {
        // Negative numbers fall back to TOP_LEFT instead of searching.
        if(n < 0) {
            return EEventButtonPosition.TOP_LEFT;
        }

        // Narrowing to byte makes 257 match 1 and return TOP_LEFT, while 0 or any unmatched value
        // returns null.
        byte num = (byte) n;
        for(EEventButtonPosition item : EEventButtonPosition.values()) {
            if (item.mNum == num){
                return item;
            }
        }
        return null;
    }
}

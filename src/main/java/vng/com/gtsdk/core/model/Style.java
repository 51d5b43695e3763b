/*
 * Holds color strings that Gson reads from the background_color, text_color and border_color keys,
 * and turns them into Android color ints.
 */
package vng.com.gtsdk.core.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class Style {
    @SerializedName("background_color")
    private String backgroundColor;

    @SerializedName("text_color")
    private String textColor;

    @SerializedName("border_color")
    private String borderColor;

    /**
     * Falls back to white when the string cannot be parsed. A valid, fully transparent color such
     * as "#00000000" also parses to 0, so it becomes white as well.
     */
    public int getBackgroundColor() {
        int color = getColor(backgroundColor);
        if (color == 0) {
            return Color.WHITE;
        }
        return color;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Falls back to black on the same zero test as the background color.
     */
    public int getTextColor() {
        int color = getColor(textColor);
        if (color == 0) {
            return Color.BLACK;
        }
        return color;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    /**
     * No fallback here, so an unparsable border color returns 0.
     */
    public int getBorderColor() {
        return getColor(borderColor);
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Any parse failure, including a null string, prints the stack trace and returns 0.
     */
    private int getColor(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

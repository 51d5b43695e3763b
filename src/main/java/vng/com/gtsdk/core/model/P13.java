/*
 * Gson maps a JSON config object onto this class by the SerializedName keys: a show flag, a list
 * of links, and styles for a dialog and for its agree and disagree buttons. The getters and
 * setters pass these values through unchanged, except for the show flag.
 */
package vng.com.gtsdk.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class P13 {

    @SerializedName("show")
    private int isShow;

    @SerializedName("links")
    private List<P13Link> links;

    @SerializedName("dialog")
    private DialogStyle dialog;

    @SerializedName("dialog_button_agree")
    private DialogButtonStyle btnAgree;

    @SerializedName("dialog_button_disagree")
    private DialogButtonStyle btnDisagree;

    /**
     * The JSON stores show as an int, and only the value 1 counts as shown, so 0, 2 or a missing
     * key (which leaves 0) all give false.
     */
    public boolean isShow() {
        return isShow == 1;
    }

    public void setShow(int show) {
        isShow = show;
    }

    public List<P13Link> getLinks() {
        return links;
    }

    public void setLinks(List<P13Link> links) {
        this.links = links;
    }

    public DialogStyle getDialog() {
        return dialog;
    }

    public void setDialog(DialogStyle dialog) {
        this.dialog = dialog;
    }

    public DialogButtonStyle getBtnAgree() {
        return btnAgree;
    }

    public void setBtnAgree(DialogButtonStyle btnAgree) {
        this.btnAgree = btnAgree;
    }

    public DialogButtonStyle getBtnDisagree() {
        return btnDisagree;
    }

    public void setBtnDisagree(DialogButtonStyle btnDisagree) {
        this.btnDisagree = btnDisagree;
    }
}

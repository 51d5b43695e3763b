package vng.com.gtsdk.core.model;

/**
 * Colours of the P13 dialog box plus its title and the agreement text of its checkbox.
 */
public class DialogStyle extends Style {
    private String title;
    private String agreement;

    public String getTitle() {
        return title;
    }

    public String getAgreement() {
        return agreement;
    }
}

package vng.com.gtsdk.core.model;

/**
 * Colours and label of one P13 dialog button (agree or disagree).
 */
public class DialogButtonStyle extends Style {
    private String text;

    public String getText() {
        return text;
    }
}

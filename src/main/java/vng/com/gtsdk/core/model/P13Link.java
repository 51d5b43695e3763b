package vng.com.gtsdk.core.model;

/**
 * One policy link of the P13 dialog (P13.links): the text shown and the page it opens.
 */
public class P13Link {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

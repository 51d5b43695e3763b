/*
 * Plain data for one event button; EventButton parses index, compares show and timeStamp, and
 * marks the toggle with isFirst.
 */
package vng.com.gtsdk.core.view.eventbutton;

public class EventButtonItem {

    public String show;
    public String imageLink;
    public String imageReddotLink;
    public String link;
    public String timeStamp;
    public String index;
    public boolean isFirst = false;
    public boolean isReddot;
    public int topMargin;
    public int leftMargin;

}

package com.android.m6.guestlogin.model;

import vng.com.gtsdk.core.view.eventbutton.EventButtonItem;

/**
 * One event button entry from the server's EventButton.show list; it is the GT SDK's
 * EventButtonItem, which shows it.
 */
public class Item extends EventButtonItem {

    public Item(String show, String timeStamp, String link, String index) {
        this(show, timeStamp, link, index, "", "");
    }

    public Item(String show, String timeStamp, String link, String index, String imageLink, String imageReddotLink) {
        this.show = show;
        this.timeStamp = timeStamp;
        this.link = link;
        this.index = index;
        this.imageLink = imageLink;
        this.imageReddotLink = imageReddotLink;
    }
}

package vng.com.gtsdk.core.view.eventbutton;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Click on an item of an ExpandableSelector: index 0 is the handle, params the layout the buttons
 * share at that moment.
 */
public interface OnExpandableItemClickListener {
    void onExpandableItemClickListener(int index, View view, FrameLayout.LayoutParams params);
}

/*
 * Base for SDK screens. It holds one View, built either blank on the activity from Utils or from a
 * layout id through Utils.createView, and both constructors call setupLocalizable. Subclasses must
 * override setupLocalizable, because the base version raises an exception; the back, result and
 * resume hooks default to doing nothing.
 */
package vng.com.gtsdk.core;

import android.content.Intent;
import android.view.View;

import vng.com.gtsdk.core.helper.Utils;

public class ViewController {
    protected View view;
    public boolean allowBackButton = false;

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public ViewController( ) {
        this.view = new View(Utils.getActivity());
        setupLocalizable();
    }

     public ViewController( int id) {
        this.view = Utils.createView(id);
         setupLocalizable();
    }

    /**
     * Runs from the base constructor, before any subclass field initializers.
     */
    protected void setupLocalizable() {
        Utils.throwException(new Exception("This method need be override!!!"));
    }

    public boolean handleBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {

    }
}

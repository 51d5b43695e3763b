/*
 * Base for product-list adapters, which look up products for a list of IDs and report them to a
 * ProductListListener; concrete adapters are loaded by class name through create.
 */
package vng.com.gtsdk.gtpaymentkit.adapter;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.util.List;

import vng.com.gtsdk.gtpaymentkit.listener.ProductListListener;

public abstract class BaseProductListAdapter {

    public abstract void getProductList(Activity activity, List<String> productIdList, ProductListListener listener);

    // Instantiates the adapter class by name; null if it cannot be created
    public static BaseProductListAdapter create(String fullClassName) {
        // Requires a public no-argument constructor; a class of the wrong type fails the cast and
        // also returns null.
        try {
            Class<?> intanceClass = Class.forName(fullClassName);
            Constructor<?> intanceConstructor = intanceClass.getConstructor();
            intanceConstructor.setAccessible(true);
            BaseProductListAdapter adapter = (BaseProductListAdapter) intanceConstructor.newInstance();
            return adapter;
        } catch (Exception e) {
            return null;
        }
    }
}

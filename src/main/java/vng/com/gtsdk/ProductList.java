package vng.com.gtsdk;

import android.app.Activity;

import java.util.List;

import vng.com.gtsdk.gtpaymentkit.adapter.BaseProductListAdapter;
import vng.com.gtsdk.gtpaymentkit.listener.ProductListListener;

/**
 * Lazily creates the product list adapter by class name and reuses it.
 */
public class ProductList {
    private static final String PRODUCT_LIST_ADAPTER_CLASS= "vng.com.gtsdk.gtpaymentkit.adapter.ProductListAdapter";
    private static BaseProductListAdapter pAdapter;

    /**
     * Lấy thông tin giá và tên sản phẩm
     * @param activity Activity hiện tại
     * @param itemIDs itemIDs list itemids cần lấy thông tin
     * @param listener Listener trả kết quả
     */
    public static void getProductList(Activity activity, List<String> itemIDs, ProductListListener listener){
        if (pAdapter== null) {
            pAdapter = BaseProductListAdapter.create(PRODUCT_LIST_ADAPTER_CLASS);
        }
        // If the adapter cannot be created, the request is dropped and the listener is never
        // called.
        if(pAdapter != null){
            pAdapter.getProductList(activity,itemIDs,listener);
        }
    }
}

/*
 * Looks up store prices for a list of in-app product IDs and hands them to a ProductListListener
 * as the SDK's SkuDetails. Each call builds and connects its own BillingClient, queries all IDs in
 * one INAPP request, and maps each returned ProductDetails to a SkuDetails. Empty input, a non-OK
 * query result and a disconnect all produce an empty list. Results reach the listener on the main
 * thread through onFinish.
 */
package vng.com.gtsdk.gtpaymentkit.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.SkuDetails;
import vng.com.gtsdk.gtpaymentkit.listener.ProductListListener;

public class ProductListAdapter extends BaseProductListAdapter implements PurchasesUpdatedListener {

    @Override
    public void getProductList(Activity act, List<String> items, ProductListListener productListListener) {
        // Empty or missing input returns an empty list without connecting to billing.
        if (!Utils.hasItems(items)) {
            this.onFinish(new ArrayList<>(), productListListener);
            return;
        }

        // A new client is created on every call, built from Utils.getActivity() rather than the
        // act parameter.
        BillingClient billingClient = BillingClient.newBuilder(Utils.getActivity())
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                // Retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                List<QueryProductDetailsParams.Product> list = new ArrayList();
                // Each ID becomes one product entry typed INAPP, so this request looks up only
                // one-time products.
                for (int i = 0; i < items.size(); i++) {
                    String item = items.get(i);
                    list.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(item)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
                }
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(list)
                                .build();


                billingClient.queryProductDetailsAsync(
                        queryProductDetailsParams,
                        (billingResult, productDetailsList) -> {
                            List<SkuDetails> skuDetailsList = new ArrayList<>();
                            // A non-OK response leaves the list empty, and the listener still
                            // receives it.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for (int i = 0; i < productDetailsList.size(); i++) {
                                    ProductDetails productDetails = productDetailsList.get(i);
                                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                                    String inType = productDetails.getProductType();
                                    String sku = productDetails.getProductId();
                                    // Products without a one-time offer get empty strings for all
                                    // three price fields instead of failing the lookup.
                                    String amountFormatted = offerDetails != null ? offerDetails.getFormattedPrice() : "";
                                    // The price is passed as raw micros text, so a price of 1.99
                                    // arrives as "1990000", not "1.99".
                                    String priceDouble = offerDetails != null ? offerDetails.getPriceAmountMicros() + "" : "";
                                    String currency = offerDetails != null ? offerDetails.getPriceCurrencyCode(): "";
                                    String name = productDetails.getTitle();
                                    String description = productDetails.getDescription();

                                    vng.com.gtsdk.core.model.SkuDetails skuDetails = new vng.com.gtsdk.core.model.SkuDetails(
                                            inType,
                                            sku,
                                            inType,
                                            amountFormatted,
                                            priceDouble,
                                            currency,
                                            name,
                                            description
                                    );

                                    skuDetailsList.add(skuDetails);
                                }
                            }
                            ProductListAdapter.this.onFinish(skuDetailsList, productListListener);

                        });

            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("TAG", "Problem setup billing services: Disconnect");
                // A dropped connection reports an empty list, the same result as a query that
                // found nothing.
                ProductListAdapter.this.onFinish( new ArrayList<>(), productListListener);
            }
        });
    }

    private void onFinish(List<SkuDetails> data, ProductListListener listener) {
        if(listener == null) return;
        // Posting to the main looper runs the listener on the UI thread regardless of which thread
        // the billing callback used; a null listener gets nothing.
        new Handler(Looper.getMainLooper()).post(()->listener.onFinished(data));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }
}

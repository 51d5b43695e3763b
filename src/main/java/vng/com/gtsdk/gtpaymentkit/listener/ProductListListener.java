/*
 * Receives the SkuDetails list once a product query finishes.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

import java.util.List;

import vng.com.gtsdk.core.model.SkuDetails;

public interface ProductListListener {
    void onFinished(List<SkuDetails> list);
}

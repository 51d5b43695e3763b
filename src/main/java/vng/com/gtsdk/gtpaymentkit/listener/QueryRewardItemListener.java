/*
 * Receives the matching billing Purchase, or an Error on failure.
 */
package vng.com.gtsdk.gtpaymentkit.listener;

import com.android.billingclient.api.Purchase;

public interface QueryRewardItemListener {
    void onQuerySuccess(Purchase purchase);

    void onQueryFail(Error error);
}

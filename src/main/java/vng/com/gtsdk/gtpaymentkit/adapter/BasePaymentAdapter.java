/*
 * Base for payment adapters, which are created by class name through reflection and driven by
 * start. start stores the payment info and listener, shows the loading hub and marks the adapter
 * as processing. A subclass then ends the flow through onSuccess, onProcessing, onFail or
 * onCancel, each of which clears isProcessing, notifies the listener and calls GTSDK.shared.close.
 * The wallet root URL is static and shared by all adapters.
 */
package vng.com.gtsdk.gtpaymentkit.adapter;

import android.content.Intent;

import java.lang.reflect.Constructor;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.gtpaymentkit.listener.CheckHasRewardListener;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyRewardListener;

public abstract class BasePaymentAdapter {

    protected static final int POPUP_SHOW = 1;
    protected static final int ZALO_FORM_SHOW = 2;
    protected static final int ORDER_SUCCESS = 3;
    /**
     * Static, so a URL set through any adapter instance applies to every adapter.
     */
    private static String WALLET_URL;

    public void setWalletUrl(String walletUrl) {
        WALLET_URL = walletUrl;
    }

    public static final String getWalletRoot() {
        // Lazily builds the default from the game ID when no URL was set; once built it is cached,
        // and setWalletUrl can still override it.
        if(WALLET_URL == null) {
            WALLET_URL = "https://vi-" + GTSDK.shared.gameInfo.gameID + ".wallet.example";
        }
        return WALLET_URL;
    }

    // Instantiates the adapter class by name; null if it cannot be created
    public static BasePaymentAdapter create(String fullClassName) {
        try {
            // Needs a public no-argument constructor; a missing class, a missing or failing
            // constructor, or a class that is not a BasePaymentAdapter all end in the catch and
            // give null.
            Class<?> intanceClass = Class.forName(fullClassName);
            Constructor<?> intanceConstructor = intanceClass.getConstructor();
            intanceConstructor.setAccessible(true);
            BasePaymentAdapter adapter = (BasePaymentAdapter) intanceConstructor.newInstance();
            return adapter;
        } catch (Exception e) {
        }
        return null;
    }

    public void start(PaymentInfo paymentInfo, PaymentListener listener) {
        MainActivity.currentActivity.showHub();
        isProcessing = true;
        this.paymentInfo = paymentInfo;
        // The listener stored here is used directly by every finishing callback, so start must run
        // before any of them or they would throw a NullPointerException.
        this.listener = listener;
    }

    protected PaymentInfo paymentInfo;
    protected PaymentListener listener;

    protected void onSuccess() {
        // Each finishing callback clears isProcessing before notifying the listener, so the
        // listener already sees the adapter as idle.
        isProcessing = false;
        listener.onSuccess();
        GTSDK.shared.close();
    }

    protected void onProcessing() {
        isProcessing = false;
        listener.onProcessing();
        GTSDK.shared.close();
    }

    protected void onFail(String reason) {
        isProcessing = false;
        listener.onFail(reason);
        GTSDK.shared.close();
    }

    protected void onCancel() {
        isProcessing = false;
        listener.onCancel();
        GTSDK.shared.close();
    }

    /**
     * A public boxed Boolean that starts as false and is written by start and by the finishing
     * callbacks.
     */
    public Boolean isProcessing = false;
    private boolean isCheckNonConsume = false;

    public boolean isCheckNonConsume() {
        return isCheckNonConsume;
    }

    public void setCheckNonConsume(boolean checkNonConsume) {
        isCheckNonConsume = checkNonConsume;
    }

    /**
     * The default does nothing, whatever isCheckNonConsume holds; only subclasses that override it
     * act.
     */
    public void checkItemNonConsume(){
        // no-op by default
    }

    public abstract void checkItemReward(final CheckHasRewardListener hasRewardListener);

    public abstract void verifyRewared(RewardInfo verifyReward, final VerifyRewardListener verifyRewardListener);

    /**
     * Empty hook; only subclasses that override it react to activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}

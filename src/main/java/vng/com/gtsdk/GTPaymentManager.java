/*
 * Exposes payment through static calls and a shared instance, all forwarding to one
 * BasePaymentAdapter created from a fixed class name. Each entry point except onActivityResult
 * tries to create the adapter again while it is still null. If creation still yields null, every
 * call quietly does nothing, except pay, which raises an exception through Utils. pay first shows
 * MainActivity and starts the purchase only from its onReady callback. resume and pause switch the
 * adapter's check of unconsumed items on and off, and MainActivity feeds onActivityResult.
 */
package vng.com.gtsdk;

import android.app.Activity;
import android.content.Intent;

import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.gtpaymentkit.adapter.BasePaymentAdapter;
import vng.com.gtsdk.gtpaymentkit.listener.CheckHasRewardListener;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyRewardListener;

public class GTPaymentManager {
    /**
     * Set only by init; resume, pause and onActivityResult are instance methods reached through
     * this field.
     */
    public static GTPaymentManager shared;
    private static final String PAYMENT_ADAPTER_CLASS= "vng.com.gtsdk.gtpaymentkit.adapter.PaymentAdapter";
    /**
     * Static and shared by every entry point, so one adapter serves all calls once it has been
     * created.
     */
    private static BasePaymentAdapter pAdapter;
    public enum EnviromentMode{
        DEVELOPMENT, PRODUCTION, SANBOX
    }

    /**
     * Calling this twice creates nothing new, because the second call finds shared already set. If
     * the adapter comes back null here, the other methods retry creating it later.
     */
    public static void init() {
        if (shared == null) {
            shared = new GTPaymentManager();
            if (pAdapter == null) {
                pAdapter = BasePaymentAdapter.create(PAYMENT_ADAPTER_CLASS);
            }
        }
    }

    /**
     * Resume lại các payment mode
     */
    public void resume(){
        if (pAdapter == null) {
            pAdapter = BasePaymentAdapter.create(PAYMENT_ADAPTER_CLASS);
        }
        if(pAdapter != null){
            Utils.printLog("GoogleIAPService: PaymentManager resume");
            // On resume the adapter is asked to look for unconsumed items; pause switches this
            // checking off again.
            pAdapter.checkItemNonConsume();
        }
    }

    /**
     * Pause lại các payment mode
     */
    public void pause(){
        if (pAdapter == null) {
            pAdapter = BasePaymentAdapter.create(PAYMENT_ADAPTER_CLASS);
        }
        if(pAdapter!=null){
            Utils.printLog("GoogleIAPService: PaymentManager pause");
            pAdapter.setCheckNonConsume(false);
        }
    }


    /**
     * Thực hiện thanh toán sản phẩm
     * @param activity Activity hiện tại
     * @param paymemtInfo thông tin sản phẩm VD: itemid, serverid, uid
     * @param listener Listener trả kết quả
     */
    public static void pay(final Activity activity, final PaymentInfo paymemtInfo, final PaymentListener listener){
        Utils.reInitSDK(activity);
        // The caller's earlier activity is kept so it can be restored if this purchase is refused
        // because another one is still running.
        final Activity previousAct = Utils.getActivity();
        Utils.setActivity(activity);
        // onReady runs at once when MainActivity already exists; otherwise it runs from that
        // activity's onCreate.
        MainActivity.show(activity, new MainActivity.MainActivityStatus() {
            @Override
            public void onReady() {
                if (pAdapter== null) {
                    pAdapter = BasePaymentAdapter.create(PAYMENT_ADAPTER_CLASS);
                }
                if(pAdapter != null){
                    // While the adapter reports isProcessing, the new request is dropped without
                    // calling the listener, and the activity set above is switched back.
                    if (!pAdapter.isProcessing)
                        pAdapter.start(paymemtInfo, listener);
                    else if(previousAct != null){
                        Utils.setActivity(previousAct);
                    }
                }else{
                    // Reached only when the adapter could not be created; the listener is never
                    // called in that case.
                    Utils.throwException(new Exception("Hasnt implementation gtpaymentKit"));
                }
            }
        });
    }

    /**
     * Check xem item đó có reward hay không. Trả ra dữ liệu trường hợp có reward
     */
    public static void checkItemReward(CheckHasRewardListener listener){
        if (pAdapter== null) {
            pAdapter = BasePaymentAdapter.create(PAYMENT_ADAPTER_CLASS);
        }
        if(pAdapter != null) {
            pAdapter.checkItemReward(listener);
        }
    }

    /**
     * Verify reward qua payment adapter
     */
    public static void verifyRewared(RewardInfo rewardInfo, VerifyRewardListener listener){
        if (pAdapter== null) {
            pAdapter = BasePaymentAdapter.create(PAYMENT_ADAPTER_CLASS);
        }
        if(pAdapter != null){
            pAdapter.verifyRewared(rewardInfo,listener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GTSDK_LOG", "Payment onActivityResult");
        // Unlike the other methods, no creation is attempted here, so results that arrive before
        // any adapter exists are only logged.
        if(pAdapter!=null){
            pAdapter.onActivityResult(requestCode,resultCode,data);
        }
    }
}

/*
 * Schedules retries of failed receipt verifications with one Android CountDownTimer, which fires
 * when the earliest pending receipt in StackReceiptInfo is due. updateReceipt queues a receipt and
 * restarts the timer. When the timer fires, every due receipt is popped, the timer is re-armed for
 * the next one, and each popped receipt is handed to the registered RetryReceiptCallback.
 */
package vng.com.gtsdk.gtpaymentkit.process;

import android.os.CountDownTimer;

import java.util.ArrayList;

import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.gtpaymentkit.config.TimeVerify;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;

public class RetryReceipt {
    private static RetryReceipt instance;
    private CountDownTimer mCountDownTimer;
    private RetryReceiptCallback mRetryReceiptCallback;

    public static RetryReceipt getInstance() {
        if(instance == null) instance = new RetryReceipt();

        return instance;
    }

    private RetryReceipt() {

    }

    public void setCallback(RetryReceiptCallback callback) {
        this.mRetryReceiptCallback = callback;
    }

    /**
     * Eligibility is decided before update() runs: the receipt must be in neither list, and its
     * verify count must be below TimeVerify.length(). The timer is restarted even when the receipt
     * is not queued.
     */
    public void updateReceipt(ReceiptInfo receiptInfo) {
        boolean isSuccessUpdateRetry = !StackReceiptInfo.getInstance().contains(receiptInfo)
                && receiptInfo.getCountVerified() < TimeVerify.length();

        Utils.printLog("GoogleIAPService: Start updateReceipt item: " + receiptInfo.getSkuID() + " isSave: " + isSuccessUpdateRetry + ", detail: " + receiptInfo.toJson());
        receiptInfo.update();
        Utils.printLog("GoogleIAPService: End updateReceipt item: " + receiptInfo.getSkuID());

        if(isSuccessUpdateRetry) {
            StackReceiptInfo.getInstance().add("gtPendingReceipt", receiptInfo);
        }

        start();
    }

    public boolean isItemHashNotVerified(String itemHash) {
        return StackReceiptInfo.getInstance().contains(itemHash);
    }

    /**
     * Synchronized so that one caller's cancel and re-create cannot interleave with another's, and
     * the previous timer is cancelled before a new one replaces it. A due time already in the past
     * gives a delta of zero or less, and CountDownTimer then finishes at once.
     */
    synchronized public void start() {
        if(mCountDownTimer != null) mCountDownTimer.cancel();
        if(StackReceiptInfo.getInstance().hasItems("gtPendingReceipt")) {
            ReceiptInfo receiptInfo = StackReceiptInfo.getInstance().getFirstUpdateTime("gtPendingReceipt");
            if(receiptInfo != null) {
                final long delta = (receiptInfo.getTimeUpdateWithMilisecond() - System.currentTimeMillis());

                Utils.printLog("GoogleIAPService: Start CountDown with delta time: " +  delta);

                mCountDownTimer = new CountDownTimer(delta,1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        Utils.printLog("GoogleIAPService: Finish CountDown with delta time: " +  delta);
                        ArrayList<ReceiptInfo> receiptInfoArrayList = StackReceiptInfo.getInstance().popAllAtTime("gtPendingReceipt");
                        // The timer is re-armed after the pop and before the callbacks, so it
                        // targets the next receipt still pending. setCallback must have been
                        // called before any countdown reaches this point.
                        RetryReceipt.getInstance().start();
                        for (int i = 0; i < receiptInfoArrayList.size(); i ++) {
                            ReceiptInfo receiptInfo = receiptInfoArrayList.get(i);
                            mRetryReceiptCallback.onFinish(receiptInfo);
                        }
                    }
                }.start();
            }
        }
    }

    public interface RetryReceiptCallback {
        void onFinish(ReceiptInfo receiptInfo);
    }
}

/*
 * Connects the store billing flow to the SDK's payment server for in-app purchases and
 * pre-registration rewards. A purchase goes from start through a store item check, a scan for an
 * unconsumed purchase of that product, server order creation and the store pay call, and the
 * store's answer comes back to paySuccess, payFail or paySkip. paySuccess builds a signed receipt,
 * has the server verify it, consumes the item and reports through an alert to the inherited
 * onSuccess or onFail. Receipts handed back by RetryReceipt arrive at onFinish and are verified
 * again without any user feedback. Reward calls query the store for a reward purchase and post
 * their results to the main thread.
 */
package vng.com.gtsdk.gtpaymentkit.adapter;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.analytic.GTAnalytics;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Log;
import vng.com.gtsdk.core.helper.Tracker;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.core.view.GTDialog;
import vng.com.gtsdk.gtiapkit.R;
import vng.com.gtsdk.gtpaymentkit.helper.PaymentUtils;
import vng.com.gtsdk.gtpaymentkit.listener.CheckHasRewardListener;
import vng.com.gtsdk.gtpaymentkit.listener.CreateOrderCallback;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;
import vng.com.gtsdk.gtpaymentkit.listener.QueryRewardItemListener;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyCallback;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyRewardListener;
import vng.com.gtsdk.gtpaymentkit.model.OrderEntity;
import vng.com.gtsdk.gtpaymentkit.model.PurchaseFrom;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;
import vng.com.gtsdk.gtpaymentkit.process.BasePassPayment;
import vng.com.gtsdk.gtpaymentkit.process.PassPayment;
import vng.com.gtsdk.gtpaymentkit.process.RetryReceipt;
import vng.com.gtsdk.gtpaymentkit.process.StorePayment;

/**
 * The class is itself the store pay listener for new purchases and the RetryReceipt callback, so
 * both the store and the retry queue call back into paySuccess, payFail, paySkip and onFinish on
 * this instance.
 */
public class PaymentAdapter extends BasePaymentAdapter implements StorePayment.StorePaymentPayListener, RetryReceipt.RetryReceiptCallback {
    private static final String TAG = "GTPaymentAdapter";
    /**
     * Order returned by the server in start. paySuccess uses its orderNumber when the purchase
     * carries no account identifiers. Each new order overwrites it.
     */
    private OrderEntity mOrderEntity;

    /**
     * Built once when the class is initialised, from the lowercased game ID, so
     * GTSDK.shared.gameInfo must already be set at that point or the static initialiser fails.
     */
    public static final String URL_REWARD_REGISTRATION = "https://api-event.sdkvendor.example/v1.0/" + GTSDK.shared.gameInfo.gameID.toLowerCase() + "/pre-registration-reward/deliveryPackage/";

    public PaymentAdapter() {
        // A missing client key stops construction before the retry queue starts or the
        // unconsumed-purchase scan runs; every receipt built in paySuccess includes this key.
        if (GTSDK.shared.gameInfo.clientKey.isEmpty()) {
            Utils.throwException(new Exception("Havent config clientKey payment"));
            return;
        }

        this.setWalletUrl("https://billing.sdkvendor.example/fe/api/billingiap/verifyPurchase");


        // The callback is set before start so that receipts the queue retries come back to
        // onFinish on this instance.
        RetryReceipt.getInstance().setCallback(this);
        RetryReceipt.getInstance().start();
        // Scans for purchases left unconsumed as soon as the adapter exists, before any payment is
        // started.
        checkItemNonConsume();
    }

    @Override
    public void checkItemNonConsume() {
        // The inherited flag lets the scan run once; nothing in this file clears it, so later
        // calls return at once.
        if (isCheckNonConsume()) return;
        this.setCheckNonConsume(true);
        // No product details are passed and the origin is RESUME_APP, so a found purchase goes
        // through paySuccess with no tracking events, and handleOnSuccess and handleOnFail show no
        // alert for it.
        StorePayment.getInstance().checkItemNonConsume(null, PurchaseFrom.RESUME_APP, new StorePayment.StorePaymentPayListener() {
            @Override
            public void paySuccess(Purchase purchase, ProductDetails productDetails, PurchaseFrom from) {
                PaymentAdapter.this.paySuccess(purchase, productDetails, from);
            }

            @Override
            public void payFail(Purchase purchase, ProductDetails productDetails, String message, boolean isConsume, PurchaseFrom from) {
                PaymentAdapter.this.payFail(purchase, productDetails, message, isConsume, from);
            }

            @Override
            public void paySkip(Purchase purchase, PurchaseFrom from) {
                // A skipped purchase is reported as a failure with an empty message; for
                // RESUME_APP that only writes a log line.
                PaymentAdapter.this.payFail(purchase, null, "", false, from);
            }
        });
    }


    @Override
    public void start(PaymentInfo item, PaymentListener listener) {
        Utils.printLog( "GoogleIAPService: Starting payment.");
        Utils.printLog( "GoogleIAPService: Item Info: " + item.toJsonString());
        super.start(item, listener);
        // An item that RetryReceipt reports as not yet verified is refused with
        // ITEM_IS_VERIFYING_CODE, so it is not bought again while an earlier receipt for it is
        // unresolved.
        if (!RetryReceipt.getInstance().isItemHashNotVerified(item.getItemID())) {
            StorePayment.getInstance().checkItemInStore(paymentInfo, new StorePayment.StorePaymentCheckListener() {
                @Override
                public void checkItemSuccess(ProductDetails productDetails) {
                    // Before buying, looks for an unconsumed purchase of this product. If the
                    // store reports one through paySuccess, it is verified and consumed rather
                    // than a new order being created.
                    StorePayment.getInstance().checkItemNonConsume(productDetails, PurchaseFrom.OWNER, new StorePayment.StorePaymentPayListener() {
                        @Override
                        public void paySuccess(Purchase purchase, ProductDetails productDetails, PurchaseFrom from) {
                            PaymentAdapter.this.paySuccess(purchase, productDetails, from);
                        }

                        @Override
                        public void payFail(Purchase purchase, ProductDetails productDetails, String message, boolean isConsume, PurchaseFrom from) {
                            // With isConsume true the flow ends as a failure; only the false case
                            // goes on to create a server order and start the store payment.
                            if (isConsume) {
                                PaymentAdapter.this.payFail(purchase, productDetails, message, true, from);
                            } else {
                                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                                // Without a one-time offer there is no price to send, so the
                                // payment fails with the network error code before any order is
                                // created.
                                if (oneTimePurchaseOfferDetails != null) {
                                    // The store gives the price in micros; it is converted to an
                                    // amount string and then parsed to a double for the checkout
                                    // event.
                                    String amount = PaymentUtils.convertMicroAmountToAmount(oneTimePurchaseOfferDetails.getPriceAmountMicros());
                                    GTAnalytics.getInstance().facebookEventInitiatedCheckout(productDetails.getProductId(), Double.parseDouble(amount), oneTimePurchaseOfferDetails.getPriceCurrencyCode());

                                    PassPayment.getInstance().createOrder(item, productDetails, new CreateOrderCallback() {
                                        @Override
                                        public void createSuccess(OrderEntity orderEntity) {
                                            // Stored before pay so the order number is still
                                            // available when the store later calls paySuccess on
                                            // this adapter.
                                            PaymentAdapter.this.mOrderEntity = orderEntity;

                                            // This adapter is passed as the listener, so the
                                            // purchase result reaches the class-level paySuccess,
                                            // payFail or paySkip with the origin supplied by
                                            // StorePayment.
                                            StorePayment.getInstance().pay(productDetails, PaymentAdapter.this.mOrderEntity, PaymentAdapter.this);
                                        }

                                        @Override
                                        public void createFail(String message) {
                                            Log.d("GoogleIAPService: ", "Create order message:" + message);
                                            PaymentAdapter.this.handleOnFail(item.getItemID(), message, from);
                                        }
                                    });
                                } else {
                                    PaymentAdapter.this.handleOnFail(item.getItemID(),
                                            ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage)),
                                            from);
                                }
                            }
                        }

                        @Override
                        public void paySkip(Purchase purchase, PurchaseFrom from) {
                            PaymentAdapter.this.payFail(purchase, productDetails, "", false, from);
                        }
                    });
                }

                @Override
                public void checkItemFail(String message) {
                    PaymentAdapter.this.handleOnFail(item.getItemID(), message, PurchaseFrom.OWNER);
                }
            });
        } else {
            String message = ErrorCode.ITEM_IS_VERIFYING_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.mess_process_verify_dont_success));
            handleOnFail(item.getItemID(), message, PurchaseFrom.OWNER);
        }
    }


    /**
     * Both callbacks are forwarded through helpers that drop a null listener and post to the main
     * looper, so callers get results on the UI thread whichever thread StorePayment answers on.
     */
    public void queryRewardItem(QueryRewardItemListener queryRewardItemListener) {
        StorePayment.getInstance().queryRewardItem(new QueryRewardItemListener() {
            @Override
            public void onQuerySuccess(Purchase purchase) {
                queryRewardSuccess(purchase, queryRewardItemListener);
            }

            @Override
            public void onQueryFail(Error error) {
                queryRewardFail(error, queryRewardItemListener);
            }
        });
    }

    private void queryRewardSuccess(Purchase purchase, QueryRewardItemListener listener){
        if(listener== null)return;
        new Handler(Looper.getMainLooper()).post(()-> listener.onQuerySuccess(purchase));
    }

    private void queryRewardFail(Error error, QueryRewardItemListener listener){
        if(listener== null)return;
        new Handler(Looper.getMainLooper()).post(()-> listener.onQueryFail(error) );
    }

    @Override
    public void checkItemReward(CheckHasRewardListener checkHasRewardListener) {
        queryRewardItem(new QueryRewardItemListener() {
            @Override
            public void onQuerySuccess(Purchase purchase) {
                // A null purchase from the query means no reward item, so the check reports false
                // rather than an error.
                checkItemRewardSuccess(checkHasRewardListener, purchase != null);
            }

            @Override
            public void onQueryFail(Error error) {
                checkItemRewardFail(error,checkHasRewardListener);

            }
        });
    }

    private void checkItemRewardFail(Error error, CheckHasRewardListener listener){
        if(listener== null)return;
        new Handler(Looper.getMainLooper()).post(()-> listener.onError(error.getMessage()));
    }

    private void checkItemRewardSuccess(CheckHasRewardListener listener, boolean hasReward){
        if(listener== null)return;
        new Handler(Looper.getMainLooper()).post(()-> listener.onSuccess(hasReward));
    }

    @Override
    public void verifyRewared(RewardInfo rewardInfo, VerifyRewardListener verifyRewardListener) {
        queryRewardItem(new QueryRewardItemListener() {
            @Override
            public void onQuerySuccess(Purchase purchase) {
                // A missing reward purchase is reported as final (non-retry), while a failed store
                // query is reported as retryable.
                if (purchase == null) {
                    String errorMessage = ErrorCode.NOT_REGISTER_ITEM_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.rewardPackageNotFound));
                    verifyRewardListener.onFinishFailNonRetry(errorMessage);
                } else {
                    handleRewardedRegistrationSuccess(rewardInfo, purchase, verifyRewardListener);
                }
            }

            @Override
            public void onQueryFail(Error error) {
                verifyRewardListener.onFinishFailToRetry(error.getMessage());
            }
        });
    }

    private void handleRewardedRegistrationSuccess(RewardInfo rewardInfo, Purchase purchase, VerifyRewardListener verifyRewardListener) {
        // Passes the server's three outcomes straight to the caller's listener, on whatever thread
        // PassPayment calls back.
        PassPayment.getInstance().verifyReward(rewardInfo, purchase, new BasePassPayment.VerifyRewardListener() {

            @Override
            public void onFinishSuccess(String message) {
                verifyRewardListener.onFinishSuccess(message);
            }

            @Override
            public void onFinishFailToRetry(String message) {
                verifyRewardListener.onFinishFailToRetry(message);
            }

            @Override
            public void onFinishFailNonRetry(String message) {
                verifyRewardListener.onFinishFailNonRetry(message);
            }
        });
    }

    @Override
    public void paySuccess(Purchase purchase, ProductDetails productDetails, PurchaseFrom from) {
        // Without a one-time offer there is no price for the receipt or tracking, so the purchase
        // is reported as failed with the network error code and is not consumed here.
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null) {
            HashMap<String, String> map = new HashMap<>();
            String ts = "" + System.currentTimeMillis();
            String revenue = PaymentUtils.convertMicroAmountToAmount(oneTimePurchaseOfferDetails.getPriceAmountMicros());
            map.put("clientKey", GTSDK.shared.gameInfo.clientKey);
            // The order number prefers the account id stored on the purchase, then the order
            // created in start; if neither exists the map holds null under this key.
            String orderNumber = null;
            if (purchase.getAccountIdentifiers() != null) {
                orderNumber = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            } else if (mOrderEntity != null) {
                orderNumber = mOrderEntity.orderNumber + "";
            }
            map.put("orderNumber", orderNumber);
            map.put("receiptSign", purchase.getSignature());
            map.put("receipt", purchase.getOriginalJson());
            map.put("version", "1.0.1");
            map.put("clientVersion", GTSDK.getVersion());
            map.put("paymentGatewayID", "5");
            String skuID = productDetails.getProductId();
            map.put("productID", skuID);
            map.put("lang", Utils.getCsLanguage());
            map.put("ts", ts);
            // The signature is computed over the map before "sig" is added, so the sig value is
            // never part of its own input; any key added after this line would not be signed.
            String sign = PaymentUtils.buildSig(map);
            map.put("sig", sign);

            // Only OWNER sends the purchase tracking and the purchased analytics event, RESUME_APP
            // stays silent, and INVENTORY_STORE shows a hub message while verification runs.
            switch (from) {
                case RESUME_APP:
                    break;
                case OWNER:
                    Tracker.SendAFLogTracking(Utils.getActivity(),
                            oneTimePurchaseOfferDetails.getFormattedPrice(),
                            PaymentUtils.convertMicroAmountToAmount(oneTimePurchaseOfferDetails.getPriceAmountMicros()),
                            "33",
                            skuID,
                            oneTimePurchaseOfferDetails.getPriceCurrencyCode()
                    );
                    GTAnalytics.getInstance().facebookEventPurchased(
                            skuID,
                            Double.parseDouble(revenue),
                            oneTimePurchaseOfferDetails.getPriceCurrencyCode()
                    );
                    break;
                case INVENTORY_STORE:
                    GTSDK.shared.showHub(Utils.getString(R.string.mess_process_verify_dont_success));
                    break;
            }

            ReceiptInfo receiptInfo = new ReceiptInfo(map);

            verifyReceipt(receiptInfo, new VerifyCallback() {
                @Override
                public void verifySuccess() {
                    // The item is consumed only after the server accepts the receipt, and the
                    // success alert waits for the consume callback, whose result is ignored.
                    StorePayment.getInstance().consumeItem(purchase, ((billingResult, s) -> PaymentAdapter.this.handleOnSuccess(from)));
                }

                @Override
                public void verifyFail(String message, boolean isConsume) {
                    // The server's isConsume flag decides whether a rejected receipt still uses up
                    // the store purchase; in both branches the failure is reported, after
                    // consumption when that happens.
                    if (isConsume) {
                        StorePayment.getInstance().consumeItem(purchase, (billingResult, s) -> {
                            // With a purchase the ID is its product list as a string, for example
                            // "[gem_pack]"; the product ID is the fallback and an empty string the
                            // last resort.
                            String itemID = purchase != null ? purchase.getProducts().toString() :
                                    productDetails != null ? productDetails.getProductId() :
                                            "";
                            PaymentAdapter.this.handleOnFail(itemID, message, from);
                        });
                    } else {
                        String itemID = purchase != null ? purchase.getProducts().toString() :
                                productDetails != null ? productDetails.getProductId() :
                                        "";
                        PaymentAdapter.this.handleOnFail(itemID, message, from);
                    }
                }
            });

        } else {
            String message = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(
                    Utils.getString(R.string.networkErrorMessage));
            String itemId = purchase != null ? purchase.getProducts().toString() :
                    productDetails != null ? productDetails.getProductId() : "";
            handleOnFail(itemId, message, from);
        }
    }

    @Override
    public void onFinish(ReceiptInfo receiptInfo) {
        Utils.printLog( "GoogleIAPService: Start Retry VerifyReceipt with item: " + receiptInfo.getSkuID() + " counter: " + receiptInfo.getCountVerified());
        verifyReceipt(receiptInfo, new VerifyCallback() {
            @Override
            public void verifySuccess() {
                Utils.printLog("GoogleIAPService: End Retry VerifyReceipt Success with item: " + receiptInfo.getSkuID() + " counter: " + receiptInfo.getCountVerified());
                //consume item
                String itemMD5 = receiptInfo.getSkuID();
                // The consume result is ignored; a failed consume here is not reported anywhere.
                StorePayment.getInstance().consumeItem(itemMD5, ((billingResult, s) -> {}));
            }

            @Override
            public void verifyFail(String message, boolean isConsume) {
                if (isConsume) {
                    String itemMD5 = receiptInfo.getSkuID();
                    StorePayment.getInstance().consumeItem(itemMD5, ((billingResult, s) -> {
                    }));
                }
                Utils.printLog("GoogleIAPService: End Retry VerifyReceipt Error with item: " + receiptInfo.getSkuID() + " counter: " + receiptInfo.getCountVerified()  + " isConsume: " + isConsume);
            }
        });
    }

    public void verifyReceipt(ReceiptInfo item, VerifyCallback callback) {
        PassPayment.getInstance().verifyReceipt(item, callback);
    }

    @Override
    public void payFail(Purchase purchase, ProductDetails productDetails, String message, boolean isConsume, PurchaseFrom from) {
        // Same ID fallback as paySuccess: the purchase's product list, then the product ID, then
        // an empty string.
        String itemId = purchase != null ? purchase.getProducts().toString() :
                productDetails != null ? productDetails.getProductId() : "";
        handleOnFail(itemId, message, from);
    }

    @Override
    public void paySkip(Purchase purchase, PurchaseFrom from) {
        payFail(purchase, null, "", false, from);
    }

    private void handleOnSuccess(PurchaseFrom from) {
        // Only OWNER and INVENTORY_STORE show the success alert, and onSuccess runs when the user
        // taps OK; RESUME_APP completions report nothing.
        switch (from) {
            case OWNER:
            case INVENTORY_STORE:
                Utils.showAlert(Utils.getString(R.string.notice),
                        Utils.getString(R.string.purchaseSuccessfullyMessage),
                        Utils.getString(R.string.ok),
                        new GTDialog.GTDialogAction() {
                            @Override
                            public void handle() {
                                PaymentAdapter.this.onSuccess();
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void handleOnFail(String itemId, String message, PurchaseFrom from) {
        // Clears the inherited processing flag first, for every origin, before logging and any
        // alert.
        isProcessing = false;

        StringBuilder sb = new StringBuilder();
        sb.append("GoogleIAPService: ");
        sb.append("handleOnFail,");
        if (!Utils.isTextEmpty(itemId)) {
            sb.append(" itemID: ");
            sb.append(itemId);
        }
        sb.append(" with message: ");
        sb.append(message);
        sb.append(" from: ");
        sb.append(from.name());
        Utils.printLog(sb.toString());

        switch (from) {
            case OWNER:
            case INVENTORY_STORE:
                // An empty message skips the alert and calls onFail at once; otherwise onFail
                // waits until the alert is dismissed with OK.
                if (Utils.isTextEmpty(message)) onFail(message);
                else
                    Utils.showAlert(Utils.getString(R.string.notice),
                            message,
                            Utils.getString(R.string.ok),
                            new GTDialog.GTDialogAction() {
                                @Override
                                public void handle() {
                                    PaymentAdapter.this.onFail(message);
                                }
                            });
                break;
            default:
                break;
        }
    }


}

/*
 * Wraps one Play Billing client for in-app products. It connects on demand, looks up product
 * details, launches purchases, acknowledges and consumes them, and returns results to callers,
 * mostly on the UI thread. Every public operation first goes through setup, which queues the
 * caller's GoogleServiceInitListener until the connection is ready and then calls all queued
 * listeners in one pass. A purchase started by pay keeps its product and listener in fields, so
 * the later onPurchasesUpdated callback can match the returned purchases against them. Purchase
 * lists from a fresh purchase or from a query of owned purchases both pass through
 * handlePurchasesList and handlePurchaseItem, which pick next, failed or skip for each purchase
 * and then signal completion.
 */
package vng.com.gtsdk.gtpaymentkit.process;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.gtiapkit.R;
import vng.com.gtsdk.gtpaymentkit.helper.PaymentUtils;
import vng.com.gtsdk.gtpaymentkit.listener.QueryRewardItemListener;
import vng.com.gtsdk.gtpaymentkit.model.OrderEntity;
import vng.com.gtsdk.gtpaymentkit.model.PurchaseFrom;

/**
 * Set as the billing client's purchase listener in the constructor, so every purchase update for
 * the app arrives in onPurchasesUpdated of the single instance.
 */
public class StorePayment implements PurchasesUpdatedListener {

    /**
     * Created lazily by getInstance and never reset in this class, so the billing client below is
     * built only once.
     */
    private static StorePayment instance;
    /**
     * True while a startConnection call is in flight. It stops setup calls made during that
     * attempt from starting a second connection, and both connection callbacks reset it.
     */
    private boolean isInitBillingClient = false;
    /**
     * Listener of the purchase started by pay. When it is null, onPurchasesUpdated treats an
     * update as not belonging to a pay call and only acknowledges it. The completion of the list
     * handling sets it back to null.
     */
    private StorePaymentPayListener storePaymentPayListener;
    /**
     * Callers waiting for a connection. setup fills it while the client is not ready, and
     * createBillingClientSuccess or createBillingClientError calls each entry and then clears it.
     */
    private final List<GoogleServiceInitListener> serviceInitListenersList = new ArrayList<>();
    /**
     * Built once in the constructor with pending purchases enabled and this object as the purchase
     * listener, so Utils.getActivity must return a usable context by the first getInstance call.
     */
    private final BillingClient billingClient;
    /**
     * Product of the purchase started by pay. It picks the matching purchase out of
     * onPurchasesUpdated and is passed along when that flow fails.
     */
    private ProductDetails currentProductDetails;

    private StorePayment() {
        billingClient = BillingClient.newBuilder(Utils.getActivity()).enablePendingPurchases().setListener(this).build();
    }

    public static StorePayment getInstance() {
        if (instance == null) {
            instance = new StorePayment();
        }
        return instance;
    }

    /**
     * checkItemInStore reports through one of these two methods, with either the details of the
     * requested item or an error message.
     */
    public interface StorePaymentCheckListener {
        void checkItemSuccess(ProductDetails productDetails);

        void checkItemFail(String errorMessage);
    }

    /**
     * Outcome of a purchase flow or an owned-purchase check. paySkip is used for a purchased item
     * that has no account id or no order id, which is then neither acknowledged nor delivered.
     */
    public interface StorePaymentPayListener {
        void paySuccess(Purchase purchase, ProductDetails productDetails, PurchaseFrom purchaseFrom);

        void payFail(Purchase purchase, ProductDetails productDetails, String errorMessage, boolean isPending, PurchaseFrom purchaseFrom);

        void paySkip(Purchase purchase, PurchaseFrom purchaseFrom);
    }

    /**
     * Callback for setup. onSuccess receives the connected client, and onError receives the
     * message from a failed setup or a lost connection.
     */
    public interface GoogleServiceInitListener {
        void onSuccess(BillingClient billingClient);

        void onError(String errorMessage);
    }

    /**
     * Called once for each purchase after acknowledgement is done, skipped or failed. It receives
     * null when acknowledgePurchase gets an empty list.
     */
    public interface AcknowledgePurchaseListener {
        void onComplete(Purchase purchase);
    }

    public interface QueryPurchasesListener {
        void onComplete(List<Purchase> purchases);
    }

    /**
     * Outcome for one purchase inside handlePurchaseItem. onNext means the purchase is delivered,
     * onFailed means it is missing or pending, and onSkip means it lacks an account id or an order
     * id.
     */
    public interface PurchaseUpdateListener {
        void onNext(Purchase purchase, ProductDetails productDetails, PurchaseFrom purchaseFrom);

        void onFailed(Purchase purchase, ProductDetails productDetails, String errorMessage, boolean isPending, PurchaseFrom purchaseFrom);

        void onSkip(Purchase purchase, String errorMessage, PurchaseFrom purchaseFrom);
    }

    /**
     * Adds onComplete, which handlePurchasesList fires after the per-purchase callbacks for its
     * origin have run.
     */
    public interface PurchaseListUpdateListener extends PurchaseUpdateListener {
        void onComplete(PurchaseFrom purchaseFrom);
    }

    /**
     * Private callback for the product-details lookup. The list variant fires first, and then,
     * when an item id was requested, either the single-product variant or onFailed.
     */
    private interface QueryListener {
        void onFailed(String errorMessage);

        void onSuccessWithProductDetails(ProductDetails productDetails);

        void onSuccessWithProductDetailsList(List<ProductDetails> productDetailsList);
    }

    /**
     * Looks for an already owned purchase of the given product and reports it as paid, failed or
     * skipped. Any origin other than RESUME_APP is mapped to INVENTORY_STORE, so
     * handlePurchasesList matches only this product instead of walking every purchase. The
     * onComplete callback does nothing, so the pay fields set by pay are left untouched.
     */
    public void checkItemNonConsume(ProductDetails productDetails, final PurchaseFrom purchaseFrom, StorePaymentPayListener storePaymentPayListener) {
        setup(new GoogleServiceInitListener() {
            @Override
            public void onSuccess(BillingClient billingClient) {
                queryPurchasesAsync(purchases ->
                        handlePurchasesList(purchases, productDetails,
                                purchaseFrom != PurchaseFrom.RESUME_APP ? PurchaseFrom.INVENTORY_STORE : purchaseFrom,
                                new PurchaseListUpdateListener() {
                                    @Override
                                    public void onNext(Purchase purchase, ProductDetails productDetails, PurchaseFrom purchaseFrom) {
                                        storePaymentPayListener.paySuccess(purchase, productDetails, purchaseFrom);
                                    }

                                    @Override
                                    public void onFailed(Purchase purchase, ProductDetails productDetails, String errorMessage, boolean isPending, PurchaseFrom purchaseFrom) {
                                        storePaymentPayListener.payFail(purchase, productDetails, errorMessage, isPending, purchaseFrom);
                                    }

                                    @Override
                                    public void onSkip(Purchase purchase, String errorMessage, PurchaseFrom purchaseFrom) {
                                        storePaymentPayListener.paySkip(purchase, purchaseFrom);
                                    }

                                    @Override
                                    public void onComplete(PurchaseFrom purchaseFrom) {
                                    }
                                }));
            }

            @Override
            public void onError(String errorMessage) {
                //Do nothing
            }
        });
    }

    /**
     * Runs the listener once the billing client is connected. A ready client calls it right away.
     * Otherwise the listener is queued and only the first queued caller starts the connection. For
     * example, three setup calls made during one connection attempt lead to one startConnection
     * and then three onSuccess or three onError calls. A null listener is ignored.
     */
    private void setup(GoogleServiceInitListener serviceInitListener) {
        if (serviceInitListener == null || billingClient == null) {
            return;
        }
        if (billingClient.isReady()) {
            createBillingClientSuccess(billingClient, serviceInitListener);
            return;
        }
        // The listener is queued before the in-flight check, so callers that arrive while a
        // connection is starting are answered by that attempt's callback.
        serviceInitListenersList.add(serviceInitListener);
        if (isInitBillingClient) {
            return;
        }
        // Set before startConnection and reset in both callbacks, so a later setup can try again
        // after a failed setup or a disconnect.
        isInitBillingClient = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                isInitBillingClient = false;
                // Any non-OK setup code fails every queued listener with the same not-signed-in
                // message, whatever the real code was; the real code appears only in the log.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    String errorMessage = ErrorCode.NOT_SIGN_IN_GOOGLE_PLAY_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.notSignInGooglePlay));
                    Utils.printLog("GoogleIAPService: Problem setting up in-app billing: " + errorMessage + " response code: " + billingResult.getResponseCode());
                    createBillingClientError(errorMessage);
                    return;
                }
                // isBillingClientValidate returns true when the client is null or not ready, so
                // this branch fails the queue if the client still reports not ready after an OK
                // setup.
                if (isBillingClientValidate(billingClient)) {
                    Utils.printLog("GoogleIAPService: billingClient == null");
                    createBillingClientError("billingClient == null");
                    return;
                }
                // serviceInitListener is already in the queue at this point, so
                // createBillingClientSuccess calls it only once, from its loop.
                createBillingClientSuccess(billingClient, serviceInitListener);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // After a successful setup the queue was cleared, so this error reaches only
                // listeners queued since then. A later setup reconnects because isReady is false.
                isInitBillingClient = false;
                createBillingClientError("onBillingServiceDisconnected");
            }
        });
    }

    /**
     * On the UI thread, calls every queued listener, then also calls the given one if it was not
     * among them. That covers the direct path from setup on a ready client, where the listener was
     * never queued. The queue is cleared afterwards so no listener is called twice.
     */
    private void createBillingClientSuccess(BillingClient billingClient, GoogleServiceInitListener serviceInitListener) {
        PaymentUtils.runOnUI(() -> {
            boolean isNotExist = true;
            for (GoogleServiceInitListener listener : serviceInitListenersList) {
                if (serviceInitListener == listener) isNotExist = false;
                listener.onSuccess(billingClient);
            }
            if (isNotExist) {
                serviceInitListener.onSuccess(billingClient);
            }
            serviceInitListenersList.clear();
        });
    }

    /**
     * Fails and clears every queued listener on the UI thread. The listener that started the
     * connection was queued before startConnection, so it is reached as well.
     */
    private void createBillingClientError(String errorMessage) {
        PaymentUtils.runOnUI(() -> {
            for (GoogleServiceInitListener listener : serviceInitListenersList) {
                Utils.printLog("GoogleIAPService: createBillingClientError: " + listener + " with message: " + errorMessage);
                listener.onError(errorMessage);
            }
            serviceInitListenersList.clear();
        });
    }

    /**
     * Acknowledges each purchase in turn, with one onComplete per purchase. A null or empty list
     * gives a single onComplete(null). A null listener stops everything, including the
     * acknowledgement itself, which is why callers pass empty lambdas.
     */
    public void acknowledgePurchase(List<Purchase> purchases, AcknowledgePurchaseListener acknowledgePurchaseResponseListener) {
        if (acknowledgePurchaseResponseListener == null) {
            return;
        }
        if (Utils.hasItems(purchases)) {
            for (Purchase purchase : purchases) {
                acknowledgePurchase(purchase, acknowledgePurchaseResponseListener);
            }
        } else {
            acknowledgePurchaseResponseListener.onComplete(null);
        }
    }

    /**
     * Acknowledges one purchase only if it is PURCHASED, has an account id and an order id, and is
     * not yet acknowledged. Every other case calls onComplete at once without contacting the
     * store. The billing result is only logged, so the listener is called the same way whether
     * acknowledgement succeeded or failed. The purchase must not be null.
     */
    public void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseListener acknowledgePurchaseResponseListener) {
        if (acknowledgePurchaseResponseListener == null) {
            return;
        }
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // The account id is whatever was set on the billing flow that produced the purchase.
            // An empty value leaves the purchase unacknowledged.
            String obfuscatedAccountId = purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
            if (Utils.isTextEmpty(obfuscatedAccountId)) {
                acknowledgePurchaseResponseListener.onComplete(purchase);
                return;
            }
            // A purchase without an order id is also completed without acknowledgement.
            if (Utils.isTextEmpty(purchase.getOrderId())) {
                acknowledgePurchaseResponseListener.onComplete(purchase);
                return;
            }
            if (!purchase.isAcknowledged()) {
                // The params are built before setup, so the connection callback only has to send
                // them.
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                Utils.printLog("GoogleIAPService: Start acknowledgePurchase item: " + purchase.getProducts());
                setup(new GoogleServiceInitListener() {
                    @Override
                    public void onSuccess(BillingClient billingClient) {
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                            Utils.printLog("GoogleIAPService: End acknowledgePurchase Success item: " + purchase.getProducts() + " message: " + billingResult);
                            PaymentUtils.runOnUI(() -> acknowledgePurchaseResponseListener.onComplete(purchase));
                        });
                    }

                    // A connection failure still completes the listener with the purchase, so
                    // callers cannot tell this case apart from a sent acknowledgement.
                    @Override
                    public void onError(String errorMessage) {
                        Utils.printLog("GoogleIAPService: End acknowledgePurchase Success item: " + purchase.getProducts() + " with message: " + errorMessage);
                        PaymentUtils.runOnUI(() -> acknowledgePurchaseResponseListener.onComplete(purchase));
                    }
                });
            } else {
                Utils.printLog("GoogleIAPService: Ignore acknowledgePurchase item: " + purchase.getProducts() + " acknowledgePurchase: " + purchase.isAcknowledged());
                acknowledgePurchaseResponseListener.onComplete(purchase);
            }
        } else {
            // Any state other than PURCHASED, such as PENDING, is completed without
            // acknowledgement.
            Utils.printLog("GoogleIAPService: acknowledgePurchase item: " + purchase.getProducts() + " is Pending");
            acknowledgePurchaseResponseListener.onComplete(purchase);
        }
    }

    /**
     * Reports the first owned in-app purchase whose order id and developer payload are both empty.
     * A connection error reaches onQueryFail as an Error that carries the message.
     */
    public void queryRewardItem(QueryRewardItemListener queryRewardItemListener) {
        setup(new GoogleServiceInitListener() {
            @Override
            public void onSuccess(BillingClient billingClient) {
                queryPurchasesAsync(purchases -> {
                    Purchase purchaseReturn = null;
                    for (Purchase purchase : purchases) {
                        if (purchase.getOrderId().isEmpty() && purchase.getDeveloperPayload().isEmpty()) {
                            purchaseReturn = purchase;
                            break;
                        }
                    }
                    // purchaseReturn stays null when no purchase matches, and that null goes to
                    // onQuerySuccess rather than being treated as a failure.
                    queryRewardSuccess(purchaseReturn, queryRewardItemListener);
                });
            }

            @Override
            public void onError(String errorMessage) {
                queryRewardError(errorMessage, queryRewardItemListener);
            }
        });
    }

    /**
     * Lists the owned purchases of type INAPP only, so subscriptions are not included, and hands
     * them to the listener on the UI thread. A client that is not ready and a connection error
     * both produce an empty list, so callers cannot tell "no purchases" from "could not ask".
     */
    public void queryPurchasesAsync(QueryPurchasesListener queryPurchasesListener) {
        setup(new GoogleServiceInitListener() {
            @Override
            public void onSuccess(BillingClient billingClient) {
                // Checks readiness again, since the connection can drop between setup and this
                // callback.
                if (isBillingClientValidate(billingClient)) {
                    queryPurchasesListener.onComplete(new ArrayList<>());
                    return;
                }
                QueryPurchasesParams queryPurchasesParams =
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build();
                Utils.printLog("GoogleIAPService: Start queryPurchasesAsync");
                // The result code is not checked; whatever list the library returns is passed on
                // as it is.
                billingClient.queryPurchasesAsync(queryPurchasesParams, (result, list) -> {
                    Utils.printLog("GoogleIAPService: End queryPurchasesAsync");
                    PaymentUtils.runOnUI(() -> queryPurchasesListener.onComplete(list));
                });
            }

            @Override
            public void onError(String errorMessage) {
                queryPurchasesListener.onComplete(new ArrayList<>());
            }
        });
    }

    /**
     * Wraps the message in a java.lang.Error on the UI thread. A null listener drops it.
     */
    private void queryRewardError(String errorCode, QueryRewardItemListener queryRewardItemListener) {
        if (queryRewardItemListener == null) {
            return;
        }
        PaymentUtils.runOnUI(() -> {
            Error error = new Error(errorCode);
            queryRewardItemListener.onQueryFail(error);
        });
    }

    private void queryRewardSuccess(Purchase purchase, QueryRewardItemListener queryRewardItemListener) {
        if (queryRewardItemListener == null) {
            return;
        }
        PaymentUtils.runOnUI(() -> queryRewardItemListener.onQuerySuccess(purchase));
    }

    /**
     * Looks up one product by the item id from paymentInfo and reports either its details or an
     * error message. The list callback from the private overload is not needed here and does
     * nothing.
     */
    public void checkItemInStore(PaymentInfo paymentInfo, StorePaymentCheckListener storePaymentListener) {
        setup(new GoogleServiceInitListener() {
            @Override
            public void onSuccess(BillingClient billingClient) {
                List<String> skuIds = new ArrayList<>();
                skuIds.add(paymentInfo.getItemID());
                checkItemInStore(billingClient, skuIds, paymentInfo.getItemID(), new QueryListener() {
                    @Override
                    public void onSuccessWithProductDetails(ProductDetails productDetails) {
                        storePaymentListener.checkItemSuccess(productDetails);
                    }

                    @Override
                    public void onSuccessWithProductDetailsList(List<ProductDetails> productDetailsList) {

                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        storePaymentListener.checkItemFail(errorMessage);
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                storePaymentListener.checkItemFail(errorMessage);
            }
        });
    }

    /**
     * Opens the store purchase screen for one product and tags it with the order number as its
     * account id. The product and listener are stored in fields before setup because the result
     * arrives later in onPurchasesUpdated, not here. A second pay call before that result replaces
     * both fields. This method reports only a connection failure, as payFail with no purchase and
     * origin OWNER.
     */
    public void pay(final ProductDetails productDetails, final OrderEntity orderEntity, StorePaymentPayListener storePaymentPayListener) {
        this.currentProductDetails = productDetails;
        this.storePaymentPayListener = storePaymentPayListener;

        setup(new GoogleServiceInitListener() {
            @Override
            public void onSuccess(BillingClient billingClient) {

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build());

                // For example, order number 1024 becomes the account id "1024". handlePurchaseItem
                // and acknowledgePurchase later require this value to be non-empty before they
                // deliver or acknowledge the purchase.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(String.valueOf(orderEntity.orderNumber))
                        .build();
                // The BillingResult returned by launchBillingFlow is not checked, so the caller
                // learns about a launch error only if onPurchasesUpdated reports one.
                billingClient.launchBillingFlow(Utils.getActivity(), billingFlowParams);
            }

            @Override
            public void onError(String errorMessage) {
                storePaymentPayListener.payFail(null, productDetails, errorMessage, false, PurchaseFrom.OWNER);
            }
        });
    }

    /**
     * Consumes the first owned purchase whose product list contains itemID. An empty id returns
     * without any callback. If no owned purchase matches, the listener is never called.
     */
    public void consumeItem(String itemID, ConsumeResponseListener mConsumeFinishedListener) {
        if (Utils.isTextEmpty(itemID)) {
            return;
        }
        setup(new GoogleServiceInitListener() {
            @Override
            public void onSuccess(BillingClient billingClient) {
                queryPurchasesAsync(purchases -> {
                    for (Purchase purchase : purchases) {
                        if (purchase.getProducts().contains(itemID)) {
                            consumeItem(purchase, mConsumeFinishedListener);
                            break;
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                consumeResult(null, errorMessage, mConsumeFinishedListener);
            }
        });
    }

    /**
     * Consumes one purchase by its token and passes the library's result and token to the listener
     * on the UI thread. A null purchase returns without a callback.
     */
    public void consumeItem(Purchase purchase, ConsumeResponseListener mConsumeFinishedListener) {
        if (purchase == null) {
            return;
        }
        setup(new GoogleServiceInitListener() {
            @Override
            public void onSuccess(BillingClient billingClient) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                Utils.printLog("GoogleIAPService: Start Consume itemID: " + purchase.getProducts());
                billingClient.consumeAsync(consumeParams, (result, purchaseToken) -> {
                    Utils.printLog("GoogleIAPService: End Consume itemID: " + purchase.getProducts() + " result: " + purchaseToken);
                    consumeResult(result, purchaseToken, mConsumeFinishedListener);
                });
            }

            @Override
            public void onError(String errorMessage) {
                consumeResult(null, errorMessage, mConsumeFinishedListener);
            }
        });
    }

    /**
     * Delivers the consume outcome on the UI thread. Without a BillingResult, as after a
     * connection error, a newly built one is passed and the error message travels in the token
     * argument.
     */
    private void consumeResult(BillingResult billingResult, String outToken, ConsumeResponseListener mConsumeFinishedListener) {
        if (mConsumeFinishedListener == null) {
            return;
        }
        PaymentUtils.runOnUI(() -> mConsumeFinishedListener.onConsumeResponse(billingResult == null ? new BillingResult() : billingResult, outToken));
    }

    /**
     * Queries in-app details for every id in moreSkuIds and reports on the UI thread. A non-empty
     * result always goes to onSuccessWithProductDetailsList first. Then, if itemId is set,
     * onSuccessWithProductDetails gets the matching entry, or onFailed gets a not-found message.
     * For example, ids [a, b] with itemId b and details returned only for a give the list callback
     * with [a] and then onFailed. With itemId null, only the list callback fires.
     */
    private void checkItemInStore(BillingClient billingClient, List<String> moreSkuIds, String itemId, QueryListener queryListener) {
        if (isBillingClientValidate(billingClient)) {
            String errorMessage = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
            queryListener.onFailed(errorMessage);
            return;
        }

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i = 0; i < moreSkuIds.size(); i++) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(moreSkuIds.get(i))
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        Utils.printLog("GoogleIAPService: Start check item in store, moreSkuIds: " + moreSkuIds + " itemID: " + itemId);

        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            // Readiness is checked again inside the callback because the connection can drop while
            // the query runs. A null result is handled the same way.
            if (isBillingClientValidate(billingClient) || billingResult == null) {
                String errorMessage = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
                PaymentUtils.runOnUI(() -> queryListener.onFailed(errorMessage));
                return;
            }
            if (Utils.hasItems(productDetailsList)) {
                Utils.printLog("GoogleIAPService: End check item in store successful, moreSkuIds: " + moreSkuIds + " itemID: " + itemId
                        + " , detail: " + TextUtils.join(", ", productDetailsList));

                PaymentUtils.runOnUI(() -> queryListener.onSuccessWithProductDetailsList(productDetailsList));

                ProductDetails productDetails = getSkuDetails(itemId, productDetailsList);
                if (productDetails != null) {
                    PaymentUtils.runOnUI(() -> queryListener.onSuccessWithProductDetails(productDetails));
                } else if (itemId != null) {
                    String errorMessage = ErrorCode.ITEM_NOT_FOUND_CHECK_ITEM_FROM_STORE_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.productNotFoundMessage));
                    PaymentUtils.runOnUI(() -> queryListener.onFailed(errorMessage));
                }
            } else {
                // An empty or null details list fails with not-found whether or not itemId was
                // given.
                Utils.printLog("GoogleIAPService: productDetailsList is empty");
                String errorMessage = ErrorCode.ITEM_NOT_FOUND_CHECK_ITEM_FROM_STORE_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.productNotFoundMessage));
                PaymentUtils.runOnUI(() -> queryListener.onFailed(errorMessage));
            }
        });
    }

    /**
     * Returns true when the client is null or not connected, so every caller takes its error path
     * on true.
     */
    private boolean isBillingClientValidate(BillingClient billingClient) {
        return billingClient == null || !billingClient.isReady();
    }

    /**
     * Linear search by exact product id. It returns null when no entry matches, which includes a
     * null itemID, because equals(null) is false.
     */
    private ProductDetails getSkuDetails(String itemID, List<ProductDetails> productDetailsList) {
        for (ProductDetails productDetails : productDetailsList) {
            if (productDetails.getProductId().equals(itemID)) {
                return productDetails;
            }
        }
        return null;
    }

    /**
     * Receives every purchase update from the billing client. With no pending pay call the
     * purchases are only acknowledged. Otherwise cancel, already-owned and generic error codes
     * become payFail, and a null list becomes a not-found failure. A list without the current
     * product is acknowledged and ignored, and the pay listener keeps waiting. Only a list that
     * contains the current product goes through handlePurchasesList with origin OWNER, and its
     * completion clears the pay state.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (storePaymentPayListener == null) {
            Utils.printLog("GoogleIAPService: Purchase onPurchasesUpdated but no listener");
            // The empty lambda is required, because acknowledgePurchase does nothing at all when
            // its listener is null.
            acknowledgePurchase(purchases, purchase -> {
            });
            return;
        }
        // currentItemId is used only in the log message below.
        String currentItemId = currentProductDetails != null ? currentProductDetails.getProductId() : "";
        String errorMessage;
        String billingResultString = "";
        // These three codes end the flow with payFail but keep storePaymentPayListener and
        // currentProductDetails set, so a later update still reaches the same listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            errorMessage = ErrorCode.PAYMENT_CANCEL_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.purcharseCancelMessage));
            storePaymentPayListener.payFail(null, this.currentProductDetails, errorMessage, false, PurchaseFrom.OWNER);
            return;
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Utils.printLog("GoogleIAPService: Item already owner");
            errorMessage = ErrorCode.HAS_SUBSCRIPTION_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.itemHasSubcription));
            storePaymentPayListener.payFail(null, this.currentProductDetails, errorMessage, false, PurchaseFrom.OWNER);
            return;
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
            Utils.printLog("GoogleIAPService: Billing error");
            errorMessage = ErrorCode.PURCHASE_FAILED_WITH_BILLING_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.purchase_failed));
            storePaymentPayListener.payFail(null, this.currentProductDetails, errorMessage, false, PurchaseFrom.OWNER);
            return;
        } else if (billingResult != null) {
            billingResultString = billingResult.toString();
        }
        if (purchases == null) {
            errorMessage = ErrorCode.ITEM_NOT_FOUND_PURCHASE_ITEM_FROM_STORE_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.productNotFoundMessage));
            storePaymentPayListener.payFail(null, this.currentProductDetails, errorMessage, false, PurchaseFrom.OWNER);
            return;
        }
        String purchaseString = TextUtils.join(", ", purchases);

        // getPurchase also returns null when currentProductDetails is null, so in that case the
        // update is only acknowledged.
        if (getPurchase(purchases, currentProductDetails) == null) {
            acknowledgePurchase(purchases, purchase -> {
            });
            Utils.printLog("GoogleIAPService: Purchase onPurchasesUpdated but not OWNER, current itemID: " + currentItemId + " " + billingResultString + ", purchase: " + purchaseString);
            return;
        }

        Utils.printLog("GoogleIAPService: Purchase finished: " + billingResultString + ", purchase: " + purchaseString);
        // The client is checked before handlePurchasesList, because delivery there depends on
        // acknowledgePurchase and, without product details, on a store query.
        if (isBillingClientValidate(billingClient)) {
            errorMessage = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
            storePaymentPayListener.payFail(null, currentProductDetails, errorMessage, false, PurchaseFrom.OWNER);
            return;
        }
        handlePurchasesList(purchases, currentProductDetails, PurchaseFrom.OWNER, new PurchaseListUpdateListener() {
            @Override
            public void onNext(Purchase purchase, ProductDetails productDetails, PurchaseFrom purchaseFrom) {
                storePaymentPayListener.paySuccess(purchase, productDetails, purchaseFrom);
            }

            @Override
            public void onFailed(Purchase purchase, ProductDetails productDetails, String errorMessage, boolean isPending, PurchaseFrom purchaseFrom) {
                storePaymentPayListener.payFail(purchase, productDetails, errorMessage, isPending, purchaseFrom);
            }

            @Override
            public void onSkip(Purchase purchase, String errorMessage, PurchaseFrom purchaseFrom) {
                storePaymentPayListener.paySkip(purchase, purchaseFrom);
            }

            @Override
            public void onComplete(PurchaseFrom purchaseFrom) {
                // Clearing both fields ends the pay flow, so the next update that does not come
                // from a pay call takes the acknowledge-only branch.
                currentProductDetails = null;
                storePaymentPayListener = null;
            }
        });
    }

    /**
     * Logs the purchase's products and state, or the product id when there is no purchase, and
     * then forwards the failure. purchaseFrom must not be null because its name is logged.
     */
    private void handlePurchaseOnFailed(Purchase purchase, ProductDetails productDetails, String errorMessage, boolean isPending, PurchaseFrom purchaseFrom, PurchaseListUpdateListener purchaseListUpdateListener) {
        StringBuilder log = new StringBuilder();
        log.append("GoogleIAPService: ").append("handle purchase onFailed,");
        if (purchase != null) {
            log.append(" purchase: ").append(purchase.getProducts())
                    .append(" is PURCHASED: ").append(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED);
        } else if (productDetails != null) {
            log.append(" itemID: ").append(productDetails.getProductId());
        }
        log.append(" from: ").append(purchaseFrom.name());
        log.append(" with message: ").append(errorMessage);
        Utils.printLog(log.toString());
        purchaseListUpdateListener.onFailed(purchase, productDetails, errorMessage, isPending, purchaseFrom);
    }

    /**
     * Logs the delivered purchase and its origin, then forwards to onNext. Both purchase and
     * purchaseFrom must be non-null.
     */
    private void handlePurchaseOnNext(Purchase purchase, ProductDetails productDetails, PurchaseFrom purchaseFrom, PurchaseListUpdateListener purchaseListUpdateListener) {
        StringBuilder log = new StringBuilder();
        log.append("GoogleIAPService: ").append("handle purchase onNext, ")
                .append("purchase: ").append(purchase.getProducts())
                .append(" is PURCHASED: ").append(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                .append(" from: ").append(purchaseFrom.name());
        Utils.printLog(log.toString());
        purchaseListUpdateListener.onNext(purchase, productDetails, purchaseFrom);
    }

    /**
     * Logs the skipped purchase with its reason, then forwards it. Both purchase and purchaseFrom
     * must be non-null.
     */
    private void handlePurchaseOnSkip(Purchase purchase, String errorMessage, PurchaseFrom purchaseFrom, PurchaseListUpdateListener purchaseListUpdateListener) {
        StringBuilder log = new StringBuilder();
        log.append("GoogleIAPService: ").append("handle purchase onSkip, ")
                .append("purchase: ").append(purchase.getProducts())
                .append(" is PURCHASED: ").append(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                .append(" from: ").append(purchaseFrom.name())
                .append(" with message: ").append(errorMessage);
        Utils.printLog(log.toString());
        purchaseListUpdateListener.onSkip(purchase, errorMessage, purchaseFrom);
    }

    /**
     * Logs the origin and fires onComplete, which for a pay flow is where the pay fields are
     * cleared.
     */
    private void handlePurchaseOnComplete(PurchaseFrom purchaseFrom, PurchaseListUpdateListener purchaseListUpdateListener) {
        Utils.printLog("GoogleIAPService: handle purchase onComplete, from: " + purchaseFrom.name());
        purchaseListUpdateListener.onComplete(purchaseFrom);
    }

    /**
     * Routes a purchase list by its origin. INVENTORY_STORE and OWNER handle only the purchase
     * that matches productDetails and then complete once. RESUME_APP handles every purchase and
     * completes after all have answered. An empty list fails with not-found and then completes.
     * Any other origin does nothing, not even complete. purchases must not be null because its
     * size is logged first.
     */
    private void handlePurchasesList(List<Purchase> purchases, ProductDetails productDetails, PurchaseFrom purchaseFrom, PurchaseListUpdateListener purchaseListUpdateListener) {
        Utils.printLog("GoogleIAPService: handlePurchasesList purchases.size: " + purchases.size() + " from: " + purchaseFrom.name());
        if (Utils.hasItems(purchases)) {
            switch (purchaseFrom) {
                case INVENTORY_STORE:
                case OWNER:
                    // When nothing matches, the purchase is null and handlePurchaseItem reports
                    // not-found for the product, or a not-in-list code when productDetails is also
                    // null.
                    Purchase purchase = getPurchase(purchases, productDetails);
                    handlePurchaseItem(purchase, productDetails, purchaseFrom, new PurchaseUpdateListener() {
                        @Override
                        public void onNext(Purchase purchase, ProductDetails productDetails, PurchaseFrom purchaseFrom) {
                            handlePurchaseOnNext(purchase, productDetails, purchaseFrom, purchaseListUpdateListener);
                            handlePurchaseOnComplete(purchaseFrom, purchaseListUpdateListener);
                        }

                        @Override
                        public void onFailed(Purchase purchase, ProductDetails productDetails, String errorMessage, boolean isPending, PurchaseFrom purchaseFrom) {
                            handlePurchaseOnFailed(purchase, productDetails, errorMessage, isPending, purchaseFrom, purchaseListUpdateListener);
                            handlePurchaseOnComplete(purchaseFrom, purchaseListUpdateListener);
                        }

                        @Override
                        public void onSkip(Purchase purchase, String errorMessage, PurchaseFrom purchaseFrom) {
                            handlePurchaseOnSkip(purchase, errorMessage, purchaseFrom, purchaseListUpdateListener);
                            handlePurchaseOnComplete(purchaseFrom, purchaseListUpdateListener);
                        }
                    });
                    break;
                case RESUME_APP:
                    // Completion fires once every purchase has reported back
                    List<Purchase> runPurchases = new ArrayList<>();
                    for (Purchase purchase1 : purchases) {
                        handlePurchaseItem(purchase1, productDetails, purchaseFrom, new PurchaseUpdateListener() {
                            @Override
                            public void onNext(Purchase purchase, ProductDetails productDetails, PurchaseFrom purchaseFrom) {
                                handlePurchaseOnNext(purchase, productDetails, purchaseFrom, purchaseListUpdateListener);
                                checkComplete(purchase);
                            }

                            @Override
                            public void onFailed(Purchase purchase, ProductDetails productDetails, String errorMessage, boolean isPending, PurchaseFrom purchaseFrom) {
                                handlePurchaseOnFailed(purchase, productDetails, errorMessage, isPending, purchaseFrom, purchaseListUpdateListener);
                                checkComplete(purchase);
                            }

                            @Override
                            public void onSkip(Purchase purchase, String errorMessage, PurchaseFrom purchaseFrom) {
                                handlePurchaseOnSkip(purchase, errorMessage, purchaseFrom, purchaseListUpdateListener);
                                checkComplete(purchase);
                            }

                            // Each callback adds one entry, so with three purchases the third
                            // callback, in whatever order the callbacks arrive, triggers
                            // completion.
                            private void checkComplete(Purchase purchase) {
                                runPurchases.add(purchase);
                                if (runPurchases.size() == purchases.size()) {
                                    handlePurchaseOnComplete(purchaseFrom, purchaseListUpdateListener);
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        } else {
            String errorMessage = ErrorCode.ITEM_NOT_FOUND_PURCHASE_ITEM_FROM_STORE_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.productNotFoundMessage));
            handlePurchaseOnFailed(null, productDetails, errorMessage, false, purchaseFrom, purchaseListUpdateListener);
            handlePurchaseOnComplete(purchaseFrom, purchaseListUpdateListener);
        }
    }

    /**
     * Decides the outcome for one purchase. A null purchase gives onFailed with not-found when
     * product details are known, and with a not-in-list code otherwise. A purchased item with both
     * an account id and an order id is acknowledged and then reported through onNext. A purchased
     * item missing either id gets onSkip with no acknowledgement. Any other state gives onFailed
     * with isPending set to true.
     */
    private void handlePurchaseItem(Purchase purchase, ProductDetails productDetails, PurchaseFrom purchaseFrom, PurchaseUpdateListener purchaseUpdateListener) {
        if (purchase == null) {
            if (productDetails != null) {
                String errorMessage = ErrorCode.ITEM_NOT_FOUND_CHECK_ITEM_FROM_STORE_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.productNotFoundMessage));
                purchaseUpdateListener.onFailed(null, productDetails, errorMessage, false, purchaseFrom);
            } else {
                String errorMessage = ErrorCode.PURCHASE_FAILED_NOT_CONTAIN_PURCHASE_LIST_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.purchase_failed));
                purchaseUpdateListener.onFailed(null, null, errorMessage, false, purchaseFrom);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            String obfuscatedAccountId = purchase.getAccountIdentifiers() != null ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : "";
            if (Utils.isTextEmpty(obfuscatedAccountId)) {
                purchaseUpdateListener.onSkip(purchase, "itemID empty", purchaseFrom);
            } else if (Utils.isTextEmpty(purchase.getOrderId())) {
                purchaseUpdateListener.onSkip(purchase, "orderID empty", purchaseFrom);
            } else {
                if (productDetails != null) {
                    Utils.printLog("GoogleIAPService: Billing Successfully: " + productDetails.getProductId());
                    // onNext waits for acknowledgePurchase, which calls back even when
                    // acknowledgement fails or is skipped.
                    StorePayment.getInstance().acknowledgePurchase(purchase, acknowledgePurchase -> {
                        purchaseUpdateListener.onNext(purchase, productDetails, purchaseFrom);
                    });
                } else {
                    // Without product details, as in RESUME_APP, the details are fetched from the
                    // store for the purchase's own product ids. With itemId null, only the list
                    // callback or onFailed can fire.
                    setup(new GoogleServiceInitListener() {
                        @Override
                        public void onSuccess(BillingClient billingClient) {
                            checkItemInStore(billingClient, purchase.getProducts(), null, new QueryListener() {
                                @Override
                                public void onSuccessWithProductDetails(ProductDetails productDetails) {
                                }

                                @Override
                                public void onSuccessWithProductDetailsList(List<ProductDetails> productDetailsList) {
                                    // Acknowledges and reports onNext once for each returned
                                    // details entry, each time passing that entry as the product.
                                    for (ProductDetails productDetails : productDetailsList) {
                                        StorePayment.getInstance().acknowledgePurchase(purchase, acknowledgePurchase -> {
                                            purchaseUpdateListener.onNext(purchase, productDetails, purchaseFrom);
                                        });
                                    }
                                }

                                @Override
                                public void onFailed(String errorMessage) {
                                    purchaseUpdateListener.onFailed(purchase, null, errorMessage, false, purchaseFrom);
                                }
                            });
                        }

                        @Override
                        public void onError(String errorMessage) {
                            purchaseUpdateListener.onFailed(purchase, null, errorMessage, false, purchaseFrom);
                        }
                    });
                }
            }
        } else {
            // For a resume, a purchase that is not PURCHASED is logged with its raw JSON before it
            // fails.
            if (purchaseFrom == PurchaseFrom.RESUME_APP) {
                Utils.printLog("GoogleIAPService: purchase " + purchase.getProducts()
                        + " is PURCHASED: " + (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                        + " from: " + purchaseFrom.name() + " detail: " + purchase.getOriginalJson());
            }
            String errorMessage = ErrorCode.PRODUCT_IS_PENDING_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.productIsPending));
            // isPending true lets callers tell a pending purchase apart from other failures.
            purchaseUpdateListener.onFailed(purchase, productDetails, errorMessage, true, purchaseFrom);
        }
    }

    /**
     * Returns the first purchase whose product list contains the product's id, logging each
     * purchase checked up to the match. It returns null for an empty or null list or for null
     * details.
     */
    private Purchase getPurchase(List<Purchase> purchases, ProductDetails productDetails) {
        Purchase purchase = null;
        if (Utils.hasItems(purchases) && productDetails != null) {
            for (Purchase item : purchases) {
                Utils.printLog("GoogleIAPService: purchase " + item.getProducts()
                        + " is PURCHASED: " + (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                        + " detail: " + item.getOriginalJson());
                if (item.getProducts().contains(productDetails.getProductId())) {
                    purchase = item;
                    break;
                }
            }
        }
        return purchase;
    }
}

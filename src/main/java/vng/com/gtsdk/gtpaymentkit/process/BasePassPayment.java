/*
 * Drives the server side of Google Play purchases: creating an order before a purchase, verifying
 * a purchase receipt, and registering a reward purchase. createOrder and verifyReward each send
 * one signed request and report the outcome to the caller's listener. Receipt verification runs
 * verifyReceipt, then startVerifyReceipt, then either verifySuccess or verifyFail. These steps
 * share state through the StackReceiptInfo singleton: a receipt sits in its verify list while its
 * request is in flight and leaves it on either outcome. Failures judged retryable are handed to
 * RetryReceipt, which queues them for a later attempt.
 */
package vng.com.gtsdk.gtpaymentkit.process;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.RewardInfo;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;
import vng.com.gtsdk.gtiapkit.R;
import vng.com.gtsdk.gtpaymentkit.adapter.PaymentAdapter;
import vng.com.gtsdk.gtpaymentkit.helper.PaymentUtils;
import vng.com.gtsdk.gtpaymentkit.listener.CreateOrderCallback;
import vng.com.gtsdk.gtpaymentkit.listener.VerifyCallback;
import vng.com.gtsdk.gtpaymentkit.model.OrderEntity;
import vng.com.gtsdk.gtpaymentkit.model.ReceiptInfo;

public class BasePassPayment {
    private static BasePassPayment instance;
    /**
     * Server returnCode that means a receipt was accepted; any other value goes to verifyFail.
     */
    private int SUCCESS = 1;

    /**
     * The shared instance is created lazily as a PassPayment, so callers get that subclass's
     * startVerifyReceipt override.
     */
    public static BasePassPayment getInstance() {
        if(instance == null)
            instance = new PassPayment();
        return instance;
    }
    private void BasePaymentAdapter(){

    }
    public final void createOrder(PaymentInfo info, ProductDetails itemDetails, CreateOrderCallback createOrderCallback)
    {
        Utils.printLog("GoogleIAPService: Start createOrder " + info.toJsonString() + " " + itemDetails.toString());
        // Only products with a one-time purchase offer can be priced here; without one, no request
        // is sent and the callback fails with the network error message.
        ProductDetails.OneTimePurchaseOfferDetails defaultOfferDetails = itemDetails.getOneTimePurchaseOfferDetails();

        if(defaultOfferDetails !=null){
            // The price comes from the offer's micro amount, which PaymentUtils converts into the
            // amount string the server receives.
            String priceInVND = PaymentUtils.convertMicroAmountToAmount(defaultOfferDetails.getPriceAmountMicros());

            HashMap<String, String> params = new HashMap<>();
            params.put("clientKey", GTSDK.shared.gameInfo.clientKey);
            params.put("userID", info.getUserID());
            params.put("serverID", info.getServerID());
            params.put("roleID", info.getRoleID());
            params.put("productID", info.getItemID());
            params.put("appTransID", info.getAppTransID());
            params.put("addInfo", info.getAddInfo());
            params.put("paymentGatewayID", "5");
            params.put("paymentPartnerID", "google");
            params.put("pmcID", "playstore");
            params.put("providerID", "playstore");
            params.put("amount", priceInVND);
            params.put("country", GTSDK.shared.gameInfo.country.country_code);
            params.put("currency", defaultOfferDetails.getPriceCurrencyCode());
            params.put("version", "1.0.0");
            params.put("clientVersion", GTSDK.getVersion());
            params.put("ts", System.currentTimeMillis() + "");
            params.put("lang", Utils.getCsLanguage());
            // The signature is built from every entry put above and must stay the last put, so a
            // new parameter has to be added before this line to be covered by it.
            params.put("sig", PaymentUtils.buildSig(params));
            Request.post("https://payments.example/fe/api/billingiap/createOrder", params, new RequestListener() {
                @Override
                public void success(JSONObject jsonObject) {
                    Utils.printLog("GoogleIAPService: End createOrder response :" + jsonObject);

                    // The log call above does not dereference jsonObject, so a null response
                    // reaches this branch and is reported as a failure.
                    if(jsonObject != null){
                        int returnCode = jsonObject.optInt("returnCode");
                        String returnMessage = jsonObject.optString("returnMessage");
                        // returnCode 1 means the order was created; any other code fails with the
                        // server's returnMessage, which optString leaves empty when it is absent.
                        if(returnCode == 1){
                            OrderEntity orderEntity = new OrderEntity();
                            JSONObject orderEntityJson =  jsonObject.optJSONObject("data");
                            // optLong yields 0 when data has no orderNumber, so such a response
                            // still reaches createSuccess, with order number 0.
                            orderEntity.orderNumber = orderEntityJson.optLong("orderNumber");
                            createOrderCallback.createSuccess(orderEntity);
                        }else{
                            createOrderCallback.createFail(returnMessage);
                        }
                    }else{
                        createOrderCallback.createFail("create order failed");
                    }
                }

                @Override
                public void fail(Error err) {
                    Utils.printLog("GoogleIAPService: End createOrder error :" + err.getMessage());
                    createOrderCallback.createFail(err.getMessage());
                }
            });
        }

        else {
            createOrderCallback.createFail(
                    ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage))
            );
        }
    }

    public final void verifyReceipt(ReceiptInfo receiptInfo, VerifyCallback verifyCallback) {
        // The add fails when this receipt is already in either the verify list or the pending
        // list. A receipt already being verified or waiting for a retry is therefore not sent
        // again, and the callback is not called for this attempt.
        boolean isAddSuccess = StackReceiptInfo.getInstance().add("gtVerifyReceipt", receiptInfo);
        Utils.printLog("GoogleIAPService: Add Receipt item: " + receiptInfo.getSkuID() + " to cache: " + isAddSuccess + " details: " + receiptInfo.toJson());
        if(!isAddSuccess) return;

        Utils.printLog("GoogleIAPService: Start verifyReceipt with item: " + receiptInfo.getSkuID() + " details: " + receiptInfo.toJson());

        startVerifyReceipt(receiptInfo, verifyCallback);
    }

    /**
     * This overridable step is the one that sends the receipt; PassPayment overrides it to log
     * before calling this version.
     */
    public void startVerifyReceipt(final ReceiptInfo receiptInfo, final VerifyCallback verifyCallback) {
        Request.post(PaymentAdapter.getWalletRoot(), receiptInfo.getReceiptParams(), new RequestListener() {
            @Override
            public void success(JSONObject data) {
                if (data != null) {
                    try {
                        int returnCode = data.getInt("returnCode");
                        String returnMessage = data.getString("returnMessage");

                        // returnCode 1 succeeds. A code of 0 or less, a missing field, a null body
                        // or a network failure counts as retryable, and a positive code other than
                        // 1 is final. For example, returnCode 2 calls verifyFail with isUpdate
                        // false, while returnCode -1 calls it with true.
                        if (returnCode == SUCCESS) {
                            verifySuccess(receiptInfo, verifyCallback);
                        } else {
                            verifyFail(receiptInfo, returnMessage, returnCode <= 0, verifyCallback);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        verifyFail(receiptInfo, e.getMessage(), true, verifyCallback);
                    }
                } else {
                    verifyFail(receiptInfo, "", true, verifyCallback);
                }
            }

            @Override
            public void fail(Error error) {
                verifyFail(receiptInfo, error.getMessage(), true, verifyCallback);
            }
        });
    }

    protected void verifySuccess(ReceiptInfo receiptInfo, VerifyCallback verifyCallback) {
        StackReceiptInfo.getInstance().remove("gtVerifyReceipt", receiptInfo);
        Utils.printLog("GoogleIAPService: End verifyReceipt Success item: " + receiptInfo.getSkuID());
        verifyCallback.verifySuccess();
    }

    /**
     * The receipt must leave the verify list before updateReceipt runs, because RetryReceipt only
     * queues a receipt that is in neither list; with the steps reversed, no retry would be queued.
     * The callback's second argument is the inverse of isUpdate, so it is true only for a final
     * failure.
     */
    protected void verifyFail(ReceiptInfo receiptInfo, String errorMsg, boolean isUpdate, VerifyCallback verifyCallback) {
        Utils.printLog("GoogleIAPService: End verifyReceipt Error item: " + receiptInfo.getSkuID() + " is Retry: " + isUpdate + " error message: " + errorMsg);
        StackReceiptInfo.getInstance().remove("gtVerifyReceipt", receiptInfo);
        verifyCallback.verifyFail(errorMsg, !isUpdate);
        if (isUpdate) {
            RetryReceipt.getInstance().updateReceipt(receiptInfo);
        }
    }

    /**
     * Registers a reward for a completed purchase using only the purchase's first product ID; a
     * purchase with no products fails as retryable without sending a request.
     */
    public void verifyReward(RewardInfo rewardInfo, Purchase purchase, VerifyRewardListener verifyRewardListener) {
        List<String> skuList = purchase.getProducts();

        if(Utils.hasItems(skuList)) {
            Map<String, Object> requestRewardParam = new HashMap<>();
            requestRewardParam.put("packageID", skuList.get(0));
            requestRewardParam.put("userID", rewardInfo.getUserID());
            requestRewardParam.put("serverID", rewardInfo.getServerID());
            requestRewardParam.put("roleID", rewardInfo.getRoleID());
            requestRewardParam.put("appID", GTSDK.shared.gameInfo.gameID.toLowerCase());
            requestRewardParam.put("transID", rewardInfo.getAppTransID());
            requestRewardParam.put("ts", String.valueOf(System.currentTimeMillis()));
            // The signature covers the fields put so far; embedData is added after it and is not
            // part of the signed set.
            requestRewardParam.put("sig", (PaymentUtils.buildRewardSig(requestRewardParam)));

            JSONObject embedData = new JSONObject();
            try {
                // The raw purchase JSON and its signature travel as embedData; if building that
                // object throws, the request is still sent without embedData.
                embedData.put("receipt", purchase.getOriginalJson());
                embedData.put("receiptsign", purchase.getSignature());
                requestRewardParam.put("embedData", embedData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Request.postURLEncode(PaymentAdapter.URL_REWARD_REGISTRATION, requestRewardParam, new RequestListener() {
                @Override
                public void success(JSONObject response) {
                    try {
                        int returnCode;
                        returnCode = response.getInt("returnCode");
                        // The message is read from returnMessageInLang.en; if that object or key
                        // is missing, the JSONException path reports a final failure with the
                        // network error message.
                        String returnMessage = response.getJSONObject("returnMessageInLang").getString("en");
                        // Code 1 consumes the purchase and succeeds, and -21 also consumes it but
                        // reports a final failure. Any other code reports a final failure and
                        // leaves the purchase unconsumed. The listener is called right away,
                        // without waiting for the consume result.
                        switch (returnCode) {
                            case 1:
                                StorePayment.getInstance().consumeItem(purchase, new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String s) {

                                    }
                                });
                                verifyRewardListener.onFinishSuccess(returnMessage);
                                break;
                            case -21:
                                StorePayment.getInstance().consumeItem(purchase, new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, String s) {
                                    }
                                });
                                verifyRewardListener.onFinishFailNonRetry(returnMessage);
                                break;
                            default:
                                verifyRewardListener.onFinishFailNonRetry(returnMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String message = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
                        verifyRewardListener.onFinishFailNonRetry(message);
                    }
                }

                @Override
                public void fail(Error error) {
                    // Only a transport failure, not a bad response body, is reported as retryable.
                    String message = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
                    verifyRewardListener.onFinishFailToRetry(message);
                }
            });
        }else {
            String message = ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage));
            verifyRewardListener.onFinishFailToRetry(message);
        }
    }

    /**
     * Carries the three outcomes of verifyReward: success, a failure worth retrying, and a final
     * failure.
     */
    public interface VerifyRewardListener {
        void onFinishSuccess(String message);

        void onFinishFailToRetry(String message);

        void onFinishFailNonRetry(String message);
    }
}

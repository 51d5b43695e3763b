/*
 * Tests in-app payment as the game drives it through native messages. In the first test no store
 * client is replaced, and payment must fail back to the game with no billing request made to the
 * server. In the second, a PaidStore is put into the StorePayment singleton by reflection so that
 * a purchase completes. pay() encodes the sixteen PLATFORM_FUNC_PAY arguments and builds the SDK's
 * MainActivity from the intent it starts. arrived() polls StandInServer while running the main
 * looper. PaidStore answers each billing call at once on the caller's thread and tracks what it
 * sold and how far the SDK got.
 */
package vng.com.gtsdk.gtpaymentkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.gl2jni.GL2JNIActivity;
import com.android.gl2jni.GL2JNILib;
import com.sdk.utils.CVarList;
import com.tortetro.message.CProjectToAndroid;
import com.vng.cuuam.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import vng.com.gtsdk.R;
import vng.com.gtsdk.core.MainActivity;
import vng.com.gtsdk.gtpaymentkit.process.StorePayment;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // An empty request list and log per test mean the absence check in the first test and the
        // path lookups in the second see only this test's traffic.
        StandInServer.clear();
        ShadowLog.clear();
    }

    @Test
    public void payWithoutThePlayStoreFailsToTheGameAndOrdersNothing() throws Exception {
        GL2JNIActivity game = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
        idle();

        pay(game, "ord-1", "gem_pack", "s7");

        // The billing service can't be bound here: the store answers unavailable.
        Dialog alert = ShadowDialog.getLatestDialog();
        // Only the substring "Google Play" in the alert's message is checked, not its full
        // wording.
        assertTrue(((TextView) alert.findViewById(R.id.lblMessage)).getText().toString().contains("Google Play"));
        ((ViewGroup) alert.findViewById(R.id.viewButton)).getChildAt(0).performClick();
        // Idling after clicking the alert's first button lets the failure travel back: the SDK
        // side logs a line starting "onPay failed: " and the game side logs onPayFailed.
        idle();
        assertTrue(logged("AnySDKSub_yuenan", "onPay failed: "));
        assertTrue(logged("jy_oversea", "onPayFailed"));
        for (StandInServer.Request request : StandInServer.received()) {
            // Each received path is also the assertion message, so a failure names the billing
            // endpoint that was called.
            assertFalse(request.path, request.path.contains("billingiap"));
        }
    }

    @Test
    public void paidPurchaseOfTheCreatedOrderIsVerifiedAndReported() throws Exception {
        GL2JNIActivity game = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
        idle();
        // The store plays paid: only this test hands StorePayment a client that sells.
        Field field = StorePayment.class.getDeclaredField("billingClient");
        field.setAccessible(true);
        // The existing client is kept so the finally block can restore it, leaving later tests
        // with StorePayment as it was.
        Object realStore = field.get(StorePayment.getInstance());
        PaidStore store = new PaidStore();
        field.set(StorePayment.getInstance(), store);
        try {
            // The order is created with server "s9", while pay is sent with an empty server ID.
            // The test expects createOrder still to carry serverID=s9, taken from this earlier
            // message.
            send(CProjectToAndroid.PLATFORM_FUNC_CREATE_ORDER_ABROAD, "54", "s9", "acc1", "gem_pack", "0.99", "Gems", "USD");
            pay(game, "ord-2", "gem_pack", "");

            StandInServer.Request order = arrived("/fe/api/billingiap/createOrder");
            // The query must join values from both messages: serverID from the create-order
            // message, appTransID from the order number given to pay, and amount 0.99.
            assertTrue(order.query.contains("serverID=s9") && order.query.contains("appTransID=ord-2") && order.query.contains("amount=0.99"));
            StandInServer.Request verify = arrived("/fe/api/billingiap/verifyPurchase");
            // orderNumber must equal the account ID PaidStore captured in launchBillingFlow, tying
            // verification to that launch.
            assertTrue(verify.query.contains("orderNumber=" + store.accountId));
            // Consumption may need more main-looper work, so the loop idles and sleeps up to 50
            // times (about five seconds) until PaidStore reports consumed.
            for (int i = 0; i < 50 && !"consumed".equals(store.state); i++) {
                idle();
                Thread.sleep(100);
            }
            assertEquals("consumed", store.state);
            // The latest dialog is the result alert, and its first button must be pressed before
            // the success lines under both tags appear.
            Dialog alert = ShadowDialog.getLatestDialog();
            ((ViewGroup) alert.findViewById(R.id.viewButton)).getChildAt(0).performClick();
            assertTrue(logged("AnySDKSub_yuenan", "onPay success"));
            assertTrue(logged("jy_oversea", "onPaySuccess"));
        } finally {
            field.set(StorePayment.getInstance(), realStore);
        }
    }

    /** The game asks to pay (PLATFORM_FUNC_PAY's sixteen arguments); the SDK's screen opens. */
    private static void pay(Activity game, String orderNum, String productId, String serverId) throws Exception {
        CVarList args = new CVarList();
        args.addString(orderNum);
        args.addString(productId);
        // Arguments three and four are the ints 1 and 99. The rest are strings in fixed positions,
        // with the server ID last.
        args.addInt(1);
        args.addInt(99);
        for (String value : new String[]{"Gems", "desc", "acc1", "", "", "token", "", "", "0.99", "role", "r1", serverId}) {
            args.addString(value);
        }
        GL2JNILib.MessageFromCProject(CProjectToAndroid.PLATFORM_FUNC_PAY.ordinal(), CVarList.encodeByteArray(args));
        idle();
        // Every started intent is drained, and each one aimed at MainActivity is built and set up,
        // since Robolectric does not launch activities from startActivity by itself.
        for (Intent intent; (intent = shadowOf(game).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildActivity(MainActivity.class, intent).setup();
            }
        }
        // Runs what MainActivity posted during its setup before the caller checks dialogs or
        // requests.
        idle();
    }

    /**
     * Encodes each value as a string, in order, sends the message named by the constant's ordinal,
     * and then drains the main looper.
     */
    private static void send(CProjectToAndroid name, String... values) throws Exception {
        CVarList args = new CVarList();
        for (String value : values) {
            args.addString(value);
        }
        GL2JNILib.MessageFromCProject(name.ordinal(), CVarList.encodeByteArray(args));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches a prefix, unlike GTSDKInitTest.logged, so "onPay failed: " matches whatever
            // reason follows it.
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** Waits up to ten seconds (running the main looper) for a request to the path. */
    private static StandInServer.Request arrived(String path) throws InterruptedException {
        // Idles the main looper between polls, unlike the other arrived helpers, so flows
        // continuing on the main thread can reach the server. It returns the first request whose
        // path matches exactly.
        for (int i = 0; i < 100; i++) {
            for (StandInServer.Request request : StandInServer.received()) {
                if (request.path.equals(path)) {
                    return request;
                }
            }
            idle();
            Thread.sleep(100);
        }
        throw new AssertionError(path + " was not called");
    }

    /** A Play store that sells gem_pack for 0.99 USD, answers at once and keeps what it sold. */
    static class PaidStore extends BillingClient {
        /**
         * One shared OK result is returned or passed by every call that reports a response code.
         */
        private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        /**
         * Purchases sold and not yet consumed. queryPurchasesAsync hands out a copy of this list.
         */
        final List<Purchase> owned = new ArrayList<>();
        /**
         * accountId is what zzb() returned at the last launch. state goes from "none" to
         * "acknowledged" or "consumed" as the SDK finishes a purchase.
         */
        String accountId, state = "none";

        @Override public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            try {
                // ProductDetails is built through its non-public String constructor, and 990000
                // micros in the JSON is 0.99 USD.
                Constructor<ProductDetails> details = ProductDetails.class.getDeclaredConstructor(String.class);
                details.setAccessible(true);
                listener.onProductDetailsResponse(OK, List.of(details.newInstance("{\"productId\":\"gem_pack\",\"type\":\"inapp\","
                        + "\"title\":\"Gems\",\"name\":\"Gems\",\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000,"
                        + "\"priceCurrencyCode\":\"USD\",\"formattedPrice\":\"$0.99\"}}")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            accountId = params.zzb(); // the obfuscated account id set by the flow (billing 5.1.0)
            try {
                // accountId goes into the account field and the token "token-" plus accountId, so
                // the verify and consume steps can be traced back to this launch.
                owned.add(new Purchase("{\"orderId\":\"GPA.0001\",\"packageName\":\"com.vng.cuuam\",\"productId\":\"gem_pack\","
                        + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token-" + accountId + "\","
                        + "\"obfuscatedAccountId\":\"" + accountId + "\",\"quantity\":1,\"acknowledged\":false}", "signature"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Purchases are pushed straight to the StorePayment singleton before launchBillingFlow
            // returns. A copy is passed so later removals from owned don't change it.
            StorePayment.getInstance().onPurchasesUpdated(OK, new ArrayList<>(owned));
            return OK;
        }

        @Override public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            listener.onQueryPurchasesResponse(OK, new ArrayList<>(owned));
        }

        @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            state = "acknowledged";
            listener.onAcknowledgePurchaseResponse(OK);
        }

        @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            // Only a purchase whose token matches leaves owned, yet state becomes "consumed" even
            // if nothing matched.
            owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.getPurchaseToken()));
            state = "consumed";
            listener.onConsumeResponse(OK, params.getPurchaseToken());
        }

        @Override public void startConnection(BillingClientStateListener listener) {
            // Setup reports OK at once, and isReady and getConnectionState always report
            // connected, so the SDK never waits for a connection.
            listener.onBillingSetupFinished(OK);
        }

        @Override public boolean isReady() {
            return true;
        }

        @Override public int getConnectionState() {
            return ConnectionState.CONNECTED;
        }

        @Override public BillingResult isFeatureSupported(String feature) {
            return OK;
        }

        @Override public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
            return OK;
        }

        /**
         * This and the overrides below do nothing, and none of them calls its listener.
         */
        @Override public void endConnection() {
        }

        @Override public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
        }

        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        }

        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) {
        }

        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
        }

        @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        }
    }
}

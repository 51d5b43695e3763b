/*
 * Stand-in for the payment servers on the Google Play purchase path: createOrder on
 * payments.example (query parameters; answers a new order number made from the request's ts and
 * kept with what was ordered), verifyPurchase on billing.sdkvendor.example (checks the receipt it
 * is given against the kept order: same product, the order number as the receipt's obfuscated
 * account id, purchased, each purchase token once) and the pre-registration reward delivery on
 * api-event.sdkvendor.example (form body; delivers a package once per receipt). Answers use the
 * returnCode / returnMessage shape the SDK parses. The store itself always answers unpaid here, so
 * verifyPurchase and the reward are only reached by a test that plays a paid store.
 */
package com.vng.cuuam.standin;

import static com.vng.cuuam.standin.StandInServer.field;
import static com.vng.cuuam.standin.StandInServer.jsonField;
import static com.vng.cuuam.standin.StandInServer.quote;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentEndpoints {

    /** Kept orders: the product ordered, by order number. */
    private static final Map<Long, String> orders = new HashMap<>();
    private static final Set<String> usedTokens = new HashSet<>();

    public static void register() {
        StandInServer.route("payments.example/fe/api/billingiap/createOrder", PaymentEndpoints::createOrder);
        StandInServer.route("billing.sdkvendor.example/fe/api/billingiap/verifyPurchase", PaymentEndpoints::verifyPurchase);
        StandInServer.route("api-event.sdkvendor.example/v1.0/", PaymentEndpoints::deliverReward);
    }

    private static void createOrder(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String[] needed = {"clientKey", "userID", "productID", "amount", "currency", "ts", "sig"};
        for (String key : needed) {
            if (isEmpty(field(request.query, key))) {
                result(exchange, -1, "missing " + key, "");
                return;
            }
        }
        long number;
        synchronized (PaymentEndpoints.class) {
            number = Long.parseLong(field(request.query, "ts")) * 100 + orders.size() % 100;
            orders.put(number, field(request.query, "productID"));
        }
        result(exchange, 1, "success", ",\"data\":{\"orderNumber\":" + number + "}");
    }

    private static void verifyPurchase(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String receipt = field(request.query, "receipt");
        String orderNumber = field(request.query, "orderNumber");
        if (isEmpty(field(request.query, "clientKey")) || isEmpty(receipt) || isEmpty(field(request.query, "receiptSign"))
                || isEmpty(orderNumber) || !orderNumber.matches("\\d+")) {
            result(exchange, 2, "missing receipt or order", "");
            return;
        }
        synchronized (PaymentEndpoints.class) {
            String product = orders.get(Long.parseLong(orderNumber));
            String token = jsonField(receipt, "purchaseToken");
            if (product == null || !product.equals(field(request.query, "productID")) || !product.equals(receiptProduct(receipt))
                    || !orderNumber.equals(jsonField(receipt, "obfuscatedAccountId")) || !receipt.matches(".*\"purchaseState\"\\s*:\\s*0\\b.*")
                    || token == null || !usedTokens.add(token)) {
                result(exchange, 2, "receipt does not pay order " + orderNumber, "");
                return;
            }
        }
        result(exchange, 1, "success", "");
    }

    /** Form body; embedData holds the reward receipt, which has no order id. */
    private static void deliverReward(StandInServer.Request request, HttpExchange exchange) throws IOException {
        String form = request.text();
        String packageId = field(form, "packageID");
        String receipt = jsonField(String.valueOf(field(form, "embedData")), "receipt");
        int code;
        if (isEmpty(packageId) || isEmpty(field(form, "userID")) || isEmpty(field(form, "sig")) || receipt == null
                || !packageId.equals(receiptProduct(receipt)) || !isEmpty(jsonField(receipt, "orderId"))) {
            code = -22;
        } else {
            synchronized (PaymentEndpoints.class) {
                code = usedTokens.add(String.valueOf(jsonField(receipt, "purchaseToken"))) ? 1 : -21;
            }
        }
        String message = code == 1 ? "package " + packageId + " delivered" : code == -21 ? "receipt has already been used" : "receipt invalid";
        StandInServer.reply(exchange, "{\"returnCode\":" + code + ",\"returnMessageInLang\":{\"en\":" + quote(message) + "}}");
    }

    private static void result(HttpExchange exchange, int code, String message, String rest) throws IOException {
        StandInServer.reply(exchange, "{\"returnCode\":" + code + ",\"returnMessage\":" + quote(message) + rest + "}");
    }

    /** The product of a Play receipt: "productId", or the first of "productIds". */
    private static String receiptProduct(String receipt) {
        Matcher m = Pattern.compile("\"productIds?\"\\s*:\\s*\\[?\\s*\"([^\"]*)\"").matcher(receipt);
        return m.find() ? m.group(1) : null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

}

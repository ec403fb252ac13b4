/*
 * Stand-in for the publisher's pay server: the receipt check that a Google Play order reports to
 * (the order's checkUrl). It knows the orders it is told of, checks the purchase's Play signature
 * and that the purchase is for that order, keeps every report it received, and answers as the pay
 * SDK expects: {"Result":1,"Status":"Successfull","OrderSerial":...}, else Result 0 with the reason.
 */
package stubs.servers;

import android.util.Base64;

import com.android.billingclient.api.PlayStore;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer extends StandInServer {
    /** order serial -> product id of the orders this server created */
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    /** Every report received (its form fields), oldest first. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The orders whose payment was confirmed. */
    public final List<String> confirmed = Collections.synchronizedList(new ArrayList<String>());

    public void addOrder(String orderSerial, String productId) {
        orders.put(orderSerial, productId);
    }

    /** Starts on 127.0.0.1 (port 0: any free one); returns the check URL. */
    public String start(int port) throws Exception {
        start(port, "/pay/check");
        return checkUrl();
    }

    public String checkUrl() {
        return base() + "/pay/check";
    }

    @Override
    byte[] respond(HttpExchange exchange) {
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            reports.add(form);
            String orderSerial = form.get("orderSerial");
            answer.put("OrderSerial", orderSerial);
            JSONObject purchase = new JSONObject(form.get("paymentData"));
            String reason = null;
            if (!orders.containsKey(orderSerial)) {
                reason = "UnknownOrder";
            } else if (!verify(form.get("paymentData"), form.get("signature"))) {
                reason = "SignError";
            } else if (!orderSerial.equals(purchase.optString("obfuscatedProfileId"))
                    || !orders.get(orderSerial).equals(purchase.optString("productId"))
                    || !purchase.optString("orderId").equals(form.get("cooOrderSerial"))) {
                reason = "OrderMismatch";
            }
            if (reason == null) {
                if (!confirmed.contains(orderSerial)) confirmed.add(orderSerial);
                answer.put("Result", 1).put("Status", "Successfull");
            } else {
                answer.put("Result", 0).put("Status", reason);
            }
        } catch (Exception e) {
            answer = new JSONObject(Collections.singletonMap("Result", 0));
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static boolean verify(String data, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(PlayStore.publicKey(), Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}

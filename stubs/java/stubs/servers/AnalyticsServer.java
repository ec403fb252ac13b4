/*
 * Stand-in for the publisher's analytics server (the real one can't be reached here). It speaks what
 * the analytics client sends: POST init / event / error / batchEvent with a form body
 * Info=<hex of AES/ECB of the JSON>; it checks each request's checksum with the app's key, answers
 * as the client expects, and keeps every event it accepted so a run can read them.
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AnalyticsServer extends StandInServer {
    /** The transport key that the client and this server share. */
    private static final String TRANSPORT_KEY = "YOUR_AES_KEY_16B";
    private final Map<String, String> appKeys = new ConcurrentHashMap<>();
    /** Every event accepted, as the client sent it, oldest first. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** The session ids this server handed out. */
    public final List<String> sessions = Collections.synchronizedList(new ArrayList<String>());

    public AnalyticsServer(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    /** Starts on 127.0.0.1 (port 0: any free one); returns the base URL the client is to use. */
    public String start(int port) throws Exception {
        return start(port, "/staapi/v3/") + "/staapi/v3/";
    }

    /** The accepted events whose eventId is the given one. */
    public List<JSONObject> eventsOf(String eventId) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (events) {
            for (JSONObject e : events) {
                if (eventId.equals(e.optString("eventId"))) found.add(e);
            }
        }
        return found;
    }

    @Override
    byte[] respond(HttpExchange exchange) {
        JSONObject answer = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1);
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            if (!body.startsWith("Info=")) {
                throw new IllegalArgumentException("no Info");
            }
            JSONObject request = new JSONObject(aesDecrypt(body.substring(5)));
            String key = "batchEvent".equals(action) ? "events" : "error".equals(action) ? "error" : "event";
            String appKey = appKeyOf(request.get(key));
            if (appKey == null || !checksumOf(request, key, appKey).equals(request.optString("checksum"))) {
                answer.put("status", "FAIL").put("statusMsg", "checksum error");
            } else {
                answer.put("status", "SUCCESS").put("statusMsg", "ok");
                if ("init".equals(action)) {
                    String sessionId = UUID.randomUUID().toString();
                    sessions.add(sessionId);
                    answer.put("sessionId", sessionId);
                    answer.put("identityCode", UUID.randomUUID().toString().replace("-", ""));
                    answer.put("serverTime", String.valueOf(System.currentTimeMillis() / 1000));
                    answer.put("checksum", md5(signParam(answer, null) + appKey));
                } else if ("events".equals(key)) {
                    JSONArray list = request.getJSONArray(key);
                    for (int i = 0; i < list.length(); i++) events.add(list.getJSONObject(i));
                } else {
                    events.add(request.getJSONObject(key));
                }
            }
        } catch (Exception e) {
            answer = new JSONObject(Collections.singletonMap("status", "FAIL"));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private String appKeyOf(Object payload) throws Exception {
        JSONObject first = payload instanceof JSONArray ? ((JSONArray) payload).getJSONObject(0) : (JSONObject) payload;
        return appKeys.get(first.optString("appId"));
    }

    /** md5 of the signed fields (nonce, timestamp and the payload's; for a batch, md5 of its events' fields) + app key. */
    private static String checksumOf(JSONObject request, String key, String appKey) throws Exception {
        JSONObject signed = new JSONObject().put("nonce", request.get("nonce")).put("timestamp", request.get("timestamp"));
        Object payload = request.get(key);
        if (payload instanceof JSONArray) {
            StringBuilder all = new StringBuilder();
            JSONArray list = (JSONArray) payload;
            for (int i = 0; i < list.length(); i++) all.append(signParam(list.getJSONObject(i), null));
            signed.put("allchecksum", md5(all.toString()));
        } else {
            for (Iterator<String> it = ((JSONObject) payload).keys(); it.hasNext(); ) {
                String name = it.next();
                signed.put(name, ((JSONObject) payload).get(name));
            }
        }
        return md5(signParam(signed, null) + appKey);
    }

    /** "k=v&..." in key order, without the one field left out. */
    private static String signParam(JSONObject fields, String leftOut) throws Exception {
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (Iterator<String> it = fields.keys(); it.hasNext(); ) {
            String name = it.next();
            if (!name.equals(leftOut) && !fields.isNull(name)) sorted.put(name, fields.get(name));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : sorted.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    static String md5(String text) throws Exception {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String aesDecrypt(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TRANSPORT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}

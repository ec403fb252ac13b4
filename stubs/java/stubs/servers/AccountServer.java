/*
 * Stand-in for the publisher's account server (UP.aspx; the real one can't be reached here). It speaks
 * the client's protocol: a 64-byte request header (session id, encryption type, act, md5 fragment, app id)
 * and a body that is plain, gzip or 3DES with the session's key; a 32-byte reply header with the error
 * code and md5 fragment. Session init exchanges the 3DES key under this server's own RSA key (a client
 * that sends another public key gets error 1002 with this server's one, as the protocol has it) and
 * checks the app key. It keeps the apps, accounts, sessions and everything it received.
 */
package stubs.servers;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountServer extends StandInServer {
    public static class Account {
        public String uin, userName, password, nickName, email = "", autoSign;
        public boolean guest;
        public int thirdType = -1;
        public String thirdOpenId = "";
        /** third platform type -> open id */
        public final Map<Integer, String> bindings = new ConcurrentHashMap<>();
    }

    public static class Session {
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public int appId;
        public byte[] desKey;
        public Account user;
    }

    /** One request as received: its act and its parameters. */
    public static class Received {
        public final String sessionId;
        public final int act;
        public final JSONObject params;

        Received(String sessionId, int act, JSONObject params) {
            this.sessionId = sessionId;
            this.act = act;
            this.params = params;
        }
    }

    /** The third platforms the app offers: Facebook and Google (the client's ThirdPlatformType codes). */
    private static final int[] PLATFORMS = {1, 2};
    private final KeyPair rsa;
    private final Map<Integer, String> appKeys = new ConcurrentHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    /** email -> the code last sent to it (what the player reads in the mail) */
    public final Map<String, String> mailedCodes = new ConcurrentHashMap<>();
    /** Where the orders of act 10005 are checked when paid; null: no pay server. */
    public PayServer payServer;
    private int nextOrder = 1;
    private final Random random = new Random();
    private int nextUin = 100000;

    public AccountServer(int appId, String appKey) throws Exception {
        appKeys.put(appId, appKey);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        rsa = generator.generateKeyPair();
    }

    /** Starts on 127.0.0.1 (port 0: any free one); returns the URL the client posts to. */
    public String start(int port) throws Exception {
        return start(port, "/UP.aspx") + "/UP.aspx";
    }

    /** Forgets every session, as a server restart does. */
    public void dropSessions() {
        sessions.clear();
    }

    /** The requests received for an act, oldest first. */
    public List<Received> requests(int act) {
        List<Received> found = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.act == act) found.add(r);
            }
        }
        return found;
    }

    public synchronized Account addAccount(String userName, String password) {
        Account account = new Account();
        account.uin = String.valueOf(nextUin++);
        account.userName = userName;
        account.nickName = userName;
        account.password = password;
        account.autoSign = UUID.randomUUID().toString().replace("-", "");
        accounts.put(userName, account);
        return account;
    }

    @Override
    byte[] respond(HttpExchange exchange) {
        try {
            return answer(readAll(exchange.getRequestBody()));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private byte[] answer(byte[] packet) throws Exception {
        String sessionId = new String(packet, 0, 32, StandardCharsets.US_ASCII).trim();
        int encType = packet[34];
        int act = (packet[35] & 0xff) | (packet[36] & 0xff) << 8;
        int appId = (packet[42] & 0xff) | (packet[43] & 0xff) << 8 | (packet[44] & 0xff) << 16 | (packet[45] & 0xff) << 24;
        byte[] body = new byte[packet.length - 64];
        System.arraycopy(packet, 64, body, 0, body.length);
        JSONObject reply = new JSONObject();

        Session session = sessions.get(sessionId);
        if (act == 1) {
            JSONObject params = new JSONObject(new String(body, StandardCharsets.UTF_8));
            received.add(new Received(sessionId, act, params));
            return sessionInit(appId, params);
        }
        if (session == null) {
            received.add(new Received(sessionId, act, new JSONObject()));
            return pack(0, act, 2, reply.put("Result", "Session invalid"), null);
        }
        JSONObject params = body.length == 0 ? new JSONObject()
                : new JSONObject(new String(decode(body, encType, session.desKey), StandardCharsets.UTF_8));
        received.add(new Received(sessionId, act, params));
        int code = handleAct(session, act, params, reply);
        return pack(encType, act, code, reply, session.desKey);
    }

    private byte[] sessionInit(int appId, JSONObject params) throws Exception {
        RSAPublicKey publicKey = (RSAPublicKey) rsa.getPublic();
        String modulus = publicKey.getModulus().toString(16);
        if (!modulus.equalsIgnoreCase(params.optString("PubKey"))) {
            return pack(0, 1, 1002, new JSONObject().put("PubKey", modulus).put("Result", "Public key expired"), null);
        }
        Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsaCipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        byte[] desKey = rsaCipher.doFinal(hex(params.getString("Sign")));
        String appKey = new String(des(Cipher.DECRYPT_MODE, desKey, hex(params.getString("SignAppKey"))), StandardCharsets.UTF_8);
        if (!appKey.equals(appKeys.get(appId))) {
            return pack(0, 1, 1001, new JSONObject().put("Result", "App key error"), null);
        }
        Session session = new Session();
        session.appId = appId;
        session.desKey = desKey;
        sessions.put(session.id, session);
        JSONObject reply = new JSONObject()
                .put("SessionId", session.id)
                .put("ServerTime", String.valueOf(System.currentTimeMillis() / 1000))
                .put("AppName", "CQ Poker Club")
                .put("ProtocolUrl", "http://127.0.0.1/agreement")
                .put("AnalyFlag", 1);
        return pack(0, 1, 0, reply, null);
    }

    /** Answers one act into reply; returns the error code. */
    private synchronized int handleAct(Session session, int act, JSONObject params, JSONObject reply) throws Exception {
        switch (act) {
            case 65: { // account login (Password is the auto-login sign when AutoLogin is 1)
                Account account = accounts.get(params.optString("UserName"));
                if (account == null) {
                    reply.put("Result", "The account does not exist");
                    return 3;
                }
                String expected = "1".equals(params.optString("AutoLogin")) ? account.autoSign : account.password;
                if (!expected.equals(params.optString("Password"))) {
                    reply.put("Result", "Wrong account or password");
                    return 4;
                }
                return login(session, account, false, reply);
            }
            case 90: { // guest login by device UUID
                String uuid = params.optString("UUID");
                Account guest = accounts.get("guest_" + uuid);
                boolean isNew = guest == null;
                if (isNew) {
                    guest = addAccount("guest_" + uuid, UUID.randomUUID().toString());
                    guest.nickName = "Guest" + guest.uin;
                    guest.guest = true;
                }
                return login(session, guest, isNew, reply);
            }
            case 89: { // register
                String userName = params.optString("UserName");
                if (userName.isEmpty() || accounts.containsKey(userName)) {
                    reply.put("Result", "The account already exists");
                    return 5;
                }
                return login(session, addAccount(userName, params.optString("Password")), true, reply);
            }
            case 47: { // third-party login: the account of that platform's open id, made on its first login
                int type = params.optInt("ThirdPlatformType");
                JSONObject oauth = new JSONObject(params.optString("OAuthParams", "{}"));
                String openId = oauth.optString("openId");
                if (openId.isEmpty()) {
                    reply.put("Result", "OAuth params error");
                    return 8;
                }
                String key = "third_" + type + "_" + openId;
                Account account = accounts.get(key);
                boolean isNew = account == null;
                if (isNew) {
                    account = addAccount(key, UUID.randomUUID().toString());
                    account.nickName = oauth.optString("name", key);
                    account.thirdType = type;
                    account.thirdOpenId = openId;
                    account.bindings.put(type, openId);
                }
                return login(session, account, isNew, reply);
            }
            case 48: { // bind a third platform to the signed-in user
                JSONObject oauth = new JSONObject(params.optString("OAuthParams", "{}"));
                if (session.user == null || oauth.optString("openId").isEmpty()) {
                    reply.put("Result", "Bind failed");
                    return 8;
                }
                session.user.bindings.put(params.optInt("ThirdPlatformType"), oauth.optString("openId"));
                return 0;
            }
            case 63: { // send a verification code to an email address
                String email = params.optString("Email");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    reply.put("Result", "Invalid email");
                    return 9;
                }
                mailedCodes.put(email, String.valueOf(100000 + random.nextInt(900000)));
                return 0;
            }
            case 64: { // bind the email whose code is right
                String email = params.optString("Email");
                if (session.user == null || !params.optString("Code").equals(mailedCodes.get(email))) {
                    reply.put("Result", "Wrong verification code");
                    return 10;
                }
                mailedCodes.remove(email);
                session.user.email = email;
                return 0;
            }
            case 66: { // verify a bound third platform for an activity
                JSONObject oauth = new JSONObject(params.optString("OAuthParams", "{}"));
                int type = params.optInt("ThirdPlatformType");
                if (session.user == null || !oauth.optString("openId").equals(session.user.bindings.get(type))) {
                    reply.put("Result", "The platform is not bound to this account");
                    return 11;
                }
                reply.put("OpenId", oauth.optString("openId")).put("AddTime", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("ActivityReceipt", receipt(session.user, params));
                return 0;
            }
            case 84:   // web token for binding a third platform (with the activity's receipt)
            case 85:   // web token for the unbind page
            case 91: { // web token for a game page
                if (session.user == null) {
                    reply.put("Result", "Not logged in");
                    return 2;
                }
                if (act != 91) {
                    JSONObject oauth = new JSONObject(params.optString("OAuthParams", "{}"));
                    if (oauth.optString("openId").isEmpty()) {
                        reply.put("Result", "OAuth params error");
                        return 8;
                    }
                    // the bind / unbind page's server half: the platform account that signed in is bound / unbound
                    if (act == 84) {
                        session.user.bindings.put(params.optInt("ThirdPlatformType"), oauth.optString("openId"));
                        reply.put("ActivityReceipt", receipt(session.user, params));
                    } else {
                        session.user.bindings.remove(params.optInt("ThirdPlatformType"), oauth.optString("openId"));
                    }
                }
                reply.put("AccessToken", UUID.randomUUID().toString().replace("-", ""));
                reply.put("ResultData", "uin=" + session.user.uin + "&act=" + act);
                return 0;
            }
            case 10005: { // a Google Play order for the signed-in user; its receipt goes to the pay server
                if (session.user == null || payServer == null) {
                    reply.put("Result", session.user == null ? "Not logged in" : "Pay is closed");
                    return session.user == null ? 2 : 12;
                }
                String orderCode = "ND" + (nextOrder++) + "-" + params.optString("CooOrderSerial");
                payServer.addOrder(orderCode, params.optString("ProductId"));
                reply.put("TranResult", new JSONObject().put("OrderNo", orderCode).put("PayParams",
                        "productId=" + params.optString("ProductId") + "&orderCode=" + orderCode + "&skuType=inapp&accountId="
                                + session.user.uin + "&checkUrl=" + payServer.checkUrl()).toString());
                return 0;
            }
            case 88: // a user name and password for registering
                reply.put("UserName", "cq" + (100000 + random.nextInt(900000)));
                reply.put("Password", String.format("Cq%08d", random.nextInt(100000000))); // fits the register dialog's rule
                return 0;
            case 11: { // the signed-in user's info
                Account user = session.user;
                if (user == null) {
                    reply.put("Result", "Not logged in");
                    return 2;
                }
                reply.put("Uin", user.uin).put("NickName", user.nickName).put("UserName", user.userName)
                        .put("Email", user.email).put("IsGuest", user.guest ? 1 : 0).put("UserCode", user.uin);
                return 0;
            }
            case 40: // third platforms this app offers
                reply.put("ThirdPlatformList", new JSONArray()
                        .put(new JSONObject().put("PlatformType", PLATFORMS[0]).put("PlatformName", "Facebook"))
                        .put(new JSONObject().put("PlatformType", PLATFORMS[1]).put("PlatformName", "Google")));
                return 0;
            case 83: { // bind state of each third platform the app offers
                JSONArray list = new JSONArray();
                Account user = session.user;
                for (int type : PLATFORMS) {
                    String openId = user == null ? null : user.bindings.get(type);
                    list.put(new JSONObject().put("ThirdType", type).put("IsBind", openId == null ? 0 : 1)
                            .put("ThirdId", openId == null ? "" : openId).put("AddTime", "").put("ThirdNick", openId == null ? "" : openId));
                }
                reply.put("ThirdPlatformList", list);
                return 0;
            }
            case 100: // logout
                session.user = null;
                return 0;
            case 999: // client event log
                return 0;
            default:
                reply.put("Result", "Unknown act " + act);
                return 7;
        }
    }

    /**
     * The receipt of an activity's bind or verify, for the union activity service: {"ReceiptContent": "actCode:uin:platform"}
     * (UnionServer.receiptOf reads it); none when the request names no activity.
     */
    private static String receipt(Account user, JSONObject params) throws Exception {
        if (!params.has("ActivityExtra")) {
            return "";
        }
        String actCode = new JSONObject(params.optString("ActivityExtra")).optString("ActCode");
        return new JSONObject().put("ReceiptContent", actCode + ":" + user.uin + ":" + params.optInt("ThirdPlatformType")).toString();
    }

    private int login(Session session, Account account, boolean isNew, JSONObject reply) throws Exception {
        session.user = account;
        reply.put("SessionId", session.id).put("Uin", account.uin).put("NickName", account.nickName)
                .put("UserName", account.userName).put("Email", account.email).put("IsGuest", account.guest ? 1 : 0)
                .put("Pwd", account.guest ? account.password : "").put("ThirdPlatformType", account.thirdType)
                .put("ThirdPlatformOpenId", account.thirdOpenId).put("IsNewUser", isNew ? 1 : 0)
                .put("UserCode", account.uin).put("AutoLoginSign", account.autoSign);
        return 0;
    }

    private byte[] pack(int encType, int act, int code, JSONObject reply, byte[] desKey) throws Exception {
        byte[] body = encode(reply.toString().getBytes(StandardCharsets.UTF_8), encType, desKey);
        byte[] packet = new byte[32 + body.length];
        packet[0] = (byte) encType;
        packet[1] = (byte) act;
        packet[2] = (byte) (act >> 8);
        for (int i = 0; i < 4; i++) packet[3 + i] = (byte) (code >> (8 * i));
        int r = random.nextInt(29);
        packet[7] = (byte) r;
        byte[] fragment = AnalyticsServer.md5Hex(body).substring(r, r + 4).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(fragment, 0, packet, 8, 4);
        System.arraycopy(body, 0, packet, 32, body.length);
        return packet;
    }

    private static byte[] encode(byte[] data, int encType, byte[] desKey) throws Exception {
        if (encType == 1 || encType == 3) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(data);
            }
            data = out.toByteArray();
        }
        return encType == 2 || encType == 3 ? des(Cipher.ENCRYPT_MODE, desKey, data) : data;
    }

    private static byte[] decode(byte[] data, int encType, byte[] desKey) throws Exception {
        if (encType == 2 || encType == 3) {
            data = des(Cipher.DECRYPT_MODE, desKey, data);
        }
        if (encType == 1 || encType == 3) {
            data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        }
        return data;
    }

    private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        byte[] iv = new byte[8];
        System.arraycopy(key, 0, iv, 0, 8);
        cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] hex(String text) {
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        return data;
    }
}

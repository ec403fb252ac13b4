/*
 * Builds a request as a fixed 64-byte binary header followed by an optional body. The body is the
 * parameter map as JSON, then compressed or encrypted according to the encryption type, and its
 * MD5 hex feeds a 4-character check code in the header. The header fields are written at fixed
 * offsets into one reused array.
 */
package com.nd.overseas.api.codec;

import android.content.Context;
import android.text.TextUtils;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.crypto.ByteUtils;
import com.nd.overseas.crypto.DesCipher;
import com.nd.overseas.crypto.Md5Util;
import com.nd.overseas.request.constant.Constant;
import com.nd.overseas.request.util.RequestCrypto;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class PacketBuilder {
    /**
     * Layout: 0–31 session ID, 32–33 version, 34 encryption type, 35–36 action, 37 random index,
     * 38–41 check code, 42–45 app ID, 46 language; 47–63 are never written. Each build overwrites
     * this same array, so bytes a call leaves unwritten keep their earlier values.
     */
    private byte[] httpHeadData = new byte[64];

    private Context ctx;
    private short act;
    private byte encryptType = Constant.EncryptType.TYPE_NONE;

    public PacketBuilder(byte encryptType, short act, Context ctx) {
        this.encryptType = encryptType;
        this.act = act;
        this.ctx = ctx;
    }

    /**
     * A null or empty map gives no body, and the result is the header alone; otherwise the MD5 is
     * taken over the encoded bytes, not over the JSON.
     */
    public byte[] encode(HashMap<String, String> params) {
        byte[] body = getBodyDataByMap(params);
        byte[] head;
        if (body != null) {
            body = getRequestEncryptBody(body);

        }
        if (body != null && body.length > 0) {
            String md5 = Md5Util.md5Hex(body);
            head = getRequestHead(md5);
        } else {
            head = getHttpRequestData();
        }

        if (body != null) {
            byte[] requestData = new byte[head.length + body.length];
            System.arraycopy(head, 0, requestData, 0, head.length);
            System.arraycopy(body, 0, requestData, head.length,
                    body.length);
            return requestData;
        } else {
            // Without a body, the shared header array itself is returned rather than a copy.
            return head;
        }
    }

    private byte[] getHttpRequestData() {
        return getRequestHead(null);
    }

    /**
     * Takes body bytes that are already serialized and applies the same encoding, check code and
     * header as encode.
     */
    public byte[] getHttpRequestData(byte[] body) {
        body = getRequestEncryptBody(body);
        String md5 = Md5Util.md5Hex(body);
        byte[] head = getRequestHead(md5);
        if (body != null) {
            byte[] requestData = new byte[head.length + body.length];
            System.arraycopy(head, 0, requestData, 0, head.length);
            System.arraycopy(body, 0, requestData, head.length,
                    body.length);
            return requestData;
        } else {
            return head;
        }
    }

    private byte[] getBodyDataByMap(HashMap<String, String> params) {
        // A null or empty map yields null, so no body is sent.
        if (params != null && !params.isEmpty()) {
            try {
                JSONObject json = new JSONObject(params);
                String pa = json.toString();
                if (pa.length() > 0) {
                    return pa.getBytes(Constant.charset);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private byte[] getRequestEncryptBody(byte[] data) {
        // TYPE_NONE and any unlisted type leave the bytes as they are; if any step throws, the
        // input bytes are returned unchanged.
        if (encryptType != Constant.EncryptType.TYPE_NONE) {
            try {
                if (encryptType == Constant.EncryptType.TYPE_GZIP) {
                    data = RequestCrypto.gzipCompress(data);

                } else if (encryptType == Constant.EncryptType.TYPE_3DES) {
                    data = new DesCipher(RequestCrypto.getCachedKey()).encrypt(data);

                } else if (encryptType == Constant.EncryptType.TYPE_GZIP_3DES) {
                    // For the combined type, compression runs first and 3DES is then applied to
                    // the compressed bytes.
                    byte[] gzipData = RequestCrypto.gzipCompress(data);
                    data = new DesCipher(RequestCrypto.getCachedKey()).encrypt(gzipData);

                } else if (encryptType == Constant.EncryptType.TYPE_RSA) {
                    data = RequestCrypto.encryptWithPublicKey(data, ctx);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    private byte[] getRequestHead(String md5) {
        // The random index must be drawn before the check code, because the code is cut from the
        // MD5 at that index.
        setSessionId(SdkCore.getInstance().getSessionId());
        setVersion(Constant.PROTOCOL_VERSION);
        setEncryptType(encryptType);
        setAct(act);
        int r = getRandom();
        getMD5CheckCode(md5, r);
        setAppId();
        setLanguage();
        return httpHeadData;
    }

    //会话id 32位
    private void setSessionId(String sessionId) {
        if (sessionId != null) {
            byte[] data = sessionId.getBytes();
            // The ID's default-charset bytes are expected to fit in bytes 0–31; a shorter ID
            // leaves the remaining bytes as they were.
            System.arraycopy(data, 0, httpHeadData, 0, data.length);
        }
    }

    //协议版本 2位
    private void setVersion(short version) {
        byte[] data = ByteUtils.shortToBytes((short) version);
        httpHeadData[32] = data[0];
        httpHeadData[33] = data[1];
    }

    //加密类型 1位
    private void setEncryptType(byte type) {
        if (type != -1) {
            httpHeadData[34] = type;
        }
    }

    //函数编号 2位
    private void setAct(short code) {
        byte[] data = ByteUtils.shortToBytes((short) code);
        httpHeadData[35] = data[0];
        httpHeadData[36] = data[1];
    }

    //随机数 1位
    private int getRandom() {
        // Truncating Math.random() * 29 gives 0 to 28, so the index plus 4 never passes 32, the
        // length of an MD5 hex string.
        int random = (int) (Math.random() * 29);
        httpHeadData[37] = (byte) random;
        return random;
    }

    /**
     * 摘要校验码4 byte
     * 摘要验证码用来检验参数数据的合法性，防止因网络原因而出现数据丢失的情况，摘要验证码算法为：将参数中所有数据进行16进制转换后的字符串按MD5摘要算法取得MD5值，
     * 使用随机数作为验证码生成的索引值: 摘要校验码=MD5值.SubStr(randn,4)
     *
     * @param md5 MD5值的16进制字符串
     * @param begin 随机数
     */
    private void getMD5CheckCode(String md5, int begin) {
        // Example: with random 5, the characters at MD5 hex positions 5 to 8 go into bytes 38–41;
        // a null MD5 leaves those bytes untouched.
        if (md5 != null && md5.length() >= begin + 4) {
            byte[] data = (md5.substring(begin, begin + 4)).getBytes();
            System.arraycopy(data, 0, httpHeadData, 38, data.length);
        }
    }

    private void setAppId() {
        // The app ID is written as four bytes, in the order ByteUtils.intToBytes gives them.
        byte[] appIdBytes = ByteUtils.intToBytes(SdkCore.getInstance().getAppInfo().getAppId());
        httpHeadData[42] = appIdBytes[0];
        httpHeadData[43] = appIdBytes[1];
        httpHeadData[44] = appIdBytes[2];
        httpHeadData[45] = appIdBytes[3];
    }

    private void setLanguage() {
        Locale locale = Locale.getDefault();
        String lc = locale.getLanguage();           //语言字段
        String rc = locale.getCountry();            //国家字段

        byte b = 0;
        switch (lc) {
            case "zh":      //中文
                // The country decides within Chinese: for example, zh_HK gives 9, while zh_CN or
                // plain zh gives 1.
                if (TextUtils.equals("TW", rc) || TextUtils.equals("HK", rc) || TextUtils.equals("MO", rc)) {
                    b = 9;
                } else {
                    b = 1;
                }
                break;

            case "ar":      //阿拉伯
                b = 12;
                break;

            case "vi":      //越南
                b = 10;
                break;

            default:        //其他语言
                b = 0;
        }

        httpHeadData[46] = b;
    }
}

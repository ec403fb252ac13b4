/*
 * Decodes a response packet: the constructor splits the bytes into a 32-byte header and a body,
 * then reads the header fields in order. The check code must be read before the digest check,
 * which depends on it. The body is decoded lazily by the header's encryption byte, turned into
 * text with Constant.charset and parsed into a JSONObject shared by the key getters. Decoding and
 * parsing failures are printed and become null or default results instead of exceptions.
 */
package com.nd.overseas.api.codec;

import com.nd.overseas.request.constant.Constant;
import com.nd.overseas.crypto.ByteUtils;
import com.nd.overseas.crypto.DesCipher;
import com.nd.overseas.crypto.Md5Util;
import com.nd.overseas.request.util.RequestCrypto;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketReader {
    /**
     * Raw header byte 0, compared with Constant.EncryptType values: 1 to 3 pick a decoding, and
     * any other value leaves the body as received.
     */
    private byte encryptType;
    private short act;
    private int errorCode;
    private byte checkCode;
    private byte[] head = new byte[32];
    private String serviceTime;
    private byte[] body = null;
    /**
     * Set to true by resolveMd5 when the body is empty or the digest slice matches; isValid
     * returns it, and it stays false for input shorter than 32 bytes.
     */
    private boolean invalidFlag;
    /**
     * Parsed body cache; it stays null until a parse succeeds, so every getter call retries
     * parsing until then.
     */
    private JSONObject jsonObjectResponse = null;

    /**
     * data must not be null; an array shorter than 32 bytes leaves every field at its default, so
     * the getters return null or their defaults.
     */
    public PacketReader(byte[] data) {
        init(data);
    }

    private byte[] getBodyBytes() {
        if (body == null || body.length == 0) {
            return body;
        }
        byte[] result = body;
        if (encryptType == Constant.EncryptType.TYPE_NONE) {
            // 未加密，直接返回原数据
        } else {

            try {
                if (encryptType == Constant.EncryptType.TYPE_GZIP) {
                    result = RequestCrypto.gzipDecompress(body);
                } else if (encryptType == Constant.EncryptType.TYPE_3DES) {
                    result = new DesCipher(RequestCrypto.getCachedKey()).decrypt(body);

                } else if (encryptType == Constant.EncryptType.TYPE_GZIP_3DES) {
                    // Header byte 3 decrypts first and then gunzips, because the compressed data
                    // is what was encrypted.
                    byte[] decData = new DesCipher(RequestCrypto.getCachedKey()).decrypt(body);
                    result = RequestCrypto.gzipDecompress(decData);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any decoding failure falls back to the raw body, so callers may get undecoded
                // bytes rather than an error.
                result = body;
            }
        }

        return result;
    }

    private String getBodyString() {
        String result = null;
        try {
            byte[] bodyByte = getBodyBytes();
            // A null or empty body yields null, which parseJson and getBody both treat as no
            // response.
            if (bodyByte != null && bodyByte.length != 0) {
                result = new String(bodyByte, Constant.charset);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取响应数据用JSON格式返回
     */
    public JSONObject parseJson() {
        JSONObject result = null;
        String jsonStr = getBodyString();
        if (jsonStr == null) {
            return null;
        }
        try {
            // Parses on every call and overwrites the cache; on a JSONException the cache keeps
            // its earlier value, which is null on first use.
            jsonObjectResponse = new JSONObject(jsonStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        result = jsonObjectResponse;
        return result;

    }

    /**
     * 获取响应数据用String格式返回
     */
    public String getBody() {
        String result = null;
        String jsonStr = getBodyString();
        if (jsonStr == null) {
            return null;
        }
        result = jsonStr;
        return result;
    }

    /**
     * responseData中某个值
     */
    public String getString(String key) {
        String result = null;
        try {
            // A missing key or a JSON null gives null, and a conversion error is printed and also
            // gives null.
            if (jsonObjectResponse == null) {
                parseJson();
            }
            if (jsonObjectResponse != null) {
                if (!jsonObjectResponse.isNull(key)) {
                    result = jsonObjectResponse.getString(key);
                } else {
                    return null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * responseData中某个值
     */
    public int getInt(String key, int defaultValue) {
        // defaultValue is returned when the body cannot be parsed, the key is missing or null, or
        // getInt throws.
        int result = defaultValue;
        try {
            if(jsonObjectResponse == null){
                parseJson();
            }
            if (jsonObjectResponse != null) {
                if (!jsonObjectResponse.isNull(key)) {
                    result = jsonObjectResponse.getInt(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * 从responseData中获取一个数组
     */
    public JSONArray getArray(String key) {
        JSONArray retArr = null;
        try {
            if (jsonObjectResponse == null) {
                parseJson();
            }
            if (jsonObjectResponse != null) {
                if (!jsonObjectResponse.isNull(key)) {
                    retArr = jsonObjectResponse.getJSONArray(key);
                } else {
                    return null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retArr;
    }

    /**
     * 获取响应包响应数据中指定参数的json对像数组
     *
     * @param JSONObjectname 参数名称
     */
    public JSONArray getJSONArrayByParam(String JSONObjectname) {
        JSONArray result = null;
        try {
            if (jsonObjectResponse == null) {
                parseJson();
            }
            if (jsonObjectResponse != null) {
                if (!jsonObjectResponse.isNull(JSONObjectname)) {
                    result = jsonObjectResponse.getJSONArray(JSONObjectname);
                } else {
                    return null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public byte isEncryptType() {
        return encryptType;
    }

    public int getAct() {
        return act;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public byte getCheckCode() {
        return checkCode;
    }

    public boolean isValid() {
        return invalidFlag;
    }

    private void init(byte[] data) {
        // Shorter input is ignored; for example, 40 bytes give a 32-byte header and an 8-byte
        // body.
        if (data.length < 32) {
            return;
        }
        body = new byte[data.length - 32];
        System.arraycopy(data, 0, head, 0, 32);
        System.arraycopy(data, 32, body, 0, body.length);

        // resolveMd5 uses checkCode as its offset, so resolveCheckCode must run before it.
        resolveEncryptType();
        resolveAct();
        resolveErrorCode();
        resolveCheckCode();
        resolveMd5();
    }

    //1个字节（Byte)加密方式 0表示不加密，1表示采用GZIP，2表示采用3DES，3表示采用GZIP+3DES
    private void resolveEncryptType() {
        encryptType = head[0];
    }

    //2个字节（BYTE）对应函数id
    private void resolveAct() {
        byte[] code = new byte[2];
        System.arraycopy(head, 1, code, 0, code.length);
        act = ByteUtils.bytesToShort(code);
    }

    //4个字节（BYTE）对应错误码
    private void resolveErrorCode() {
        byte[] code = new byte[4];
        System.arraycopy(head, 3, code, 0, code.length);
        errorCode = ByteUtils.bytesToInt(code);
    }

    //1个字节（BYTE）请求时生成的随机数
    private void resolveCheckCode() {
        checkCode = head[7];
    }

    //4个字节（BYTE）验证数据有效性
    private void resolveMd5() {
        // An empty body is accepted outright; the digest comparison below can also set the flag
        // but never clears it.
        if (body == null || body.length == 0) {
            invalidFlag = true;
        }
        String localMd = getMd5Code();
        byte[] data = new byte[4];
        data[0] = head[8];
        data[1] = head[9];
        data[2] = head[10];
        data[3] = head[11];
        // Header bytes 8 to 11 become text in the platform default charset and are compared,
        // ignoring case, with four digest characters; a null local digest never matches.
        String s = new String(data);
        if (s.equalsIgnoreCase(localMd)) {
            invalidFlag = true;
        }
    }

    /**
     * 提取body部分16进制字符串生成MD5并根据摘要算法提取字符串
     */
    private String getMd5Code() {
        String md5 = null;
        try {
            String hex = Md5Util.md5Hex(body);
            // checkCode is the start of a 4-character slice, so 5 gives characters 5 to 8; a
            // negative or too-large offset throws and becomes null.
            md5 = hex.substring(checkCode, checkCode + 4);
        } catch (Exception e) {
            md5 = null;
        }
        return md5;
    }
}

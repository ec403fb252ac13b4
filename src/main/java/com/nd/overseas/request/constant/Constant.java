/*
 * Holds shared request settings: protocol version, platform id, text charset, a base URL chosen by
 * the SDK debug flag, RSA values as hex strings, and the encryption type codes.
 */
package com.nd.overseas.request.constant;

import com.nd.overseas.account2.SdkCore;

public class Constant {
    public final static String path = "nd-os";
    public final static short PROTOCOL_VERSION = 1;
    public static final String PLATFORM = "8";

    // 外网地址
    private final static String outUrl = "http://api.gateway.example/UP.aspx";
    // 内网地址
    private final static String inUrl = "http://192.168.182.146:8091/UP.aspx";


    /**
     * PacketReader uses this charset to turn the decoded body into text.
     */
    public static final String charset = "utf-8";
    private final static String RSA_MODEL_HEX = "c373d6fa11f37b799a888a8cac9596e994d3ddc2dd086acc020ec6508ea86f131f586f9450e83aa0eb59f71008b4f06136abe03d13e828962bc516065f0b61c5";
    private final static String IN_RSA_MODEL_HEX = "c373d6fa11f37b799a888a8cac9596e994d3ddc2dd086acc020ec6508ea86f131f586f9450e83aa0eb59f71008b4f06136abe03d13e828962bc516065f0b61c5";
    public final static String RSA_PUBKEY_HEX = "10001";

    public static String getRsaModel(){
        if (SdkCore.getInstance().getAppInfo().isDebug()){
        }

        return RSA_MODEL_HEX;
    }

    public static String getBaseUrl(){
        // In debug mode the nd.overseas.debugUrl system property overrides inUrl; otherwise outUrl
        // is returned.
        if (SdkCore.getInstance().getAppInfo().isDebug()){
            return System.getProperty("nd.overseas.debugUrl", inUrl);
        }

        return outUrl;
    }

    /**
     * PacketReader matches these codes against header byte 0 and has no branch for TYPE_RSA, so
     * such bodies stay as received.
     */
    public interface EncryptType{

        int TYPE_NONE = 0;
        int TYPE_GZIP = 1;
        int TYPE_3DES = 2;
        int TYPE_GZIP_3DES = 3;
        int TYPE_RSA = 4;
    }

    public static class PayChannel{
        public static final String GOOGLE_PLAY = "google_play";
    }
}

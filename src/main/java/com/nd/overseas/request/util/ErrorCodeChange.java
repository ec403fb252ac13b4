/*
 * Translates a server return code into the code reported outward, using a single switch. Several
 * server codes collapse onto one outward code, and any code not listed passes through unchanged.
 */
package com.nd.overseas.request.util;

public class ErrorCodeChange {

    /**
     * 将服务器返回码转换为对外错误码，未列出的返回码原样返回
     */
    public static int getOutCode(int valueCode){
        int errorCode ;
        // Codes -12, -11, -3, -2, -1 and 0 map to themselves, so these cases give the same result
        // the default branch would.
        switch (valueCode){
            case -12:
                errorCode = -12;
                break;
            case -11:
                errorCode = -11;
                break;
            case -3:
                errorCode = -3;
                break;
            case -2:
                errorCode = -2;
                break;
            case -1:
                errorCode = -1;
                break;
            case 0:
                errorCode = 0;
                break;
            // Most small positive codes collapse to -7; the exceptions are 2 to -4, 8 to -5, 13 to
            // -6 and 16 to -13. Once mapped, the server codes that share -7 can no longer be told
            // apart.
            case 1:
                errorCode = -7;
                break;
            case 2:
                errorCode = -4;
                break;
            case 3:
                errorCode = -7;
                break;
            case 4:
                errorCode = -7;
                break;
            case 5:
                errorCode = -7;
                break;
            case 6:
                errorCode = -7;
                break;
            case 7:
                errorCode = -7;
                break;
            case 8:
                errorCode = -5;
                break;
            case 9:
                errorCode = -7;
                break;
            case 10:
                errorCode = -7;
                break;
            case 11:
                errorCode = -7;
                break;
            case 12:
                errorCode = -7;
                break;
            case 13:
                errorCode = -6;
                break;
            case 14:
                errorCode = -7;
                break;
            case 15:
                errorCode = -7;
                break;
            case 16:
                errorCode = -13;
                break;
            // 996 to 999 and 1002 to 1005 also map to -7, while 1001 maps to -10, 1006 to -8 and
            // 1007 to -14.
            case 996:
                errorCode = -7;
                break;
            case 997:
                errorCode = -7;
                break;
            case 998:
                errorCode = -7;
                break;
            case 999:
                errorCode = -7;
                break;
            case 1001:
                errorCode = -10;
                break;
            case 1002:
                errorCode = -7;
                break;
            case 1003:
                errorCode = -7;
                break;
            case 1004:
                errorCode = -7;
                break;
            case 1005:
                errorCode = -7;
                break;
            case 1006:
                errorCode = -8;
                break;
            case 1007:
                errorCode = -14;
                break;
            // 90001 and 100001 both map to -10, the same as 1001, and 90002 maps to -26001.
            case 90001:
                errorCode = -10;
                break;
            case 90002:
                errorCode = -26001;
                break;
            case 100001:
                errorCode = -10;
                break;
            // Any other value, such as 17 or -5, is returned as is. Because of this, an unlisted
            // server code can match a mapped output: a server -7 and a server 1 both come back as
            // -7.
            default:
                errorCode = valueCode;
                break;
        }
        return errorCode;
    }


}

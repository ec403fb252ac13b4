/*
 * Helpers for an HTTP-style exchange: one builds a form body from a map, and one reads a whole
 * response stream as UTF-8 text.
 */
package com.nd.union.util;

import com.nd.common.utils.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class DataUtils {
    /**
     * 表单：k1=v1&k2=v2（值由调用方编码）
     */
    public static String parseRequestForm(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys are written as given, and a null value becomes an empty value, so {a=1, b=null}
            // gives a=1&b=. Pair order follows the map's iteration order.
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    public static String parseResponse(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = inputStream.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading or decoding fails, so callers must not use it
            // afterwards.
            StreamUtils.close(inputStream);
        }
    }
}

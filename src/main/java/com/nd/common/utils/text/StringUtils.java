/*
 * Builds the text to be signed from a parameter map.
 */
package com.nd.common.utils.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StringUtils {
    /**
     * 签名参数串：参数名升序，"k1=v1&k2=v2"，空值(null)不参与
     *
     * @param params   参数
     * @param onlyKeys true时只有keys参与签名；false时keys不参与签名
     * @param keys     参数名
     */
    public static String getSignParam(Map<String, ?> params, boolean onlyKeys, String... keys) {
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        // An empty keys list turns off filtering, so every non-null parameter is included whatever
        // onlyKeys says.
        List<String> listed = Arrays.asList(keys);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            Object value = params.get(name);
            // Example: params {b=2, a=1, c=null} with onlyKeys false and keys "b" give "a=1",
            // because c is null and b is listed, so both are skipped.
            if (value == null || (!listed.isEmpty() && listed.contains(name) != onlyKeys)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(value);
        }
        return sb.toString();
    }
}

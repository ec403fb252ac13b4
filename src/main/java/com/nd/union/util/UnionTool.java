/*
 * Small helpers: one renders a Bundle's contents as a string for logging, and the others read a
 * file from the app's assets, either as text through FileUtils or as raw bytes.
 */
package com.nd.union.util;

import android.content.Context;
import android.os.Bundle;

import com.nd.common.utils.io.FileUtils;
import com.nd.common.utils.io.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class UnionTool {
    /** A bundle as "key=value&key=value" for the SDK's logs. */
    public static String bundleToParamsStr(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are appended as objects, so a null value prints as null: {id=7, tag=null}
            // gives id=7&tag=null. Pair order follows the bundle's key set.
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.toString();
    }

    public static String readAssets(Context context, String fileName) {
        return FileUtils.readAssets(context, fileName);
    }

    /**
     * @return 文件内容，没有该文件时为null
     */
    public static byte[] readAssetsArray(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            StreamUtils.close(in);
        }
    }
}

/*
 * Reads the raw resource third_platform_info as text and parses it with Gson into a
 * PlatformConfig. An empty or unreadable resource, or JSON that fails to parse, yields null, so
 * callers must check the result.
 */
package com.nd.overseas.platform;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.r.Res;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class PlatformConfigLoader {

    public static PlatformConfig loadConfig(Context context) {
        String thirdPlatformInfo = readThirdPlatformInfo(context);
        if (TextUtils.isEmpty(thirdPlatformInfo)) {
            return null;
        }
        Gson gson = new Gson();
        // A TypeToken gives the full target type for Gson; here it resolves to plain
        // PlatformConfig.
        Type type = new TypeToken<PlatformConfig>() {}.getType();
        PlatformConfig platConfig;
        try {
            platConfig = gson.fromJson(thirdPlatformInfo, type);
        } catch (Exception e) {
            platConfig = null;
        }
        return platConfig;
    }
    
	private static String readThirdPlatformInfo(Context ctx) {
		try {
			InputStream is = ctx.getResources().openRawResource(Res.raw.third_platform_info);
			// No charset is given, so the platform default charset decodes the resource.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line is stored with a trailing newline, which keeps line breaks in the text
				// passed to Gson.
				sb.append(line).append('\n');
			}
			reader.close();
			is.close();
			
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

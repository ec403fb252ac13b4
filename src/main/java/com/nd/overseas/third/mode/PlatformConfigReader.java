/*
 * Loads the third-party platform config. readConfig gets the raw resource third_platform_info as
 * one string through readFile, then lets Gson turn that JSON into a ThirdPlatformConfig with its
 * login and share lists. A failure while reading or while parsing ends in a null return rather
 * than an exception, so callers must null-check the result.
 */
package com.nd.overseas.third.mode;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.overseas.r.Res;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class PlatformConfigReader {

    public PlatformConfigReader() {

    }

    private static String readFile(Context context) {
        String result = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try{
            inputStream = context.getResources().openRawResource(Res.raw.third_platform_info);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder resultBuilder = new StringBuilder();
            String line;
            // Each line is rejoined with '\n' after it, so a non-empty file always ends with a
            // trailing newline; that whitespace does not affect JSON parsing.
            while((line = bufferedReader.readLine()) != null){
                resultBuilder.append(line).append('\n');
            }

            bufferedReader.close();
            inputStream.close();

            result = resultBuilder.toString();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return result;
    }


    public static ThirdPlatformConfig readConfig(Context context){
        String jsonconfig = readFile(context);
        ThirdPlatformConfig config = null;
        // A missing or unreadable resource makes readFile return null, so this returns null before
        // Gson is ever created.
        if(TextUtils.isEmpty(jsonconfig)) return config;

        Gson gson = new Gson();
        Type type = new TypeToken<ThirdPlatformConfig>(){}.getType();

        try{
            config = gson.fromJson(jsonconfig, type);
        }catch(Exception e){
            config = null;
        }
        return config;
    }
}

/*
 * Loads a list of plug-in components named in an encrypted asset, then broadcasts actions and
 * Activity lifecycle events to them. init must run first: until it builds the list, every send
 * returns without doing anything. Each message walks the components in their configuration order
 * and stops at the first one whose sendMessage returns true, so earlier components can claim an
 * action before later ones see it. The lifecycle methods turn each callback into an action string,
 * and onActivityResult also packs in the request and result codes.
 */
package com.nd.union.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.union.UnionCallback;
import com.nd.union.firebse.FirebaseHelper;
import com.nd.union.util.EncryptTool;
import com.nd.union.util.LogUtils;
import com.nd.union.util.UnionTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组件管理类
 */
public class ComponentManager {

    /**
     * Lazily created singleton. getInstance checks for null both before and inside the class lock,
     * so only the first callers pay for synchronization.
     */
    private static ComponentManager instance;
    /**
     * Stays null until init reads the asset. Entries are only ever appended, so calling init again
     * adds a second instance of every configured component.
     */
    private List<IComponent> components;

    private ComponentManager() {}

    public static ComponentManager getInstance() {
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        try {
            byte[] componentsData = UnionTool.readAssetsArray(context, "union.component.dat");
            // A missing asset returns here, which also skips Firebase setup and the "init"
            // broadcast below.
            if (componentsData == null) {
                return;
            }
            // The asset bytes are DES-decrypted with the build-time key and then read as UTF-8
            // JSON. The top level must be an array of objects with "componentName" and "component"
            // string fields.
            byte[] decryptData = EncryptTool.desDecrypt(componentsData, com.nd.union.BuildConfig.DES_KEY);
            String json = new String(decryptData, "UTF-8");
            JSONArray jsonArray = new JSONArray(json);
            if (components == null) {
                components = new ArrayList<>();
            }
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                // The prefix carries the zero-based array index, so the first entry logs with 0;
                // the component name is appended once it has been read.
                String logPrefix = String.format(Locale.PRC, "第%d项插件配置", i);
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    logPrefix += jsonObject.getString("componentName");
                    String componentClassString = jsonObject.getString("component");
                    @SuppressWarnings("unchecked")
                    Class<? extends IComponent> componentClass =
                            (Class<? extends IComponent>) context.getApplicationContext()
                                    .getClassLoader()
                                    .loadClass(componentClassString);
                    // The class must have a public no-argument constructor. A missing class,
                    // missing field or failing constructor lands in the inner catch, which logs a
                    // warning and moves on to the next entry.
                    IComponent component = componentClass.getConstructor().newInstance();
                    components.add(component);
                    LogUtils.d(logPrefix + "加载成功");
                } catch (Exception e) {
                    LogUtils.w(logPrefix + "加载异常:" + e.getMessage());
                }
            }
        } catch (Exception e) {
            // Failures outside a single entry, such as decryption or JSON parsing, abort init
            // before Firebase setup and the "init" broadcast.
            LogUtils.e("组件初始化失败：" + e.getMessage());
            return;
        }

        // 初始化fireBase
        FirebaseHelper.init(context);

        // 发送初始化通知
        sendComponentMessage(context, "init");
    }

    /**
     * 发送组件通知
     *
     * @param action  方法名
     */
    public void sendComponentMessage(Context context, String action) {
        sendComponentMessage(context, action, null, null);
    }

    /**
     * 发送组件通知
     *
     * @param action  方法名
     * @param params  参数
     */
    public void sendComponentMessage(Context context, String action, Bundle params) {
        sendComponentMessage(context, action, params, null);
    }

    /**
     * 发送组件通知
     *
     * @param action  方法名
     * @param params  参数
     * @param callback  回调
     */
    public <T> void sendComponentMessage(Context context, String action, Bundle params,
                                         UnionCallback<T> callback) {
        if (components == null) {
            return;
        }

        for (IComponent component : components) {
            // A true return means the component handled the action, so later components never see
            // it; false passes it on.
            if (component.sendMessage(context, action, params, callback)) {
                break;
            }
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is not forwarded. Components receive null params for every lifecycle
        // action except onActivityResult.
        sendComponentMessage(activity, "onCreate");
    }

    public void onResume(Activity activity) {
        sendComponentMessage(activity, "onResume");
    }

    public void onPause(Activity activity) {
        sendComponentMessage(activity, "onPause");
    }

    public void onStart(Activity activity) {
        sendComponentMessage(activity, "onStart");
    }

    public void onRestart(Activity activity) {
        sendComponentMessage(activity, "onRestart");
    }

    public void onStop(Activity activity) {
        sendComponentMessage(activity, "onStop");
    }

    public void onDestroy(Activity activity) {
        sendComponentMessage(activity, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Bundle params;
        if (data == null) {
            // When the Intent has extras, they become the params, so components see the result
            // data and the two codes in one Bundle. A missing Intent or missing extras falls back
            // to an empty Bundle so the codes can still be added.
            params = new Bundle();
        } else {
            params = data.getExtras();
            if (params == null) {
                params = new Bundle();
            }
        }
        // These keys are written after the extras are taken, so an extra with the same name is
        // replaced by the code.
        params.putInt("union_component_request_code", requestCode);
        params.putInt("union_component_result_code", resultCode);
        sendComponentMessage(activity, "onActivityResult", params);
    }
}

/*
 * Lets a window draw into the display cutout area. On API 28 and later it uses the platform cutout
 * mode. On older releases it tries two routes in turn, a vendor LayoutParams extension and then a
 * Window method looked up by name, both reached by reflection. When neither exists it only logs.
 */
package com.nd.overseas.util;

import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NotchScreenUtils {
    /**
     * 添加适刘海屏的全屏标志
     */
    public static void addNotchScreenFlag(Window window) {
        // A null window is ignored.
        if (window == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets content extend into the cutout on the screen's short edges; the
            // changed params take effect only through setAttributes.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        } else {
            try {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Loaded by name so this runs where the class is absent; a ClassNotFoundException
                // or any later reflective failure falls through to the second attempt.
                Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
                method.invoke(layoutParamsExObj, 0x00010000);
            } catch (Exception e) {
                Log.e("NotchUtil", "hw add notch screen flag api error");
                try {
                    // Looked up at run time; where Window has no such method, the failure is only
                    // logged and the window keeps its flags.
                    Method method = Window.class.getMethod("addExtraFlags", int.class);
                    method.invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
                } catch (Exception e2) {
                    Log.e("NotchUtil", "xm add notch screen flag api error");
                }
            }
        }
    }
}

/*
 * Follows the same pattern as Res, with a smaller set of IDs loaded by a ResourceIdLoader that is
 * also given a theme name. Its initialized flag is separate from Res's, so each class must be
 * initialized on its own. Fields here that share a name with one in Res, such as
 * color.nd_login_item_normal, are separate and hold 0 until ThemeRes.init runs.
 */
package com.nd.overseas.r;

import android.content.Context;

public class ThemeRes {
    private static boolean initialized;

    /**
     * Only the first call's theme takes effect; later calls with any theme return without loading.
     */
    public static void init(Context context, String theme) {
        if (!initialized) {
            initialized = true;
            new ResourceIdLoader(context, theme)
                    .injectResourceIds(anim.class)
                    .injectResourceIds(color.class)
                    .injectResourceIds(dimen.class)
                    .injectResourceIds(drawable.class)
                    .injectResourceIds(id.class)
                    .injectResourceIds(integer.class)
                    .injectResourceIds(layout.class)
                    .injectResourceIds(raw.class)
                    .injectResourceIds(string.class)
                    .injectResourceIds(style.class);
        }
    }
    
    public static final class anim {
    }
    
    public static final class color {
        public static int nd_login_item_normal;
        public static int nd_login_item_selected;
    }
    
    public static final class dimen {
        public static int nd_account_login_history_item_height;
    }
    
    public static final class drawable {
        public static int nd_icon_eye;
        public static int nd_icon_eye_on;
    }
    
    /**
     * Empty nested classes are still passed to the loader but hold no fields to fill.
     */
    public static final class id {
    }
    
    public static final class integer {
    }
    
    public static final class layout {
        public static int nd_dialog_account_login;
        public static int nd_dialog_account_third_login_lite;
        public static int nd_dialog_account_user_center_lite;
        public static int nd_dialog_alert;
        public static int nd_dialog_confirm;
        public static int nd_dialog_guest_with_account_lite;
        public static int nd_dialog_register;
        public static int nd_dialog_screenshot_user_info;
        public static int nd_login_history_list_item;
    }
    
    public static final class raw {
    }
    
    public static final class string {
    }
    
    public static final class style {
    }
}

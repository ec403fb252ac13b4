/*
 * Looks up Android resource ids by name in the app's own package and writes them by reflection
 * into a class's static int fields. The resource type comes from the class's simple name, an
 * optional prefix is tried first, and the loader is returned so calls can be chained.
 */
package com.nd.overseas.r;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResourceIdLoader {
    private Resources resources;
    private String packageName;
    private String resourcePrefix;

    /**
     * getIdentifier returns 0 when no resource of that type and name exists, and callers treat 0
     * as not found.
     */
    int getResourceId(String resourceType, String resourceName) {
        return this.resources.getIdentifier(resourceName, resourceType, this.packageName);
    }

    public ResourceIdLoader(Context context) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
    }

    public ResourceIdLoader(Context context, String resPrefix) {
        this.resources = context.getResources();
        this.packageName = context.getPackageName();
        this.resourcePrefix = resPrefix;
    }

    // Fills every static field still set to 0 with the resource id of the same name,
    // using the inner class name (after '$') as the resource type.
    ResourceIdLoader injectResourceIds(Class cls) {
        Field[] fs = cls.getDeclaredFields();
        if (fs.length > 0) {
            String string = cls.getSimpleName();
            int symbolIndex = string.indexOf("$");
            // A simple name without '$', such as drawable, is used whole as the type; otherwise
            // the text after the first '$' is used.
            String resourceType = symbolIndex < 0 || string.length() - symbolIndex < 1 ? string : string.substring(symbolIndex + 1);
            String prefix = "";
            if (!TextUtils.isEmpty(this.resourcePrefix)) {
                prefix = this.resourcePrefix + "_";
            }
            for (Field f : fs) {
                try {
                    // Each declared field must be static and hold an Integer, since it is read
                    // with a null receiver; fields that are already non-zero are left alone.
                    if (((Integer) f.get(null)).intValue() == 0) {
                        // With prefix sdk and field icon, sdk_icon is tried first and icon only if
                        // that gives 0; a final 0 is written back, so the field is tried again on
                        // a later call.
                        int resId = getResourceId(resourceType, prefix + f.getName());
                        if (resId == 0 && !TextUtils.isEmpty(prefix)) {
                            resId = getResourceId(resourceType, f.getName());
                        }
                        f.set(null, resId);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}

/*
 * A serializable description of one requested permission together with the group name and text the
 * permission dialogs show for it, so lists of it can travel as an Intent extra.
 */
package com.nd.overseas.permission;

import android.Manifest;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionItem implements Serializable {
    public String groupName;
    public String permission;
    public String description;
    public boolean required;
    private final static Map<String, PermissionItem> BUILDIN_ITEMS = new HashMap<String, PermissionItem>();
    private final static List<String> LITE_PERMISSIONS = Arrays.asList(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * Argument order differs from field order: permission comes first, then groupName.
     */
    public PermissionItem(String permission, String groupName, String description, boolean required) {
        this.groupName = groupName;
        this.permission = permission;
        this.description = description;
        this.required = required;
    }
}

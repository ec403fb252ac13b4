/*
 * Describes one Android permission the SDK may ask for: its group, a user-facing description and
 * whether it is required. A shared static map holds the permissions to request, keyed by
 * permission string. getDefaultPermissions adds the SDK's phone-state entry on first use and
 * returns the map. addRequestPermission lets the host app add its own entries, skipping any
 * permission in the SDK's reserved list so the same permission is not requested twice.
 */
package com.nd.overseas.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.nd.overseas.r.Res;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限包装类
 *
 * @group: 外来语境下SDK请求app的一些权限
 * @permission: 权限字符串
 * @description：权限描述 用于用户在提示框查看
 * @necessary：是否为必须权限
 *
 */

public class NdPermission implements Serializable {

    //权限组
    public String group;
    //权限
    public String permission;
    //权限描述
    public String description;
    //是否为必须权限
    public boolean necessary;

    /**
     * Argument order differs from field order: the permission string comes first, then the group.
     */
    public NdPermission(String mPermission, String mGroup, String mDescription, boolean necessary) {
        this.group = mGroup;
        this.permission = mPermission;
        this.description = mDescription;
        this.necessary = necessary;
    }

    private static final Map<String, NdPermission> defaultPermissions = new HashMap<String, NdPermission>();
    //SDK内部的默认权限，请不要加入此List
    private static final List<String> defaultPermissionList = Arrays.asList(//
            Manifest.permission.READ_PHONE_STATE,//
            Manifest.permission.CALL_PHONE,//
            Manifest.permission.SEND_SMS,//
            Manifest.permission.WRITE_EXTERNAL_STORAGE//
    );


    /**
     * Only READ_PHONE_STATE is inserted here, and only once. Its description comes from the
     * context's string resources, so the first call needs a usable context. The shared map itself
     * is returned, so entries added later are visible through it.
     */
    public static synchronized Map<String, NdPermission> getDefaultPermissions(Context context) {
        if (!defaultPermissions.containsKey(Manifest.permission.READ_PHONE_STATE)) {

            // From Android Q (API 29) the phone-state permission is marked optional; on older
            // releases it is required.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                defaultPermissions.put(Manifest.permission.READ_PHONE_STATE, new NdPermission(
                        Manifest.permission.READ_PHONE_STATE,
                        "phone",
                        context.getString(Res.string.nd_phone_state_permission_desc),
                        false
                ));
            } else {
                defaultPermissions.put(Manifest.permission.READ_PHONE_STATE, new NdPermission(
                        Manifest.permission.READ_PHONE_STATE,
                        "phone",
                        context.getString(Res.string.nd_phone_state_permission_desc),
                        true
                ));
            }


        }
        return defaultPermissions;
    }


    /**
     * 加入客户app所需的权限
     *
     * @param permissions
     */
    public static void addRequestPermission(NdPermission... permissions) {
        // A null or empty argument list is ignored. A later entry with the same permission string
        // replaces the earlier one.
        if (permissions != null && permissions.length > 0) {
            //放入自定义权限
            for (NdPermission permission : permissions) {
                //避免多次的权限申请, 如果SDK那边已经申请同样权限的话, 后面的权限申请将会被忽略
                if (!defaultPermissionList.contains(permission.permission)) {
                    defaultPermissions.put(permission.permission, permission);
                }
            }
        }
    }

}

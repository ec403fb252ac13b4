/*
 * Public entry for permission requests. requestPermissions checks each item up front, answers at
 * once when all are held, and otherwise starts PermissionActivity with only the missing items. It
 * wraps the caller's callback so the final list joins the items held beforehand with those the
 * activity reports. Package-private helpers give PermissionActivity version-safe rationale checks
 * and requests; below API 23 a request is answered by reading PackageManager grants and posting
 * them back to the activity.
 */
package com.nd.overseas.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    /**
     * Asks for read and write external storage in one group, 存储, with a shared description and
     * neither marked required, so each dialog lists them once.
     */
    public static void requestStoragePermission(Context context, String requestDescription, boolean showDialog, PermissionCallback permissionCallback) {
        PermissionRequest request = new PermissionRequest();
        request.addPermission(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "存储", requestDescription, false));
        request.addPermission(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", requestDescription, false));
        request.setCallback(permissionCallback);
        request.setShowDialog(showDialog);
        requestPermissions(context, request);
    }

    public static void requestPermissions(Context context, PermissionRequest request) {
        // Returns silently, with no callback, if the request, its list or its callback is missing.
        if (request == null || request.permissions == null || request.callback == null) {
            return;
        }
        ArrayList<PermissionItem> requestPermissionItems = new ArrayList<PermissionItem>();
        final ArrayList<PermissionItem> grantedPermissionItems = new ArrayList<PermissionItem>();
        for (PermissionItem item : request.permissions) {
            // hasPermission throws IllegalArgumentException if an item's permission is null.
            if (!hasPermission(context, item.permission)) {
                requestPermissionItems.add(item);
            } else {
                grantedPermissionItems.add(item);
            }
        }
        if (requestPermissionItems.isEmpty()) {
            // All held: the callback runs synchronously on the calling thread and receives the
            // request's own list.
            request.callback.onResult(request.permissions);
        } else {
            final PermissionCallback callback = request.callback;
            PermissionActivity.start(context, requestPermissionItems, request.showDialog, request.showCancel, new PermissionCallback() {
                @Override
                public void onResult(List<PermissionItem> grantedItems) {
                    // For example, with READ held and WRITE missing, the activity is asked only
                    // for WRITE, and the caller gets [READ] followed by whatever the activity
                    // granted.
                    ArrayList<PermissionItem> allGranted = new ArrayList<PermissionItem>(grantedPermissionItems);
                    if (grantedItems != null) {
                        allGranted.addAll(grantedItems);
                    }
                    callback.onResult(allGranted);
                }
            });
        }
    }

    public static class PermissionRequest {
        private ArrayList<PermissionItem> permissions = new ArrayList<PermissionItem>();
        private PermissionCallback callback;
        private boolean showDialog = true;
        /**
         * Nothing in Permissions assigns showCancel, so it stays true.
         */
        private boolean showCancel = true;

        public void addPermission(PermissionItem p) {
            permissions.add(p);
        }

        public void setCallback(PermissionCallback callback) {
            this.callback = callback;
        }

        public void setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
        }
    }

    public static boolean hasStoragePermission(Context context){
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPermission(Context context, String permission) {
        if (null != permission) {
            // Checks the grant for this process's own pid and uid.
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) ==  PackageManager.PERMISSION_GRANTED;
        }else{
            throw new IllegalArgumentException("permission is null");
        }
    }

    public static interface PermissionCallback {
        void onResult(List<PermissionItem> grantedItems);
    }

    //以下为辅助代码
    public interface PermissionResultListener {
         void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    static boolean shouldShowRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return activity.shouldShowRequestPermissionRationale(permission);
        } else {
            // Below API 23 this is always false, so PermissionActivity routes denied items there
            // to the settings dialog.
            return false;
        }
    }

    static void requestPermissionsCompat(final Activity activity, final String[] permissions, final int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        } else {
            // Below API 23, an activity that is not a PermissionResultListener receives no result.
            if (activity instanceof PermissionResultListener) {
                // Posting to the main looper delivers the result on the UI thread after this call
                // returns, in the same asynchronous way as the platform request.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] grantedResults = new int[permissions.length];
                            PackageManager packageManager = activity.getPackageManager();
                            String packageName = activity.getPackageName();
                            int permissionCount = permissions.length;
                            for (int i = 0; i < permissionCount; i++) {
                                // Each entry is PERMISSION_GRANTED or PERMISSION_DENIED for this
                                // package, in the same order as permissions.
                                grantedResults[i] = packageManager.checkPermission(permissions[i], packageName);
                            }
                            ((PermissionResultListener) activity).onRequestPermissionsResult(requestCode, permissions, grantedResults);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }
}

/*
 * Runs one permission request round trip as its own Activity and reports the granted items back to
 * the caller. The static start method stores the caller's callback in a shared map under a random
 * tag. It then passes the tag, the items and the dialog flags to the activity through the
 * launching Intent, and onCreate takes the callback back out. System results arrive in
 * onRequestPermissionsResult, which splits denied items into ones that may be asked again and ones
 * only the settings screen can change, shows at most one explanatory dialog, and loops back
 * through requestPermissions or onActivityResult. Every normal exit goes through finishWithResult,
 * which hands grantedItems to the callback and finishes.
 */
package com.nd.overseas.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nd.overseas.r.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Implements PermissionResultListener so that, below API 23, Permissions.requestPermissionsCompat
 * can deliver simulated results to it.
 */
public class PermissionActivity extends Activity implements Permissions.PermissionResultListener {
    /**
     * System UI visibility flags copied from the launching Activity; 0 means none were passed, and
     * nothing is then applied to this window or its dialog.
     */
    private int uiOptions;

    //请求的权限
    private ArrayList<PermissionItem> requestedPermissions;
    /**
     * Whether an explanatory dialog may still be shown; showDialog(...) clears it, so after one
     * dialog the next result round finishes without another.
     */
    private boolean showDialog;
    /**
     * Controls the Cancel button, and when false also makes denied items whose required flag is
     * false drop out instead of being asked again.
     */
    private boolean showCancel;
    private Permissions.PermissionCallback callback;
    /**
     * Collects granted items across every request round; this is the list passed to the callback.
     */
    private ArrayList<PermissionItem> grantedItems = new ArrayList<PermissionItem>();
    /**
     * Shared between start and onCreate: start puts each callback under a fresh tag and onCreate
     * removes it, so a callback stays here until its activity is created.
     */
    private static Map<String, Permissions.PermissionCallback> pendingCallbacks = new HashMap<String, Permissions.PermissionCallback>();


    /**
     * Only the request code matters here, not resultCode. Returning from the app settings screen
     * re-runs the whole original request, which re-checks each item and finishes at once if all
     * are now held.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ON_DIALOG:
                requestPermissions(requestedPermissions);
                break;
            case REQUEST_ON_SETTING_DIALOG:
                // Reached only on the data_intent path from onCreate, where no permission round
                // has run, so grantedItems is still empty when reported.
                finishWithResult();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Back is ignored, so the user leaves through a dialog button or the permission flow, both of
     * which end in finishWithResult.
     */
    @Override
    public void onBackPressed() {
        //不允许返回键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // A non-null saved state means the system recreated this activity; that branch finishes at
        // once without reporting to any callback.
        if (null == savedInstanceState) {
            if (intent == null) {
                finish();
            } else {
                // Alternate mode: if the Intent carries another Intent, launch it for a result
                // instead of requesting permissions; start does not put this extra.
                Intent originIntent = intent.getParcelableExtra("data_intent");
                if (null != originIntent) {
                    callback = pendingCallbacks.remove(intent.getStringExtra("tag"));
                    startActivityForResult(originIntent, REQUEST_ON_SETTING_DIALOG);
                } else {
                    // Missing extras default to no UI flags, with both the dialog and the Cancel
                    // button enabled.
                    uiOptions = intent.getIntExtra("ui_options", 0);
                    requestedPermissions = (ArrayList<PermissionItem>) intent.getSerializableExtra("request_permissions");
                    showDialog = intent.getBooleanExtra("show_dialog", true);
                    showCancel = intent.getBooleanExtra("show_cancel", true);
                    String tag = intent.getStringExtra("tag");
                    // Removing the entry both fetches the callback and frees its slot in the
                    // static map; an unknown or missing tag leaves callback null, which
                    // finishWithResult tolerates.
                    callback = pendingCallbacks.remove(tag);
                    if (requestedPermissions != null && !requestedPermissions.isEmpty()) {
                        requestPermissions(requestedPermissions);
                    }else{
                        // With nothing to request, the activity finishes without calling the
                        // callback.
                        finish();
                    }
                }
            }
        } else {
            Log.e("chy-tag", "应用重启");
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    /**
     * permissions and grantResults are parallel arrays; names not in permissionMap, which holds
     * only the current round, are skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            //需要进入设置界面的权限项
            final List<PermissionItem> settingsItems = new ArrayList<PermissionItem>();
            //需要再次请求的权限项
            final List<PermissionItem> rationaleItems = new ArrayList<PermissionItem>();
            //请求权限的结果， 其顺序和permissions是一致的
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                PermissionItem permissionItem = permissionMap.get(permission);
                if (permissionItem != null) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        grantedItems.add(permissionItem);
                    } else {
                        // With Cancel hidden, a denied optional item is neither retried nor sent
                        // to settings; it simply stays out of grantedItems.
                        if (!showCancel && !permissionItem.required) {
                            continue;
                        }
                        // True means the system will still show its own prompt, so the item can be
                        // asked again; false, which is always the case below API 23, leaves only
                        // the settings screen.
                        if (Permissions.shouldShowRationale(this, permission)) {
                            //可以再次请求
                            rationaleItems.add(permissionItem);
                        } else {
                            //需要设置
                            settingsItems.add(permissionItem);
                        }
                    }
                }

            }
            // Retryable items take priority: when any exist, the settings dialog is skipped this
            // round even if settingsItems is not empty.
            if (showDialog && rationaleItems.size() > 0) {
                //需要弹窗的，再次申请
                StringBuilder builder = new StringBuilder();
                Set<String> descriptionSet = new HashSet<String>();
                for (PermissionItem permissionItem : rationaleItems) {
                    // Keeps distinct non-empty descriptions, one per line; for example, the two
                    // storage items from requestStoragePermission share one description and yield
                    // a single line.
                    if (!TextUtils.isEmpty(permissionItem.description) && !descriptionSet.contains(permissionItem.description)) {
                        descriptionSet.add(permissionItem.description);
                        builder.append(permissionItem.description);
                        builder.append("\n");
                    }
                }

                // subSequence drops the trailing newline; an empty builder gives an empty message.
                showDialog(builder.length() > 0 ? builder.subSequence(0, builder.length() - 1).toString() : "", getResources().getString(android.R.string.ok), new Runnable() {
                    @Override
                    public void run() {
                        // Re-requests only the retryable items; showDialog is now false, so the
                        // next result round ends in finishWithResult whatever the outcome.
                        requestPermissions(rationaleItems);
                    }
                });
            } else if (showDialog && settingsItems.size() > 0) {
                // Items that only settings can change: their distinct group names are joined with
                // commas and the trailing comma removed, so two items in group 存储 yield just 存储.
                StringBuilder builder = new StringBuilder();
                Set<String> descriptionSet = new HashSet<String>();
                for (PermissionItem permissionItem : settingsItems) {
                    if (!TextUtils.isEmpty(permissionItem.groupName) && !descriptionSet.contains(permissionItem.groupName)) {
                        descriptionSet.add(permissionItem.groupName);
                        builder.append(permissionItem.groupName);
                        builder.append(",");
                    }
                }
                //需要跳转设置窗口设置
                showDialog(String.format("请在打开的窗口的权限中开启%s权限，以正常使用本应用", builder.length() > 0 ? builder.subSequence(0, builder.length() - 1) : ""), "去设置", new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        // API 9 and up opens this package's own details page through a package:
                        // URI; older versions fall back to the general application settings list.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                        } else {
                            intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
                        }
                        // The return lands in onActivityResult under REQUEST_ON_DIALOG, which
                        // re-requests the full original list.
                        startActivityForResult(intent, REQUEST_ON_DIALOG);
                    }
                });
            } else {
                //正常情况下
                finishWithResult();
            }
        }
    }

    /**
     * Re-applied on each resume, including after coming back from the settings screen or a system
     * prompt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyUiOptions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs only on API 11+, where setSystemUiVisibility exists; the listener re-sets the same
     * flags whenever the system changes them.
     */
    private void applyUiOptions() {
        if (uiOptions != 0 && Build.VERSION.SDK_INT >= 11) {
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            });
        }

    }

    /**
     * Entry point used by Permissions.requestPermissions; the caller's system UI flags are copied
     * only when context is an Activity on API 11+.
     */
    static void start(Context context, ArrayList<PermissionItem> requestPermissions, boolean showMsg, boolean showCancel, Permissions.PermissionCallback callback) {
        Intent intent = new Intent(context, PermissionActivity.class);
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 11) {
            Activity activity = (Activity) context;
            intent.putExtra("ui_options", activity.getWindow().getDecorView().getSystemUiVisibility());
        }
        intent.putExtra("request_permissions", requestPermissions);
        intent.putExtra("request_permissions", requestPermissions);
        // Regenerates until the tag is not already pending, so two outstanding requests never
        // share a key.
        String tag = UUID.randomUUID().toString();
        while (pendingCallbacks.containsKey(tag)) {
            tag = UUID.randomUUID().toString();
        }
        pendingCallbacks.put(tag, callback);
        intent.putExtra("tag", tag);
        intent.putExtra("show_cancel", showCancel);
        intent.putExtra("show_dialog", showMsg);
        context.startActivity(intent);
    }

    /**
     * Permissions in the current round, keyed by permission name and rebuilt on each
     * requestPermissions call; two items with the same permission string collapse to the later
     * one.
     */
    private Map<String, PermissionItem> permissionMap;

    /**
     * Three distinct codes: 123 marks the permission request, 124 the trip to app settings, 125
     * the forwarded data_intent activity.
     */
    private static final int REQUEST_PERMISSION_CODE = 123;
    private static final int REQUEST_ON_SETTING_DIALOG = 125;
    private static final int REQUEST_ON_DIALOG = 124;

    /**
     * Shared by the first request, the retry after the rationale dialog and the re-run after
     * settings; items already held go straight into grantedItems, and the rest are asked for in
     * one system request.
     */
    private void requestPermissions(List<PermissionItem> requestItems) {
        if (requestItems == null || requestItems.isEmpty()) {
            finishWithResult();
            return;
        }

        if (permissionMap == null) {
            permissionMap = new HashMap<String, PermissionItem>();
        } else {
            permissionMap.clear();
        }

        for (PermissionItem permissionItem : requestItems) {
            if (Permissions.hasPermission(this, permissionItem.permission)) {
                grantedItems.add(permissionItem);
            } else {
                permissionMap.put(permissionItem.permission, permissionItem);
            }
        }

        // Nothing left to ask, so it reports immediately instead of sending an empty system
        // request.
        if (permissionMap.isEmpty()) {
            finishWithResult();
            return;
        } else {
            // The answer arrives later in onRequestPermissionsResult with REQUEST_PERMISSION_CODE.
            Permissions.requestPermissionsCompat(this, permissionMap.keySet().toArray(new String[0]), REQUEST_PERMISSION_CODE);
        }
    }


    /**
     * Builds a non-cancelable alert whose title comes from Res.string.nd_apply_permission, which
     * is a real ID only after Res.init has run.
     */
    private void showDialog(String msg, String positiveText, final Runnable r) {
        // Cleared first, so this activity shows at most one dialog over its lifetime.
        showDialog = false;
        int title = Res.string.nd_apply_permission;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(title))
                .setMessage(msg)
                .setCancelable(false);
        // Cancel reports whatever has been granted so far and finishes.
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishWithResult();
                }
            });
        }
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                r.run();
            }
        });
        final AlertDialog dialog = builder.show();
        // The dialog has its own window, so the caller's UI flags are applied and re-asserted on
        // it separately.
        if (uiOptions != 0 && Build.VERSION.SDK_INT >= 11) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                }
            });
        }

    }


    /**
     * Runs on the UI thread; an exception from the callback, including one from a null callback,
     * is printed and finish still runs.
     */
    private void finishWithResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(grantedItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }


}

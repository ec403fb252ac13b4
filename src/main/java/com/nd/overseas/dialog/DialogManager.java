/*
 * Tracks open dialogs in one static list whose last entry counts as the top dialog, and builds or
 * reuses dialogs on request. Dialogs enter and leave the list through addDialog and removeDialog.
 * The obtain methods return a pooled instance of the exact requested class for the same Activity
 * after moving it to the top, and close same-class instances bound to another Activity. Failing
 * that, they build a new instance by reflection with the Activity as the first constructor
 * argument. Every public method is synchronized on the class, so all pool access is serialized.
 */
package com.nd.overseas.dialog;

import android.app.Activity;
import android.util.Log;

import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

/**
 * 弹窗管理工具
 */
public final class DialogManager {

    private static String TAG = "DialogManager";
    /**
     * Ordered by when a dialog was added or last reused, oldest first; getCurrentDialog and
     * showLastDialog read the end as the top.
     */
    private static ArrayList<BaseDialog> dialogPool = new ArrayList<BaseDialog>();

    public synchronized static void addDialog(BaseDialog dialog){
        Log.d(TAG, "add->" + dialog.toString());
        dialogPool.add(dialog);
        Log.d(TAG, "dialog pool size:" + dialogPool.size());
    }
    public synchronized static void removeDialog(BaseDialog dialog){
        Log.d(TAG, "remove->" + dialog.toString());
        // A dialog that is not in the pool is ignored apart from the logging, and only the first
        // matching entry is removed.
        if(dialogPool.contains(dialog)){
            dialogPool.remove(dialog);
        }
        Log.d(TAG, "dialog pool size:" + dialogPool.size());
    }

    public synchronized static BaseDialog getCurrentDialog(){
        Log.d(TAG, "DialogManager->getCurrent");
        if(dialogPool != null && !dialogPool.isEmpty()){
            // Returns the most recently added or reused dialog, or null when the pool is empty.
            int lastIndex = dialogPool.size() -1;
            return dialogPool.get(lastIndex);
        }
        return null;
    }

    /**
     * 关闭第一个Loading弹窗
     */
    public synchronized static void closeLoadingDialogs() {
        if (dialogPool != null && dialogPool.size() > 0) {
            for (BaseDialog dialog : dialogPool) {
                // The class must be exactly LoadingDialog, so subclasses are not matched. The loop
                // stops after the first match, leaving any later loading dialogs open.
                if (dialog != null && dialog.getClass() == LoadingDialog.class) {
                    dialog.closeDialog();
                    break;
                }
            }
        }
    }

    public synchronized static void closeDialogsOf(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            if (dialogPool != null && dialogPool.size() > 0) {
                // Walking from the end keeps the remaining indices valid if a close removes its
                // own entry from the pool.
                for (int i = dialogPool.size() - 1; i >= 0; i--) {
                    BaseDialog dialog = dialogPool.get(i);
                    if (dialog != null && dialog.getActivityContext() == activity) {
                        dialog.closeDialog();
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * 关闭所有弹窗
     */
    public synchronized static void clearDialogs() {
        Log.d(TAG, "clear->" + dialogPool.size());
        if (dialogPool != null && dialogPool.size() > 0) {
            for (int i = dialogPool.size() - 1; i >= 0; i--) {
                BaseDialog dialog = dialogPool.get(i);
                if (dialog != null) {
                    dialog.closeDialog();
                } else {
                    // Null entries are removed directly; non-null ones are only closed here.
                    dialogPool.remove(i);
                }
            }
        }
    }

    public  synchronized static BaseDialog showLastDialog() {
        // 关闭最上层弹窗，再显示其下的弹窗
        if (DialogManager.dialogPool != null && DialogManager.dialogPool.size() > 0) {
            // The top dialog is closed first, and the size is checked again because that close may
            // have emptied the pool. The dialog then at the end is shown and returned, or null is
            // returned when none remains.
            BaseDialog dialog = DialogManager.dialogPool.get(dialogPool.size() - 1);
            dialog.closeDialog();
            if (DialogManager.dialogPool.size() > 0) {
                dialog = DialogManager.dialogPool.get(dialogPool.size() - 1);
                if (dialog != null) {
                    dialog.show();
                    return dialog;
                }
            }
        }
        return null;
    }

    public synchronized static void showLoadingDialog(Activity activity) {
        showDialog(LoadingDialog.class, activity);
    }

    public  synchronized static BaseDialog obtainDialog(Class<?> clazz, Activity activity) {
        if (dialogPool != null && dialogPool.size() > 0) {
            // Iterates a copy so that closing or reordering entries inside the loop does not
            // disturb the iteration.
            for (BaseDialog d : new ArrayList<BaseDialog>(dialogPool)) {
                if (d != null && d.getClass() == clazz) {
                    // activity 不同则关闭
                    if (d.getActivityContext() != activity) {
                        d.closeDialog();
                        continue;
                    }
                    // Removing and re-adding moves the reused dialog to the end, making it the
                    // current dialog.
                    dialogPool.remove(d);
                    dialogPool.add(d);

                    return d;
                }
            }
        }
        try {
            // A new instance needs a public constructor taking only an Activity. Any reflection
            // failure is printed and yields null, and the new dialog is not added to the pool
            // here.
            Constructor<?> ctx = clazz.getConstructor(Activity.class);
            ctx.setAccessible(true);
            Object object = ctx.newInstance(activity);
            ctx.setAccessible(false);
            BaseDialog d = (BaseDialog) object;
            return d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public  synchronized static void showDialog(Class clazz, Activity activity) {
        BaseDialog d = obtainDialog(clazz, activity);
        if (d != null) {
            d.show();
        }
    }

    public  synchronized static BaseDialog showDialogWithArgs(Class clazz, Activity activity, Class[] paramClazzArray, Object[] objectArray) {
        BaseDialog d = obtainDialogWithArgs(clazz, activity, paramClazzArray, objectArray);
        if (d != null) {
            d.show();
            return d;
        }
        return null;
    }

    public  synchronized static BaseDialog obtainDialogWithArgs(Class<?> clazz, Activity activity, Class[] paramClazzArray, Object[] objectArray) {
        if (dialogPool != null && dialogPool.size() > 0) {
            for (BaseDialog d : new ArrayList<BaseDialog>(dialogPool)) {
                if (d != null && d.getClass() == clazz) {
                    // activity 不同则关闭
                    if (d.getActivityContext() != activity) {
                        d.closeDialog();
                        continue;
                    }
                    dialogPool.remove(d);
                    dialogPool.add(d);

                    return d;
                }
            }
        }
        // A pooled instance is returned as it is, so the arguments below are used only to build a
        // new dialog. The length check sits outside the try, so a mismatch reaches the caller as a
        // RuntimeException rather than a null result.
        if (paramClazzArray.length != objectArray.length) {
            throw new RuntimeException("参数错误:长度不一致");
        }

        try {
            int callbackCount = paramClazzArray.length;
            // The Activity is prepended to both arrays. For example, {String, String, String,
            // ValidatableView} becomes a lookup of (Activity, String, String, String,
            // ValidatableView). A primitive parameter must be named by its primitive class, such
            // as boolean.class, while its value may be passed boxed.
            Class[] callbackClazzArray = new Class[callbackCount + 1];
            // 第一个必定是Activity
            callbackClazzArray[0] = Activity.class;
            System.arraycopy(paramClazzArray, 0, callbackClazzArray, 1, callbackCount);

            Constructor<?> ctx = clazz.getConstructor(callbackClazzArray);
            ctx.setAccessible(true);

            Object[] paramObjArray = new Object[objectArray.length + 1];
            // 第一个必定是Activity
            paramObjArray[0] = activity;
            System.arraycopy(objectArray, 0, paramObjArray, 1, objectArray.length);
            Object object = ctx.newInstance(paramObjArray);
            ctx.setAccessible(false);
            BaseDialog d = (BaseDialog) object;
            return d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized static BaseDialog showDialogExclusive(Class clazz, Activity activity, boolean isChildDialog, Class[] paramClazzArray, Object[] objectArray) {
        BaseDialog currentDialog = DialogManager.getCurrentDialog();
        // Only a child dialog hides what is on top, and a LoadingDialog on top stays visible. The
        // hidden dialog is not removed from the pool here.
        if (isChildDialog && currentDialog != null && !(currentDialog instanceof LoadingDialog)) {
            currentDialog.hide();
        }
        BaseDialog dialog = obtainDialogWithArgs(clazz, activity, paramClazzArray, objectArray);
        if (dialog != null) {
            dialog.show();
            return dialog;
        }
        return null;
    }
}

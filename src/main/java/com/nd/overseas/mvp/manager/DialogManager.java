/*
 * Keeps a static list of BaseDialog objects used as a stack, where the last entry is the current
 * dialog. add and remove change the list. back, hideCurrent, closeCurrent and getCurrent act on
 * the last entry, and clear and clearByContext close entries from the end backward. instanceDialog
 * either reuses an entry of the requested class that belongs to the same Activity, moving it to
 * the end, or builds a new one by reflection through a public constructor whose first parameter is
 * the Activity. showDialog then shows the result. Only add, remove, clear and getCurrent are
 * synchronized.
 */
package com.nd.overseas.mvp.manager;

import android.app.Activity;
import android.util.Log;

import com.nd.overseas.mvp.presenter.ipresenter.IAlertPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IConfirmPresenter;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public final class DialogManager {

    private static String TAG = DialogManager.class.getSimpleName();

    /**
     * The order matters: index size-1 is treated as the dialog on top.
     */
    private static ArrayList<BaseDialog> mDialogPools = new ArrayList<>();

    public static synchronized void add(BaseDialog dialog) {
        // toString is called on the argument, so a null dialog throws here.
        Log.d(TAG, "add->" + dialog.toString());
        mDialogPools.add(dialog);
        Log.d(TAG, "dialog pool size:" + mDialogPools.size());
    }

    public static synchronized void remove(BaseDialog dialog) {
        Log.d(TAG, "remove->" + dialog.toString());
        // ArrayList.remove(Object) drops only the first equal entry, so a dialog added twice keeps
        // one entry.
        if (mDialogPools.contains(dialog)) {
            mDialogPools.remove(dialog);
        }
        Log.d(TAG, "dialog pool size:" + mDialogPools.size());
    }

    public static synchronized void clear() {
        Log.d(TAG, "clear->" + mDialogPools.size());
        if (mDialogPools != null && mDialogPools.size() > 0) {
            int size = mDialogPools.size();
            // Going from the end means removing a null at index i never shifts the lower indices
            // still to visit.
            for (int i = size - 1; i >= 0; i--) {
                BaseDialog item = mDialogPools.get(i);
                if (item != null) {
                    item.closeDialog();
                } else {
                    mDialogPools.remove(i);
                }
            }
        }
    }

    public static void clearByContext(Activity context) {
        if (context != null && mDialogPools != null && mDialogPools.size() > 0) {
            int size = mDialogPools.size();
            for (int i = size - 1; i >= 0; i--) {
                BaseDialog item = mDialogPools.get(i);
                // Compared by identity, so only dialogs created with this exact Activity are
                // closed.
                if (item != null && item.getActivityContext() == context) {
                    item.closeDialog();
                }
            }
        }

    }

    /**
     * Returns the dialog shown after the top one is closed, or null if the list was empty or
     * nothing is left.
     */
    public static BaseDialog back() {
        if (mDialogPools != null && mDialogPools.size() > 0) {
            BaseDialog currentDialog = mDialogPools.get(mDialogPools.size() - 1);
            currentDialog.closeDialog();

            // The size is read again because it can change during closeDialog.
            if (mDialogPools.size() > 0) {
                BaseDialog dialog = mDialogPools.get(mDialogPools.size() - 1);
                if (dialog != null) {
                    dialog.show();
                    return dialog;
                }
            }
        }

        return null;
    }

    public static void hideCurrent() {
        if (mDialogPools != null && mDialogPools.size() > 0) {
            BaseDialog currentDialog = mDialogPools.get(mDialogPools.size() - 1);
            // hide, unlike closeCurrent, does not close the dialog.
            currentDialog.hide();

        }
    }

    public static void closeCurrent() {
        if (mDialogPools != null && mDialogPools.size() > 0) {
            BaseDialog currentDialog = mDialogPools.get(mDialogPools.size() - 1);
            currentDialog.closeDialog();
        }
    }

    public static void showConfirmDialog(Activity activityContext, int title, int content, int cancelTip, int confirmTip, IConfirmPresenter presenter) {
        // An id of 0 gives a null string for title and button text. content has no such check and
        // must be a real string id. For example, title 0 and confirmTip set gives titleStr null
        // and a confirm label.
        String titleStr = title == 0 ? null : activityContext.getString(title);
        String contentStr = activityContext.getString(content);
        String cancelTipStr = cancelTip == 0 ? null : activityContext.getString(cancelTip);
        String confirmTipStr = confirmTip == 0 ? null : activityContext.getString(confirmTip);
        // These types must match ConfirmDialog's public constructor after its leading Activity
        // parameter.
        DialogManager.showDialog(ConfirmDialog.class, activityContext,
                new Class[]{String.class, String.class, String.class, String.class, IConfirmPresenter.class},
                new Object[]{titleStr, contentStr, cancelTipStr, confirmTipStr, presenter});
    }


    public static void showAlertDialog(Activity activityContext, int title, int content, int confirmTip, IAlertPresenter presenter) {
        String titleStr = title == 0 ? null : activityContext.getString(title);
        String contentStr = activityContext.getString(content);
        String confirmTipStr = confirmTip == 0 ? null : activityContext.getString(confirmTip);

        DialogManager.showDialog(AlertDialog.class, activityContext,
                new Class[]{String.class, String.class, String.class, IAlertPresenter.class},
                new Object[]{titleStr, contentStr, confirmTipStr, presenter});
    }

    public static void showLoadingDialog(Activity activityContext) {
        DialogManager.showDialog(LoadingDialog.class, activityContext);
    }

    public static void hideLoadingDialog() {
        if (mDialogPools != null && mDialogPools.size() > 0) {

            // Searches from the bottom and closes only the first LoadingDialog it finds, then
            // returns at once.
            for (BaseDialog item : mDialogPools) {
                if (item != null && item.getClass() == LoadingDialog.class) {
                    item.closeDialog();
                    return;
                }
            }
        }
    }

    /**
     * Looks for a dialog of exactly this class. One from another Activity is closed and the search
     * goes on. One from the same Activity is moved to the end and returned as is.
     */
    public static BaseDialog instanceDialog(Class<?> clazz, Activity activityContext) {
        Object result = null;
        if (mDialogPools != null && mDialogPools.size() > 0) {

            for (BaseDialog item : mDialogPools) {
                result = item;
                if (result != null && result.getClass() == clazz) {
                    if (item.getActivityContext() != activityContext) {
                        item.closeDialog();
                    } else {
                        // Removing and re-adding moves the reused dialog to the top; the method
                        // returns right after changing the list.
                        mDialogPools.remove(result);
                        mDialogPools.add((BaseDialog) result);
                        return (BaseDialog) result;
                    }
                }
            }
        }

        try {
            // getConstructor finds only public constructors, so the dialog class needs a public
            // (Activity) constructor.
            Constructor<?> constructor = clazz.getConstructor(Activity.class);
            constructor.setAccessible(true);
            result = constructor.newInstance(activityContext);
            constructor.setAccessible(false);

            result = (BaseDialog) result;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        // A newly built dialog is not added to the list here.
        return (BaseDialog) result;
    }


    public static void showDialog(Class clazz, Activity activityContext) {
        BaseDialog dialog = instanceDialog(clazz, activityContext);
        if (dialog != null) {
            dialog.show();
        }

    }

    public static BaseDialog instanceDialog(Class<?> clazz, Activity activityContext, Class[] paramTypes, Object[] params) {
        Object result = null;
        if (mDialogPools != null && mDialogPools.size() > 0) {
            for (BaseDialog item : mDialogPools) {
                result = item;
                if (result != null && result.getClass() == clazz) {
                    if (item.getActivityContext() != activityContext) {
                        item.closeDialog();
                    } else {
                        mDialogPools.remove(result);
                        mDialogPools.add((BaseDialog) result);
                        return (BaseDialog) result;
                    }
                }
            }
        }

        // Mismatched arrays throw instead of returning null. The check runs only after the reuse
        // search, so a reused dialog is returned without looking at params.
        if (paramTypes.length != params.length) {
            throw new RuntimeException("参数错误:长度不一致");
        }

        try {

            int length = paramTypes.length;
            // The Activity is put first. For example, {String, String, String, IAlertPresenter}
            // becomes {Activity, String, String, String, IAlertPresenter}, and params are shifted
            // the same way.
            Class[] newParamTypes = new Class[length + 1];
            newParamTypes[0] = Activity.class;
            System.arraycopy(paramTypes, 0, newParamTypes, 1, length);
            Constructor<?> constructor = clazz.getConstructor(newParamTypes);
            constructor.setAccessible(true);

            Object[] newParams = new Object[length + 1];
            newParams[0] = activityContext;
            System.arraycopy(params, 0, newParams, 1, length);
            result = constructor.newInstance(newParams);
            constructor.setAccessible(false);

            result = (BaseDialog) result;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return (BaseDialog) result;
    }

    public static BaseDialog showDialog(Class clazz, Activity activityContext, Class[] paramTypes, Object[] params) {
        BaseDialog dialog = instanceDialog(clazz, activityContext, paramTypes, params);
        if (dialog != null) {
            dialog.show();
        }

        return dialog;
    }

    public static BaseDialog showDialog(Class clazz, Activity activityContext, boolean isParentHide, Class[] paramTypes, Object[] params) {

        // The current dialog is read before instanceDialog, because reuse can move the requested
        // dialog to the end of the list.
        BaseDialog curDialog = getCurrent();

        // A loading dialog on top is left visible; only other dialogs are hidden when isParentHide
        // is true.
        if (isParentHide && curDialog != null && !(curDialog instanceof LoadingDialog)) {
            curDialog.hide();
        }

        BaseDialog dialog = instanceDialog(clazz, activityContext, paramTypes, params);
        if (dialog != null) {
            dialog.show();
        }

        return dialog;
    }

    public static synchronized BaseDialog getCurrent() {
        Log.d(TAG, "DialogManager->getCurrent");
        BaseDialog currentDialog = null;
        // Returns null for an empty list, so callers must check before using the result.
        if (mDialogPools != null && !mDialogPools.isEmpty()) {
            int size = mDialogPools.size();
            int lastIndex = size - 1;
            currentDialog = mDialogPools.get(lastIndex);
        }

        return currentDialog;
    }
}

/*
 * Base for the SDK's full-screen, non-cancelable dialogs, each tied to a host activity and
 * registered with DialogManager. The constructor captures the activity's system UI flags; onCreate
 * mirrors the hiding flags onto the dialog window and closeDialog restores the snapshot on the
 * activity. Loading requests are sent as messages to a Handler, which builds, shows, hides or
 * detaches a spinner overlay on top of the dialog content. show pairs with hide or dismiss to
 * report page-view start and end through AnalyticsHelper, guarded by the isShow flag.
 * setContentView also fills the title, wires the back button and applies per-layout custom text
 * from the app configuration.
 */
package com.nd.overseas.mvp.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.contract.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.NotchScreenUtils;

import java.util.Map;
import java.util.Set;

/**
 * 所有 Dialog的基类
 */
public abstract class BaseDialog extends Dialog implements BaseView {
    private static final String TAG = "BaseDialog";
    /**
     * Host activity, used for UI flags, the finishing check in show and analytics calls.
     */
    private Activity mContext;

    /**
     * Spinner overlay, created on first showProgressBar and added over the dialog's content frame.
     */
    private LinearLayout mLoadingLayout = null;
    private static final int MSG_SHOW_LOADING = 9001;
    private static final int MSG_HIDE_LOADING = 9002;
    private static final int MSG_REMOVE_LOADING = 9003;
    /**
     * True between show and the next hide or dismiss, so a page-view end is reported only after a
     * matching start and at most once.
     */
    private boolean isShow = false;

    private String pageName;
    /**
     * Last layout id passed to setContentView(int); used to match custom text entries, and stays 0
     * if only setContentView(View) was called.
     */
    private int layoutResID;

    protected BaseDialog(Activity context) {
        this(context, Res.style.nd_dialog_full);
    }

    /**
     * Back presses and outside touches cannot cancel the dialog; the dialog is registered with
     * DialogManager before the activity's flags are read.
     */
    private BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        setCancelable(false);
        DialogManager.addDialog(this);
        initActivityUiOptions(context);
    }

    public Activity getActivityContext() {
        return mContext;
    }

    /**
     * Snapshot of the activity decor view's system UI visibility; 0 means hideSystemUi and
     * resetActivityUiOptions do nothing.
     */
    private int activityUiOptions = 0;

    /**
     * 屏幕翻转可能影响ui的布局,如果保存activity设置过的nagivator信息
     */
    private void initActivityUiOptions(Activity context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        activityUiOptions = context.getWindow().getDecorView().getSystemUiVisibility();
        // 去掉 activity 的 LAYOUT_STABLE 标志
        if ((activityUiOptions & View.SYSTEM_UI_FLAG_LAYOUT_STABLE) > 0) {
            // The bit is cleared both in the snapshot and on the activity, so restoring the
            // snapshot later does not set it again.
            context.runOnUiThread(new Runnable() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        return;
                    }
                    activityUiOptions = activityUiOptions & (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    context.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Recorded after inflation so setExtCustomerText below can match it.
        this.layoutResID = layoutResID;
        Window dialogWindow = getWindow();
        // Fill gravity plus match-parent size make the dialog window cover the whole screen.
        int SCREEN_h = Gravity.FILL;
        if (dialogWindow != null) {
            dialogWindow.setGravity(SCREEN_h);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Title, back button and custom text need the inflated views, so they run after
        // super.setContentView.
        initTitle();
        setExtCustomerText();
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        Window dialogWindow = getWindow();
        int SCREEN_h = Gravity.FILL;
        if (dialogWindow != null) {
            dialogWindow.setGravity(SCREEN_h);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // No custom text here, because no layout id is known for a view.
        initTitle();
    }

    /**
     * Empty hook; subclasses override it to receive results forwarded from the activity.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Created with the looper of the thread that constructs the dialog, so every loading change
     * runs on that thread, whichever thread sends the message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    showProgressBar();
                    break;
                case MSG_HIDE_LOADING:
                    hideProgressBar();
                    break;
                case MSG_REMOVE_LOADING:
                    removeProgressBar();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void hideLoading() {
        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    @Override
    public void showLoading() {
        // Subclasses can return false from loadingEnable to suppress the spinner; hide and remove
        // requests are still sent.
        if (loadingEnable()) {
            mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
        }
    }

    protected boolean loadingEnable() {
        return true;
    }

    public void removeLoading() {
        mHandler.sendEmptyMessage(MSG_REMOVE_LOADING);
    }

    public void onBack() {
        // Back only asks DialogManager to show the previous dialog; this dialog is not dismissed
        // here.
        DialogManager.showLastDialog();
    }

    @Override
    public void closeDialog() {
        dismiss();
        // Runs after dismiss so the activity regains its original flags once the dialog is gone.
        resetActivityUiOptions();
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(Res.id.nd_tv_dialog_title);
        int titleId = getTitleId();
        // A title id of 0 or -1 means no title; subclasses override getTitleId to supply one.
        if (title != null && titleId != -1 && titleId != 0) {
            title.setText(titleId);
        }
        View back = findViewById(Res.id.nd_iv_dialog_close);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBack();
                }
            });
        }
    }

    protected int getTitleId() {
        return 0;
    }

    /**
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        hideSystemUi();
        super.onCreate(savedInstanceState);

        // The notch flag is added only when app info exists and enables it.
        if (SdkCore.getInstance().getAppInfo() != null && SdkCore.getInstance().getAppInfo().showNotch()) {
            NotchScreenUtils.addNotchScreenFlag(getWindow());
        }
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop->" + toString());
        super.onStop();
        // The dialog leaves DialogManager when it stops, not when dismiss is called.
        DialogManager.removeDialog(this);
    }

    @Override
    public void dismiss() {
        Log.d(TAG, "dismiss->" + toString());
        // Posted, so the overlay is detached later on the handler's thread.
        removeLoading();
        hideInputKey();
        // Exceptions from the platform dismiss are swallowed so the analytics end event and isShow
        // reset below still happen.
        try {
            super.dismiss();
        } catch (Exception e) {
            //No Catch
        }
        if (isShow && isNeedAnalytics()) {
            AnalyticsHelper.pageViewEnd(getActivityContext(), getPageName(),"");
        }
        isShow = false;
    }

    /**
     * hide the soft keyboard of this dialog
     */
    private void hideInputKey() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Window w = getWindow();
        if (w == null || imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(w.getDecorView().getWindowToken(), 0);
    }

    private boolean isNeedAnalytics() {
        // LoadingDialog instances report no page-view events.
        return !(this instanceof LoadingDialog);
    }

    private void hideProgressBar() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (mLoadingLayout == null) {
            // First call builds the overlay; later calls only change its visibility.
            initProgressBar(getContext());
        }
        mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void removeProgressBar() {
        if (mLoadingLayout != null) {
            View content = findViewById(android.R.id.content);
            if (content != null && content instanceof FrameLayout) {
                ((FrameLayout) content).removeView(mLoadingLayout);
            }
        }
    }

    /**
     * 加载等滚动条
     */
    private void initProgressBar(Context context) {
        try {
            Log.d(TAG, "initProgressBar()->mProgressBar=" + mLoadingLayout);
            mLoadingLayout = new LinearLayout(context);
            mLoadingLayout.setGravity(Gravity.CENTER);
            ProgressBar mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
            mProgressBar.setIndeterminate(true);
            mProgressBar.setIndeterminateDrawable(mProgressBar.getContext().getResources().getDrawable(Res.drawable.nd_progress_large));
            mLoadingLayout.addView(mProgressBar, new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

            mLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consuming every touch blocks taps on the views under the spinner while it is
                    // visible.
                    return true;
                }
            });

            View content = findViewById(android.R.id.content);
            // The overlay is attached only when the content view is a FrameLayout; otherwise it is
            // built but not shown.
            if (content != null && content instanceof FrameLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                ((FrameLayout) content).addView(mLoadingLayout, params);
            }
        } catch (Exception e) {
            //No Catch
        }
    }

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        // Builds the dialog window's flags from the activity snapshot: hideStatus and hideNav are
        // each true when either of two bits is set, each adds a fixed flag group, KitKat adds
        // another group and the final mask clears one bit. Example: only
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION set on KitKat gives 514, then 514 | 6144 = 6658,
        // unchanged by the mask.
        if (activityUiOptions != 0) {
            boolean hideStatus = (activityUiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) > 0 || (activityUiOptions & 1024) > 0;
            boolean hideNav = (activityUiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) > 0 || (activityUiOptions & 512) > 0;
            int uiOptions = hideStatus ? 1028 : 0;
            uiOptions = uiOptions | (hideNav ? 514 : 0);
            if (hideStatus || hideNav) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    uiOptions = uiOptions | 6144;
                uiOptions &= 0x7ffffeff;
            }
            final Window window = getWindow();
            if (window == null) return;
            // Translucent navigation is added only with hidden navigation, KitKat or later and
            // landscape orientation.
            if (hideNav && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(uiOptions);
            final int options = uiOptions;
            // Whenever visibility changes, the same flags are applied again, so bars the system
            // brings back are hidden once more.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (Build.VERSION.SDK_INT > 11) {
                        window.getDecorView().setSystemUiVisibility(options);
                    }
                }
            });
        }
    }

    private void resetActivityUiOptions() {
        if (activityUiOptions != 0) {
            Runnable action = new Runnable() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        return;
                    }

                    mContext.getWindow().getDecorView().setSystemUiVisibility(activityUiOptions);
                }
            };
            // Runs directly on the main thread; from any other thread it is posted to the
            // activity's UI thread.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                action.run();
            } else {
                mContext.runOnUiThread(action);
            }
        }
    }

    @Override
    public void show() {
        // With no activity, or one that is finishing, the dialog is closed instead of shown and no
        // page-view start is reported.
        if (mContext == null || mContext.isFinishing()) {
            closeDialog();
            return;
        }
        super.show();
        isShow = true;
        if (isNeedAnalytics()) {
            AnalyticsHelper.pageViewStart(getActivityContext(), getPageName(),"");
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (isShow && isNeedAnalytics()) {
            AnalyticsHelper.pageViewEnd(getActivityContext(), getPageName(),"");
        }
        isShow = false;
    }

    public String getPageName() {
        if (TextUtils.isEmpty(pageName)) {
            // Defaults to the subclass's class name, so each dialog type gets its own analytics
            // page name.
            return getClass().getName();
        }
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * The app config maps layout names to pairs of view id name and string name. For the first key
     * resolving to the current layout, each pair whose names both resolve to ids above 0 sets that
     * TextView's text; for example key "nd_dialog_agreement" with {"nd_tv_agreement_content", s}
     * replaces the agreement text with string s.
     */
    private void setExtCustomerText() {
        Map<String, String[][]> customerTextMap = SdkCore.getInstance().getAppInfo().getCustomerTextMap();
        if (customerTextMap == null || customerTextMap.isEmpty())
            return;
        try {
            Set<String> stringSet = customerTextMap.keySet();
            if (stringSet == null || stringSet.isEmpty()) {
                return;
            }
            for (String key : stringSet) {
                if (TextUtils.isEmpty(key))
                    continue;
                int layoutId = getContext().getResources().getIdentifier(key, "layout", getContext().getPackageName());
                // getIdentifier returns 0 for unknown names, so keys naming no layout never match
                // once a layout id is set.
                if (layoutResID != layoutId)
                    continue;
                String[][] window_text = customerTextMap.get(key);
                if (window_text == null || window_text.length <= 0)
                    continue;
                for (int i = 0; i < window_text.length; i++) {
                    // Each inner array needs at least two elements; a shorter one throws and the
                    // surrounding catch ends all processing silently.
                    if (TextUtils.isEmpty(window_text[i][0]) || TextUtils.isEmpty(window_text[i][1]))
                        continue;
                    int ID = getContext().getResources().getIdentifier(window_text[i][0], "id", getContext().getPackageName());
                    int STRING = getContext().getResources().getIdentifier(window_text[i][1], "string", getContext().getPackageName());
                    if (ID <= 0 || STRING <= 0)
                        continue;
                    TextView textView = (TextView) findViewById(ID);
                    if (textView != null)
                        textView.setText(STRING);
                }
                // Later keys resolving to the same layout are ignored.
                return;
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Presents previously used accounts for quick login. A single selected-account row with login and
 * other-login buttons can be expanded into a list of all stored accounts and switched into a
 * delete mode. onCreate only inflates the layout and starts an AutoLoginPresenter with
 * loadLocalAccount(autoLogin). The views are looked up in the public initView, and every method
 * touching them needs it to have run. The presenter drives the screen through the LoginEntryView
 * methods, while taps on buttons, list items and the background are handled here or passed back to
 * it.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.overseas.account.Account;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.view.contract.LoginEntryView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.ui.adapter.AccountListAdapter;
import com.nd.overseas.login.presenter.AutoLoginPresenter;
import com.nd.overseas.ui.view.AccountListView;

import java.util.List;

/**
 * Desc : 快速登陆列表对话框
 */
public class FastLoginListDialog extends BaseDialog implements View.OnClickListener, LoginEntryView, AccountListAdapter.OnItemActionListener {

    private View layoutLoginList;
    private View layoutActionDone;
    private View layoutExtraAction;
    private View loginView;
    private View otherLogin;
    private View selectLoginView;
    private ListView lvLoginList;
    private RelativeLayout mainView;

    /**
     * Set only by showSelectAccount, and it stays null until the presenter has chosen an account.
     * onHideView redraws the row from it.
     */
    private Account selectAccount;

    /**
     * Created with the dialog and filled in initView with the views of the selected-account row,
     * so AccountListAdapter.bindView can draw an account outside the list.
     */
    private AccountListAdapter.AccountViewHolder viewHolder = new AccountListAdapter.AccountViewHolder();
    private AccountListView mPresenter;
    private NdCallbackListener<NdUserInfo> loginListener;
    private boolean autoLogin;

    public FastLoginListDialog(Activity context, boolean autoLogin, NdCallbackListener<NdUserInfo> listener) {
        super(context);
        this.autoLogin = autoLogin;
        this.loginListener = listener;
    }

    /**
     * 切换删除登录记录的状态
     *
     * @param enable
     */
    private void changeExtraActionState(boolean enable) {
        ListAdapter adapter = lvLoginList.getAdapter();

        if (adapter instanceof AccountListAdapter) {
            ((AccountListAdapter) adapter).setDeleteMode(enable);
        }
        // In delete mode the item and background listeners are removed, so taps neither select an
        // account nor collapse the list. Leaving delete mode restores both.
        if (enable) {
            layoutExtraAction.setVisibility(View.GONE);
            layoutActionDone.setVisibility(View.VISIBLE);
            mainView.setOnClickListener(null);
            lvLoginList.setOnItemClickListener(null);
        } else {
            layoutExtraAction.setVisibility(View.VISIBLE);
            layoutActionDone.setVisibility(View.GONE);
            lvLoginList.setOnItemClickListener(itemClickListener);
            mainView.setOnClickListener(backgroundClickListener);
        }
    }

    private void initData() {
        mPresenter = new AutoLoginPresenter(this, loginListener);
        mPresenter.loadLocalAccount(autoLogin);
    }

    /**
     * 设置关闭按钮
     */
    private void setCloseBtnUI() {
        // Once a user is logged in, the close button is left as the layout defines it. Otherwise
        // it is hidden only when the close icon is turned off and the fast-login list is turned
        // on.
        if (SdkCore.getInstance().getUserInfo() != null) {
            return;
        }
        //如果不显示关闭按钮且显示快速登录列表，就隐藏关闭按钮
        if (!SdkCore.getInstance().getAppInfo().isShowLoginCloseIcon() && SdkCore.getInstance().getAppInfo().isShowFastLoginList()) {
            View close = findViewById(Res.id.nd_iv_dialog_close);
            if (close != null) {
                close.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置表格高度
     *
     * @param height
     */
    private void setListViewHeight(int height) {
        ViewGroup.LayoutParams lp = lvLoginList.getLayoutParams();
        // Without LayoutParams a new set is made with full width; otherwise only the height of the
        // existing set changes.
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lvLoginList.setLayoutParams(lp);
        } else {
            lp.height = height;
        }
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
    }

    @Override
    public void hideAutoLoginView() {
        // Shows the modal background again; showAutoLoginView hides this same view.
        findViewById(Res.id.nd_dialog_modal_bg).setVisibility(View.VISIBLE);
        hideLoading();
    }

    @Override
    public void initView() {
        setCloseBtnUI();
        mainView = (RelativeLayout) findViewById(Res.id.nd_dialog_modal_bg);
        loginView = findViewById(Res.id.nd_btn_login);
        loginView.setOnClickListener(this);

        otherLogin = findViewById(Res.id.tv_nd_other_login);
        otherLogin.setOnClickListener(this);

        findViewById(Res.id.layout_nd_add_new_account).setOnClickListener(this);
        findViewById(Res.id.layout_nd_delete_login_record).setOnClickListener(this);

        selectLoginView = findViewById(Res.id.layout_select_login_item);
        layoutLoginList = findViewById(Res.id.layout_login_list);
        lvLoginList = (ListView) findViewById(Res.id.lv_nd_fast_login_list);
        // itemClickListener and backgroundClickListener are field initialisers, so they already
        // exist when initView runs.
        lvLoginList.setOnItemClickListener(itemClickListener);

        viewHolder.background = findViewById(Res.id.nd_iv_login_common);
        viewHolder.platformIcon = (ImageView) findViewById(Res.id.nd_iv_platform_icon);
        viewHolder.nickName = (TextView) findViewById(Res.id.nd_tv_nick);
        viewHolder.lastLoginTime = (TextView) findViewById(Res.id.nd_tv_last_login_timestamp);
        viewHolder.deleteButton = (ImageView) findViewById(Res.id.nd_iv_extra_action);
        // This view, id nd_iv_extra_action, is the holder's deleteButton, yet its click opens the
        // account list in onClick.
        viewHolder.deleteButton.setOnClickListener(this);

        layoutExtraAction = findViewById(Res.id.layout_nd_extra_action);
        layoutActionDone = findViewById(Res.id.tv_nd_extra_action_done);
        layoutActionDone.setOnClickListener(this);

        mainView.setOnClickListener(backgroundClickListener);

        ImageView officialLogo = (ImageView) findViewById(Res.id.nd_iv_logo);
        if (null != officialLogo && SdkCore.getInstance().getAppInfo().isShowOfficialLogo()) {
            officialLogo.setImageResource(Res.drawable.nd_icon_nd_official_logo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Res.id.nd_btn_login) {
            // The login, other-login and add-account taps each log an analytics event before
            // acting. Other-login and add-account both call openLogin(null).
            AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_relogin_autologin", "账号自动登录页面，点击登录", "",
                    "退出登录后，重新登录");
            mPresenter.doLogin();
        } else if (id == Res.id.nd_iv_extra_action) {
            showLoginList();
        } else if (id == Res.id.tv_nd_other_login) {
            AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_relogin_otheraccount", "点击其他账号登录", "",
                    "退出登录后，重新登录");
            mPresenter.openLogin(null);
        } else if (id == Res.id.layout_nd_add_new_account) {
            AnalyticsHelper.customEvent(getActivityContext(), "ndsdk_relogin_newaccount", "点击添加新账号", "",
                    "退出登录后，重新登录");
            mPresenter.openLogin(null);
        } else if (id == Res.id.layout_nd_delete_login_record) {
            changeExtraActionState(true);
        } else if (id == Res.id.tv_nd_extra_action_done) {
            changeExtraActionState(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_fast_login_list);
        initData();
    }

    @Override
    public void onHideView() {
        // Always leaves delete mode first. It then redraws the selected row from selectAccount and
        // swaps the list back for that row and the two buttons.
        changeExtraActionState(false);
        AccountListAdapter.bindView(getActivityContext(), viewHolder, selectAccount);
        layoutLoginList.setVisibility(View.GONE);
        selectLoginView.setVisibility(View.VISIBLE);
        loginView.setVisibility(View.VISIBLE);
        otherLogin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemDeleteClick(Account account) {
        mPresenter.onItemDeleteClick(account);
    }

    @Override
    public void showAutoLoginView() {
        findViewById(Res.id.nd_dialog_modal_bg).setVisibility(View.GONE);
    }

    /**
     * 设置表格中的适配器
     */
    @Override
    public void showLoginList() {
        // INVISIBLE keeps the collapsed views' space in the layout while the list is shown, and
        // onHideView makes them visible again.
        selectLoginView.setVisibility(View.INVISIBLE);
        loginView.setVisibility(View.INVISIBLE);
        otherLogin.setVisibility(View.INVISIBLE);

        layoutLoginList.setVisibility(View.VISIBLE);

        ListAdapter adapter = lvLoginList.getAdapter();
        // The adapter is built once from the presenter's account list; later calls only refresh
        // it.
        if (adapter instanceof AccountListAdapter) {
            ((AccountListAdapter) adapter).notifyDataSetChanged();
        } else {
            List<Account> accounts = mPresenter.getAccountList();
            adapter = new AccountListAdapter(getActivityContext(), accounts, this);
            lvLoginList.setAdapter(adapter);
        }
        int count = adapter.getCount();
        // Height is capped at three rows. Each row counts as the item dimension plus 1, with 1
        // more added overall. For example, a 60 px item gives 61 per row, so 2 accounts make 123
        // px and 5 accounts make 184 px. With 0 accounts the height is not changed.
        final int itemHeight = getActivityContext().getResources().getDimensionPixelOffset(Res.dimen.nd_fast_login_item_height) + 1;
        if (count > 0 && count < 3) {
            setListViewHeight(itemHeight * count + 1);
        } else if (count >= 3) {
            setListViewHeight(itemHeight * 3 + 1);
        }
        // Scrolls back to the first entry each time the list is opened.
        lvLoginList.smoothScrollToPosition(0);

    }

    @Override
    public void showSelectAccount(Account account) {
        this.selectAccount = account;
        AccountListAdapter.bindView(getActivityContext(), viewHolder, account);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The presenter handles the pick before onHideView redraws the row, so the row shows
            // the new choice if itemClick has called showSelectAccount.
            mPresenter.itemClick(position);
            onHideView();
        }
    };

    private View.OnClickListener backgroundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping outside the list collapses it without changing selectAccount.
            onHideView();
        }
    };

}

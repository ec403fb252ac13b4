/*
 * Shows the third-party platforms available for binding as a grid and forwards taps to a
 * ThirdPlatformBindPresenter. onCreate inflates the layout and wires the grid and logo in
 * initView. Only then does it create the presenter and call initThirdPlatform, so gvThirdLogin is
 * already set if the presenter delivers the list through showThirdLoginList. Each tap passes the
 * tapped position together with the url, gameParam and activity extras kept from construction.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.mvp.view.adapter.ThirdLoginAdapter;
import com.nd.overseas.mvp.view.contract.ThirdLoginListView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.login.presenter.ThirdPlatformBindPresenter;
import com.nd.overseas.ui.view.AccountView;

import java.util.List;

/**
 * Desc : 第三方绑定列表
 */
public class BindThirdPlatformListDialog extends BaseDialog implements ThirdLoginListView {

    private GridView gvThirdLogin;

    private AccountView mPresenter;
    private NdCallbackListener<String> listener;

    private String url;

    private String activityExtra;
    private String gameParam;

    //实例化 BindThirdPlatformListDialog 第三方绑定列表的对话框
    public BindThirdPlatformListDialog(Activity activity, String url, String gameParam,String activityExtras, NdCallbackListener<String> listener) {
        super(activity);
        this.url = url;
        this.gameParam = gameParam;
        this.listener = listener;
        this.activityExtra = activityExtras;
    }

    private void initData() {
        mPresenter = new ThirdPlatformBindPresenter(this, listener);
        mPresenter.initThirdPlatform();
    }

    /**
     * 表格部分
     */
    private void initView() {
        gvThirdLogin = (GridView) findViewById(Res.id.nd_gv_third_login_list);
        gvThirdLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored constructor arguments are passed unchanged with every tap; only the
                // position varies.
                mPresenter.thirdFormClick(url, gameParam, position, activityExtra);
            }
        });
        //显示官方logo
        ImageView officialLogo = (ImageView) findViewById(Res.id.nd_iv_logo);
        // The null check lets layouts without a logo view work. When the app flag is off, the
        // layout's own image is left as is.
        if (null != officialLogo && SdkCore.getInstance().getAppInfo().isShowOfficialLogo()) {
            officialLogo.setImageResource(Res.drawable.nd_icon_nd_official_logo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_un_bind_third_list);
        initView();
        initData();
    }

    /**
     * 展示第三方绑定列表
     * @param infos 第三方平台信息
     */
    //设置表格中的适配器
    @Override
    public void showThirdLoginList(List<LoginInfo> infos) {
        // Each call builds a new adapter and replaces the previous one rather than updating it.
        ThirdLoginAdapter adapter = new ThirdLoginAdapter(getActivityContext(), infos);
        gvThirdLogin.setAdapter(adapter);
    }
}

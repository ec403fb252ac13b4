/*
 * Fills a quick-login list with saved accounts, one row per Account. The static displayAccount
 * sets each row's most-common marker, nickname, last-login text and platform icon, and any caller
 * with a ViewHolder can use it. Each row also has a trailing image that works in one of two modes.
 * In delete mode it shows a delete icon tagged with the row's Account. Otherwise only row 0 shows
 * a pull-up icon, tagged with Integer 0. The adapter is that image's click listener and turns the
 * tag into an OperateCallback call.
 */
package com.nd.overseas.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.overseas.account.Account;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.util.DisplayTimeUtil;

import java.util.List;

public class FastLoginAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Chooses the mode of every row's trailing image; change it only through setShowDeleteView so
     * the rows are redrawn.
     */
    private boolean      showDeleteView;
    /**
     * Held as passed in, not copied here, so changes the caller makes to this list appear once the
     * adapter is notified.
     */
    private List<Account> accountList;
    private LayoutInflater inflater;
    private Context        context;
    private OperateCallback callback;

    public FastLoginAdapter(Context context, List<Account> accountList, OperateCallback callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.accountList = accountList;
        this.callback = callback;
    }

    /**
     * 选择是否显示删除按钮
     */
    public void setShowDeleteView(boolean show) {
        showDeleteView = show;
        // Rebinds the visible rows so their trailing images switch icon, tag and visibility at
        // once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return accountList == null ? 0 : accountList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list or an out-of-range position returns null rather than throwing.
        if (accountList != null && position >= 0 && position < accountList.size()) {
            return accountList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so a row's id changes when earlier accounts are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        // Child views are looked up once per inflated row; recycled rows get the same holder back
        // through the view's tag.
        if(convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(Res.layout.nd_fast_login_item, null);
            viewHolder.relativeLayout = convertView.findViewById(Res.id.nd_fast_login_record_layout);
            viewHolder.ivLoginCommonTip = convertView.findViewById(Res.id.nd_iv_login_common);
            viewHolder.ivPlatformIcon = convertView.findViewById(Res.id.nd_iv_platform_icon);
            viewHolder.tvNick = convertView.findViewById(Res.id.nd_tv_nick);
            viewHolder.tvLoginTime = convertView.findViewById(Res.id.nd_tv_last_login_timestamp);
            viewHolder.ivExtraAction = convertView.findViewById(Res.id.nd_iv_extra_action);
            // The listener is attached once per inflated view; what a click does depends on the
            // tag set on each bind, so recycled rows act for their current account.
            viewHolder.ivExtraAction.setOnClickListener(this);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, so the list must be non-null whenever rows are requested.
        Account account = accountList.get(position);

        displayAccount(context, viewHolder, account);

        if (showDeleteView) {
            viewHolder.ivExtraAction.setVisibility(View.VISIBLE);
            // The Account tag is what onClick turns into onItemDeleteClick.
            viewHolder.ivExtraAction.setTag(account);
            viewHolder.ivExtraAction.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_delete_record));
        } else {
            if(position == 0) {
                //第一个视图需要显示点击收起登录记录
                viewHolder.ivExtraAction.setVisibility(View.VISIBLE);
                // An Integer tag, unlike an Account tag, marks the collapse action. onClick acts
                // only when its value is 0.
                viewHolder.ivExtraAction.setTag(Integer.valueOf(position));
                viewHolder.ivExtraAction.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_pull_up));
            }else{
                // INVISIBLE keeps the image's space in the layout, so rows line up with row 0.
                viewHolder.ivExtraAction.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if(tag instanceof Account){
            // The callback is called here without a null check, so delete mode needs a non-null
            // callback.
            callback.onItemDeleteClick((Account) tag);
        }else if(tag instanceof Integer && ((Integer)tag).intValue() == 0){
            if(callback != null) {
                callback.onHideView();
            }
        }
    }

    /**
     * Receives the two row actions: deleting an account and collapsing the list.
     */
    public interface OperateCallback{
        void onItemDeleteClick(Account account);
        void onHideView();
    }


    /**
     * Public and static so displayAccount can fill rows outside this adapter.
     */
    public static class ViewHolder{
        public RelativeLayout        relativeLayout;
        public View                  ivLoginCommonTip;
        public ImageView             ivPlatformIcon;
        public TextView              tvNick;
        public TextView              tvLoginTime;
        public ImageView             ivExtraAction;

    }

    /**
     * Sets only the marker, nickname, time and platform icon. It leaves relativeLayout and
     * ivExtraAction unchanged, so callers handle those themselves.
     */
    public static void displayAccount(Context context, ViewHolder viewHolder, Account account) {

        if(account.isMostCommon()){
            viewHolder.ivLoginCommonTip.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivLoginCommonTip.setVisibility(View.GONE);
        }


        if(account.getAccountType() == 0){
            // Guest accounts (type 0) show the guest-name string directly followed by the nick,
            // with no separator added here.
            viewHolder.tvNick.setText( context.getString(Res.string.nd_guest_account_name) + account.getNick());
        }else{
            viewHolder.tvNick.setText(account.getNick());
        }

        // The timestamp is first turned into display text, then inserted into the login-time
        // template string.
        viewHolder.tvLoginTime.setText(context.getResources().getString(Res.string.nd_tip_login_timestamp, DisplayTimeUtil.formatDisplayTime(context, account.getTimestamp())));

        // Type 0 gets the guest icon and type 1 a fixed icon. Type 2 is mapped through Platform.
        // Any other type, a null platform, or a platform constant not listed sets no icon, so a
        // recycled row keeps its previous icon.
        switch (account.getAccountType()) {
            case 0:

                viewHolder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_guest));
                break;
            case 1:

                viewHolder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_login_btn_99));
                break;
            case 2:
                Platform p = Platform.getPlatform(account.getPlatform());

                if (p != null) {
                    switch (p) {
                        case GOOGLE:
                            viewHolder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_googleplay));
                            break;
                        case FACEBOOK:

                            viewHolder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_facebook));
                            break;
                        case LINE:

                            viewHolder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_line));
                            break;
                        case WE_CHAT:

                            viewHolder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_wechat));
                            break;
                        case INSTAGRAM:

                            viewHolder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_instagram));
                            break;
                        case VTC:
                            viewHolder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_vtc));
                            break;
                        case GOOGLE_GAME:
                            viewHolder.ivPlatformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_google_game));
                            break;
                    }
                }

                break;
        }
    }
}

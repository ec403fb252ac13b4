/*
 * Turns a list of saved accounts into list rows, each with a highlight for the current account, a
 * nickname, a relative last-login time and a platform icon. Rows are recycled through
 * AccountViewHolder. bindView is static and public, so it can fill a holder without an adapter
 * instance. The trailing button on each row has two roles. In delete mode every row shows a delete
 * icon tagged with its Account. Otherwise only the first row shows a collapse icon tagged with its
 * position. A single onClick tells the two apart by tag type and forwards to OnItemActionListener.
 */
package com.nd.overseas.ui.adapter;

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
import com.nd.overseas.util.TimeAgoUtils;

import java.util.List;

public class AccountListAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;
    private List<Account> accounts;
    /**
     * When true every row shows a delete button; it changes only through setDeleteMode, which
     * redraws the list.
     */
    private boolean deleteMode;

    private OnItemActionListener listener;

    public AccountListAdapter(Context context, List<Account> accounts, OnItemActionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.accounts = accounts;
        this.listener = listener;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return (accounts == null) ? 0 : accounts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a null list or an index outside 0..size-1.
        return ((accounts != null) && position >= 0 && position < accounts.size()) ? accounts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when accounts are removed or reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AccountViewHolder holder;
        // View lookups are done and cached only for newly inflated rows; a recycled view already
        // carries its holder as its tag.
        if (view == null) {
            holder = new AccountViewHolder();
            view = inflater.inflate(Res.layout.nd_fast_login_item, null);
            RelativeLayout rl = (RelativeLayout) view.findViewById(Res.id.nd_fast_login_record_layout);
            holder.background = view.findViewById(Res.id.nd_iv_login_common);
            holder.platformIcon = (ImageView) view.findViewById(Res.id.nd_iv_platform_icon);
            holder.nickName = (TextView) view.findViewById(Res.id.nd_tv_nick);
            holder.lastLoginTime = (TextView) view.findViewById(Res.id.nd_tv_last_login_timestamp);
            holder.deleteButton = (ImageView) view.findViewById(Res.id.nd_iv_extra_action);
            // The adapter is the click listener for every row's button; the tag set below decides
            // what a click means.
            holder.deleteButton.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (AccountViewHolder) view.getTag();
        }

        Account account = accounts.get(position);

        bindView(context, holder, account);
        // The button's tag is set again on every bind, because recycled views keep the tag from
        // their previous position.
        if (deleteMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setTag(account);
            holder.deleteButton.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_delete_record));
        } else {
            // Outside delete mode only row 0 gets the collapse button, tagged Integer 0; other
            // rows hide the button with INVISIBLE, which keeps its space in the layout.
            if (position == 0) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setTag(position);
                holder.deleteButton.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_pull_up));
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Account tags come from delete mode and Integer tags from row 0 outside it; any other tag
        // is ignored.
        Object tag = v.getTag();
        if (tag instanceof Account) {
            listener.onItemDeleteClick((Account) tag);
        } else if (tag instanceof Integer) {
            // Only position 0 ever gets an Integer tag, so this matches the collapse button alone.
            if ((Integer) tag == 0) {
                if (listener != null) {
                    listener.onHideView();
                }
            }
        }
    }

    /**
     * Fills a holder from one account; it does not touch deleteButton, which getView sets.
     */
    public static void bindView(Context context, AccountViewHolder holder, Account account) {

        // Both branches set visibility, so a reused holder never keeps the highlight from the
        // account it showed before.
        if (account.isCurrent()) {
            holder.background.setVisibility(View.VISIBLE);
        } else {
            holder.background.setVisibility(View.GONE);
        }

        // Type 0 puts the localised guest label in front of the nickname, for example label plus
        // nick; other types show the nickname alone.
        if (account.getAccountType() == 0) {
            holder.nickName.setText(context.getString(Res.string.nd_guest_account_name)+account.getNick());
        } else {
            holder.nickName.setText(account.getNick());
        }
        // TimeAgoUtils turns the timestamp into relative text, which is then inserted into the
        // nd_tip_login_timestamp format string.
        holder.lastLoginTime.setText(context.getResources().getString(Res.string.nd_tip_login_timestamp,
                TimeAgoUtils.formatTimeAgo(context, account.getTimestamp())));

        // Each case sets the icon for one account type: 0 and 1 have fixed icons, and 2 picks an
        // icon from the account's platform value.
        switch (account.getAccountType()) {
            case 0: // guest
                holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_guest));
                break;
            case 1: // 99 account
                holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_login_btn_99));
                break;
            case 2: // third-party platform
                // Platform.getPlatform maps the stored platform value to an enum constant; on null
                // the method returns, and since the icon is the last thing set, no other step is
                // skipped.
                Platform platform = Platform.getPlatform(account.getPlatform());
                if (platform == null) {
                    return;
                }
                switch (platform) {
                    case GOOGLE:
                        holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_googleplay));
                        break;
                    case FACEBOOK:
                        holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_facebook));
                        break;
                    case LINE:
                        holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_line));
                        break;
                    case WE_CHAT:
                        holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_wechat));
                        break;
                    case INSTAGRAM:
                        holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_instagram));
                        break;
                    case VTC:
                        holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_vtc));
                        break;
                    case GOOGLE_GAME:
                        holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_google_game));
                        break;
                    case VK:
                        holder.platformIcon.setImageDrawable(context.getResources().getDrawable(Res.drawable.nd_icon_login_vk));
                        break;
                }
                break;
        }

    }

    /**
     * Caches one row's child views so getView and bindView avoid repeated findViewById calls; it
     * is stored as the row view's tag.
     */
    public static class AccountViewHolder {
        public View background;
        public ImageView platformIcon;
        public TextView nickName;
        public TextView lastLoginTime;
        public ImageView deleteButton;
    }

    /**
     * Receives row button actions: onItemDeleteClick with the tapped Account in delete mode, and
     * onHideView when the first row's collapse button is tapped.
     */
    public interface OnItemActionListener {
        public void onItemDeleteClick(Account account);

        public void onHideView();
    }
}

/*
 * Adapter for rows of LoginInfo entries that also shows whether the signed-in user already has a
 * linked account on each row's platform. The platform-to-nickname map is taken from the SDK core's
 * user info once, in the constructor, and setItems does not read it again. setItems only swaps the
 * list and redraws. Each row shows one of two things: the linked nickname with the logo, or a bind
 * hint with either a configured gift image or the logo.
 */
package com.nd.overseas.mvp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;

import java.util.HashMap;
import java.util.List;

public class ThirdPlatformAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LoginInfo> items;
    /**
     * Maps a platform to the nickname of the user's linked account. It stays null when getUserInfo
     * returns null in the constructor, and getView then treats every row as unbound.
     */
    private HashMap<Platform, String> thirdAccounts;

    public ThirdPlatformAdapter(Context context, List<LoginInfo> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;

        NdUserInfo ndUserInfo = SdkCore.getInstance().getUserInfo();

        if (ndUserInfo != null) {
            thirdAccounts = ndUserInfo.getThirdAccountList();
        }

    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the list view asks again for its
     * count and rows. Null is allowed and yields zero rows.
     */
    public void setItems(List<LoginInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated only when there is no row to recycle. The six child views are cached in the tag
        // so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(Res.layout.nd_item_third_platform, parent, false);
            holder.icon = (ImageView) convertView
                    .findViewById(Res.id.nd_iv_third_platform_icon);
            holder.name = (TextView) convertView.findViewById(Res.id.nd_tv_third_platform_name);
            holder.nick = (TextView) convertView.findViewById(Res.id.nd_tv_third_platform_nick);
            holder.bindHint = (TextView) convertView.findViewById(Res.id.nd_tv_bind_platform);
            holder.logo = (ImageView) convertView.findViewById(Res.id.nd_iv_logo);
            holder.gift = (ImageView) convertView.findViewById(Res.id.nd_iv_gift);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LoginInfo loginInfo = items.get(position);

        // As in the login adapter, getAppId supplies the label and a positive getType value is
        // used as the icon resource. A value of zero or less leaves the icon as it is.
        holder.name.setText(loginInfo.getAppId());
        int iconId = loginInfo.getType();
        if (iconId > 0) {
            holder.icon.setImageResource(iconId);
        }

        // A row counts as bound when the map has a key for its platform. Because containsKey is
        // used, a key mapped to null still counts as bound and shows an empty nick. Each branch
        // sets all four of nick, bindHint, logo and gift, so a recycled row keeps no visibility
        // from its earlier position.
        if (thirdAccounts != null && thirdAccounts.containsKey(loginInfo.getPlatform())) {
            holder.nick.setText(thirdAccounts.get(loginInfo.getPlatform()));
            holder.nick.setVisibility(View.VISIBLE);
            holder.bindHint.setVisibility(View.GONE);
            holder.logo.setVisibility(View.VISIBLE);
            holder.gift.setVisibility(View.GONE);
        } else {
            holder.nick.setVisibility(View.GONE);
            holder.bindHint.setVisibility(View.VISIBLE);

            // On unbound rows, a non-zero gift resource from the app info replaces the logo with
            // that image; zero keeps the logo. For example, gift resource 0 gives logo VISIBLE and
            // gift GONE.
            if (SdkCore.getInstance().getAppInfo().getBindPlatformGiftRes() != 0) { // 有礼品图标；
                holder.logo.setVisibility(View.GONE);
                holder.gift.setVisibility(View.VISIBLE);
                holder.gift.setImageResource(SdkCore.getInstance().getAppInfo().getBindPlatformGiftRes());
            } else {
                holder.logo.setVisibility(View.VISIBLE);
                holder.gift.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class ViewHolder {

        ImageView icon;
        TextView name;
        TextView nick;
        TextView bindHint;
        ImageView logo;
        ImageView gift;
    }

}

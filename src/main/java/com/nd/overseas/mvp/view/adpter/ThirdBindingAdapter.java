/*
 * Supplies list rows for third-party platforms. Each row shows the platform's name and icon, plus
 * either the user's bound nickname or a bind prompt. Nicknames come from the current user's
 * third-account map, read once in the constructor and keyed by platform. A platform found in that
 * map counts as bound. Inflated rows are reused through a holder stored in the view's tag.
 */
package com.nd.overseas.mvp.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.login.entity.PlatformInfo;

import java.util.HashMap;
import java.util.List;

public class ThirdBindingAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<PlatformInfo> mData;
    /**
     * Maps platform to bound nickname. It stays null when no user info exists, and then every row
     * shows the bind prompt.
     */
    private HashMap<Platform, String> thirdLoginInfos;

    public ThirdBindingAdapter(Context context, List<PlatformInfo> apps) {
        layoutInflater = LayoutInflater.from(context);
        mData = apps;
        NdUserInfo ndUserInfo = NdInternalSDK.getInstance().getUserInfo();
        if (ndUserInfo != null) {
            thirdLoginInfos = ndUserInfo.getThirdAccountList();
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData == null ? null : mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ThirdBindingViewHolder holder;

        if (view == null) {
            holder = new ThirdBindingViewHolder();
            view = layoutInflater.inflate(Res.layout.nd_item_third_platform, viewGroup, false);

            holder.icon = (ImageView) view.findViewById(Res.id.nd_iv_third_platform_icon);
            holder.platformName = (TextView) view.findViewById(Res.id.nd_tv_third_platform_name);
            holder.nick = (TextView) view.findViewById(Res.id.nd_tv_third_platform_nick);
            holder.bind = (TextView) view.findViewById(Res.id.nd_tv_bind_platform);
            // Keeps the holder on the row so a reused row skips the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ThirdBindingViewHolder) view.getTag();
        }

        // Reads mData without a null check; with null data getCount returns 0, so no row is
        // requested.
        PlatformInfo platformInfo = mData.get(i);
        holder.platformName.setText(platformInfo.getPlatformName());
        int icon = platformInfo.getIconId();
        // An icon id of zero or below leaves the image unset, so a reused row keeps the icon it
        // had before.
        if (icon > 0)
            holder.icon.setImageResource(icon);

        // Each branch sets both the nickname and bind views, because a reused row may still show
        // the other state. For example, a row last used for a bound platform must hide its
        // nickname when it is reused for an unbound platform.
        if (thirdLoginInfos != null && thirdLoginInfos.containsKey(platformInfo.getPlatform())) {
            holder.nick.setText(thirdLoginInfos.get(platformInfo.getPlatform()));
            holder.nick.setVisibility(View.VISIBLE);
            holder.bind.setVisibility(View.GONE);
        } else {
            holder.nick.setVisibility(View.GONE);
            holder.bind.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private class ThirdBindingViewHolder{
        ImageView icon;
        TextView platformName;
        TextView nick;
        TextView bind;
    }
}

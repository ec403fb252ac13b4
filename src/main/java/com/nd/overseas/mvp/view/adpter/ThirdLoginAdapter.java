/*
 * Supplies list rows for third-party login platforms, each showing the platform name and icon from
 * a PlatformInfo. The list is stored as given. getCount and getItem treat a null list as empty,
 * and inflated rows are reused through a holder kept in the view tag.
 */
package com.nd.overseas.mvp.view.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.PlatformInfo;

import java.util.List;

public class ThirdLoginAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    private List<PlatformInfo> data;

    public ThirdLoginAdapter(Context context, List<PlatformInfo> list) {
        layoutInflater = LayoutInflater.from(context);
        data = list;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // platform.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThirdViewHolder holder;
        if (convertView == null) {
            holder = new ThirdViewHolder();
            convertView = layoutInflater.inflate(Res.layout.nd_item_third_login, parent, false);

            holder.icon = (ImageView) convertView.findViewById(Res.id.nd_iv_third_login_icon);
            holder.name = (TextView) convertView.findViewById(Res.id.nd_tv_third_login_name);

            convertView.setTag(holder);
        } else {
            holder = (ThirdViewHolder) convertView.getTag();
        }

        // Reads the list without a null check; with null data getCount returns 0, so no row is
        // requested.
        PlatformInfo platformInfo = data.get(position);
        holder.name.setText(platformInfo.getPlatformName());
        int icon = platformInfo.getIconId();
        // An icon id of zero or less skips setting the image, and a reused row then shows its
        // previous icon.
        if (icon > 0)
            holder.icon.setImageResource(icon);

        return convertView;
    }

    private class ThirdViewHolder {
        ImageView icon;
        TextView name;
    }
}

/*
 * Adapter that turns a list of LoginInfo entries into rows, each with a label and an optional
 * icon. Inflated rows are reused through a holder stored in the view tag. The list is kept by
 * reference as given, and a null list counts as zero rows.
 */
package com.nd.overseas.mvp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.entity.LoginInfo;

import java.util.List;

public class ThirdLoginAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference; getCount and getItem treat null as an empty list, giving zero rows and a
     * null item.
     */
    private List<LoginInfo> items;

    public ThirdLoginAdapter(Context context, List<LoginInfo> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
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
        // The position doubles as the id, so an entry's id changes whenever its position in the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. The row is inflated with
        // attachToRoot false so the list view adds it itself. The child lookups are cached in the
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(Res.layout.nd_item_third_login, parent, false);
            holder.icon = (ImageView) convertView.findViewById(Res.id.nd_iv_third_login_icon);
            holder.name = (TextView) convertView.findViewById(Res.id.nd_tv_third_login_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LoginInfo loginInfo = items.get(position);

        // The label comes from getAppId, and the image from getType read as a drawable resource
        // id. Only a positive value is applied; otherwise the image view keeps whatever it already
        // shows.
        holder.name.setText(loginInfo.getAppId());
        int iconId = loginInfo.getType();
        if (iconId > 0) {
            holder.icon.setImageResource(iconId);
        }

        return convertView;
    }

    private class ViewHolder {

        ImageView icon;
        TextView name;
    }

}

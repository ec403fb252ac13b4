/*
 * Turns a list of remembered account names into rows, and the row whose name equals selectedItem
 * is highlighted with a colour and a background. Each row's clear button carries its name as its
 * tag and shares one click listener from the caller, so that listener can tell from the tag which
 * entry was tapped. setItems and setSelectedItem only replace state; they do not call
 * notifyDataSetChanged, so the caller must trigger a redraw.
 */
package com.nd.overseas.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private String selectedItem;
    private List<String> items;

    private View.OnClickListener clickListener;

    public HistoryAdapter(Context context, String selectedItem,
                          List<String> items, View.OnClickListener listener) {
        this.context = context;
        this.clickListener = listener;
        // Reuses setItems so the constructor and later updates store the list and the selection
        // the same way.
        setItems(items, selectedItem);
    }

    public void setItems(List<String> list, String selectedItem) {
        items = list;
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HistoryViewHolder {
        public TextView accountText;
        public ImageView deleteButton;
        public View selectedBg;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        // New rows inflate the themed item layout against parent without attaching it; recycled
        // rows reuse the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ThemeRes.layout.nd_login_history_list_item, parent, false);
            holder = new HistoryViewHolder();
            ImageView icon = (ImageView) convertView.findViewById(Res.id.nd_nd_iv_icon);
            holder.accountText = (TextView) convertView.findViewById(Res.id.nd_tv_account);
            holder.deleteButton = (ImageView) convertView.findViewById(Res.id.nd_iv_clear);
            holder.selectedBg = convertView.findViewById(Res.id.nd_item_select_bg);

            convertView.setTag(holder);
        } else {

            holder = (HistoryViewHolder) convertView.getTag();
        }

        String account = getItem(position);
        // The comparison uses equals on the row text, so a null selectedItem matches no row, and
        // if the list has duplicates every row equal to it is highlighted.
        if (account.equals(selectedItem)) {
            // Both branches set colour and background visibility, so a recycled row never keeps
            // the previous row's highlight.
            holder.accountText.setTextColor(context.getResources().getColor(ThemeRes.color.nd_login_item_selected));
            holder.selectedBg.setVisibility(View.VISIBLE);
        } else {
            holder.accountText.setTextColor(context.getResources().getColor(ThemeRes.color.nd_login_item_normal));
            holder.selectedBg.setVisibility(View.GONE);
        }

        holder.accountText.setText(account);
        // The tag is set again on each bind so a recycled row's button reports its current name.
        holder.deleteButton.setTag(account);
        holder.deleteButton.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Visible rows change only after the caller refreshes the list.
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }
}

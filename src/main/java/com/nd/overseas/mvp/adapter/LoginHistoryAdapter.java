/*
 * Lists remembered account names as plain strings. The row whose text equals the selected name
 * gets the highlight color, and every other row gets the normal text color. Each row's clear icon
 * is tagged with its account name and shares one listener from the caller, so that listener reads
 * the tag to know which entry to remove. setData replaces the list and the selection without
 * redrawing, so the caller must call notifyDataSetChanged afterwards.
 */
package com.nd.overseas.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.overseas.r.Res;

import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> mList;
    private View.OnClickListener accountItemDeleteListener;

    private String selectAccountName;

    public LoginHistoryAdapter(Context ctx, String selectAccountName, List<String> dataList, View.OnClickListener accountItemDeleteListener) {
        this.context = ctx;
        this.accountItemDeleteListener = accountItemDeleteListener;

        // The constructor stores the list and selection through setData, so both paths set state
        // the same way.
        this.setData(dataList, selectAccountName);
    }

    public void setData(List<String> dataList, String selectAccountName) {
        // No notifyDataSetChanged here; visible rows keep their old content until the caller
        // notifies.
        this.mList = dataList;
        this.selectAccountName = selectAccountName;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int i) {
        // No null or range check here, unlike getCount; getView only asks for positions below
        // getCount.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LoginHistoryViewHolder holder;
        if (view == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params while
            // leaving attachment to the list view.
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(Res.layout.nd_login_history_list_item, viewGroup, false);
            holder = new LoginHistoryViewHolder();
            holder.nd_iv_icon = view.findViewById(Res.id.nd_nd_iv_icon);
            holder.nd_tv_account = view.findViewById(Res.id.nd_tv_account);
            holder.nd_iv_clear = view.findViewById(Res.id.nd_iv_clear);
            view.setTag(holder);
        } else {
            holder = (LoginHistoryViewHolder) view.getTag();
        }

        String accountItem = getItem(i);

        // Calling equals on the item means a null selection just highlights nothing, but list
        // items must be non-null.
        if (accountItem.equals(selectAccountName)) {
            holder.nd_tv_account.setTextColor(context.getResources().getColor(Res.color.nd_login_item_selected));
        } else {
            holder.nd_tv_account.setTextColor(context.getResources().getColor(Res.color.nd_text_color_99));
        }

        holder.nd_tv_account.setText(accountItem);
        // The tag and listener are set on every bind, because a recycled row must report its
        // current account name.
        holder.nd_iv_clear.setTag(accountItem);
        holder.nd_iv_clear.setOnClickListener(accountItemDeleteListener);
        return view;
    }

    class LoginHistoryViewHolder {
        public ImageView nd_iv_icon;
        public TextView nd_tv_account;
        public ImageView nd_iv_clear;
    }
}

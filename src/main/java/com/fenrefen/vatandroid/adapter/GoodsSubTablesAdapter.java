/*
 * Binds a table's description entries to goods_sub_table_cell rows. Each title and value is
 * cleaned with AppUtils.html2text and AppUtils.removeTags before Html.fromHtml renders what is
 * left. Only the title is set up to follow links.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.model.GoodAndServicesResponse;

import java.util.ArrayList;

/**
 * The rows of one goods and services table: each item with its VAT rate, both rendered as HTML.
 */
public class GoodsSubTablesAdapter extends RecyclerView.Adapter<GoodsSubTablesAdapter.Holder> {
    Activity context;
    ArrayList<GoodAndServicesResponse.Description> list;

    public GoodsSubTablesAdapter(Activity context, ArrayList<GoodAndServicesResponse.Description> list) {
        this.context = context;
        this.list = list;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_value;

        public Holder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_value = itemView.findViewById(R.id.tv_value);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.goods_sub_table_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The text passes through html2text, then removeTags, then Html.fromHtml, in that order,
        // so the row shows styled text rather than raw markup.
        holder.tv_title.setText(Html.fromHtml(AppUtils.removeTags(AppUtils.html2text(list.get(position).getTitle()))));
        // LinkMovementMethod makes links left in the title tappable. The value gets no movement
        // method.
        holder.tv_title.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tv_value.setText(Html.fromHtml(AppUtils.removeTags(AppUtils.html2text(list.get(position).getValue()))));
    }

    @Override
    public int getItemCount() {
        // A table without descriptions shows no rows.
        return list == null ? 0 : list.size();
    }
}

/*
 * Shows a list of DetailModel entries, one detail_cell row each, with the entry's title and value
 * set as plain text. The rows take no taps.
 */
package com.fenrefen.vatandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.model.DetailModel;

import java.util.List;

/**
 * One row per detail: its label and its value.
 */
public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.Holder> {
    Context context;
    List<DetailModel> list;

    public DetailsAdapter(Context context, List<DetailModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.detail_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Title and value are set as given, and a null value shows as empty text.
        holder.tv_title.setText(list.get(position).getTitle());
        holder.tv_value.setText(list.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        // The list must not be null, unlike in GoodsSubTablesAdapter, which treats null as no
        // rows.
        return list.size();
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
}

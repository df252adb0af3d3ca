/*
 * Inflates setting_language_cell for each string in the given list. The arrow image is read from
 * Shared.get().isArabic on every bind, and taps go to the listener, which may be absent.
 */
package com.fenrefen.vatandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;

import java.util.ArrayList;

/**
 * One row per option with a next arrow pointing the reading direction; a tap reports the row's
 * position.
 */
public class AboutVatAdapter extends RecyclerView.Adapter<AboutVatAdapter.Holder> {
    ArrayList<String> list;
    Context context;
    RecycleViewItemClickListener listener;

    public AboutVatAdapter(Context context, ArrayList<String> list, RecycleViewItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_language_cell, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The flag is read on each bind, so rows bound after a language change get the matching
        // arrow.
        if (Shared.get().isArabic)
            holder.icon.setImageResource(R.drawable.main_menu_next_a_icon);
        else
            holder.icon.setImageResource(R.drawable.main_menu_next_e_icon);
        holder.text.setText(list.get(position));
        // The whole row layout is the tap target, and position is the value captured at bind time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null. An empty list shows no rows.
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView text;
        ImageView icon;

        public Holder(View itemView) {
            super(itemView);
            // All three ids must exist in setting_language_cell, because SettingScreenAdapter rows
            // use the same holder.
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            text = (TextView) itemView.findViewById(R.id.text);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}

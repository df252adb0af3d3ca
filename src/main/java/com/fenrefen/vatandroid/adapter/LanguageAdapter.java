/*
 * Shows language names in a RecyclerView settings list, puts a check icon on the row for the
 * current language, and passes a tapped row's position to a listener. The check mark follows the
 * isArabic field, which is read from Shared when the adapter is built and can be changed through
 * setArabic. Text gravity reads Shared directly on every bind instead of using that field. The
 * check logic treats row 0 as Arabic and row 1 as the other language, so the list is expected in
 * that order.
 */
package com.fenrefen.vatandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.Holder> {
    ArrayList<String> list;
    Context context;
    /**
     * Picks the checked row: true checks row 0 and false checks row 1. setArabic changes it, but
     * rows show the change only when they are bound again.
     */
    boolean isArabic;
    RecycleViewItemClickListener listener;

    public LanguageAdapter(Context context, ArrayList<String> list, RecycleViewItemClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
        isArabic = Shared.get().isArabic;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.setting_language_cell, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Only one of the first two rows gets the check, and every other row has its icon cleared.
        // Example: with isArabic false, position 1 gets the check icon and position 0 gets a null
        // drawable.
        if (isArabic && position == 0) {
            holder.icon.setImageResource(R.drawable.settings_check_icon);

        } else if (position == 1 && !isArabic) {
            holder.icon.setImageResource(R.drawable.settings_check_icon);
        } else {
            holder.icon.setImageDrawable(null);
        }
        holder.text.setText(list.get(position));
        // Gravity is END for one row and reset for the other, so a recycled holder keeps no END.
        if (!Shared.get().isArabic && position == 0) {
            holder.text.setGravity(Gravity.END);
        } else if (position == 1 && Shared.get().isArabic) {
            holder.text.setGravity(Gravity.END);
        } else {
            holder.text.setGravity(Gravity.START);
        }

        // A new click listener is set on each bind, so it reports the position this holder was
        // last bound to.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setArabic(boolean arabic) {
        isArabic = arabic;
    }

    public boolean isArabic() {
        return isArabic;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView text;
        ImageView icon;
        ImageView image;

        public Holder(View itemView) {
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            text = (TextView) itemView.findViewById(R.id.text);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}

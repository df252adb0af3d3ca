/*
 * Binds EventResponse.Event items to home_event_cell rows. Each row shows the title and location
 * as text, a day number and a three-letter month taken from the start date, and a next arrow
 * matching the current language. Row taps go to the listener, which may be absent, with the
 * position captured at bind time.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;
import com.fenrefen.vatandroid.model.EventResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lists events in the home screen's event cell: day and month of the start date, title and
 * location; a tap reports the row's position.
 */
public class UsefullLinksEventAdapter extends RecyclerView.Adapter<UsefullLinksEventAdapter.Holder> {
    ArrayList<EventResponse.Event> list;
    Activity activity;
    RecycleViewItemClickListener listener;

    public UsefullLinksEventAdapter(Activity activity, ArrayList<EventResponse.Event> list, RecycleViewItemClickListener listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.home_event_cell, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // The flag is read on each bind, as in AboutVatAdapter, so the arrow follows the current
        // language.
        if (Shared.get().isArabic)
            holder.icon.setImageResource(R.drawable.main_menu_next_a_icon);
        else
            holder.icon.setImageResource(R.drawable.main_menu_next_e_icon);
        EventResponse.Event event = list.get(position);
        holder.text.setText(event.getTitle());
        holder.description.setText(event.getLocation());
        try {
            // Parsed as HomeListAdapter does: the "T" is stripped, and the month is shown as its
            // first three US English letters.
            DateFormat df = new SimpleDateFormat("yyyy-MM-ddhh:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(df.parse(event.getStartDate().replace("T", "")));
            // %tB gives the full US English month name, and its first three letters are
            // upper-cased; for example, "September" becomes "SEP".
            holder.month.setText(String.format(Locale.US, "%tB", cal).substring(0, 3).toUpperCase());
            // This is the day of the month as text, with no leading zero; for example, 7 shows as
            // "7".
            holder.date.setText(cal.get(Calendar.DATE) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole row is the tap target.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView date;
        TextView month;
        TextView text;
        TextView description;
        ImageView icon;

        public Holder(View itemView) {
            super(itemView);
            // The field names differ from the view ids: date uses text_day, month uses text_month,
            // and text uses the title view.
            date = itemView.findViewById(R.id.text_day);
            month = itemView.findViewById(R.id.text_month);
            text = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}

/*
 * Shows a searchable list of cities and ticks the one whose name matches the name passed to the
 * constructor. The constructor stores the caller's list as the visible list and copies its
 * contents into tempList as the full set. filter clears the visible list and refills it from
 * tempList, so the caller's list object is changed in place. Every row's look comes from
 * Holder.bind. A tap unticks the row held in selectedItem, records the tapped position, and
 * reports new selections to the listener.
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
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;
import com.fenrefen.vatandroid.model.City;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CitiesAdapter extends RecyclerView.Adapter<CitiesAdapter.Holder> {
    Activity activity;
    List<City> list;
    RecycleViewItemClickListener listener;
    String prevoiusSelected;
    RecyclerView recyclerView;
    /**
     * The full set of cities, copied once in the constructor; filter reads only from this copy, so
     * narrowing the list never loses entries.
     */
    public List<City> tempList;

    private static final int UNSELECTED = -1;

    /**
     * Adapter position of the last tapped row, or UNSELECTED (-1). After filter it refers to a
     * position in the filtered list.
     */
    private int selectedItem = UNSELECTED;

    public CitiesAdapter(List<City> list, Activity activitycategory, RecyclerView recyclerView,RecycleViewItemClickListener listener,String previous) {
        this.activity = activitycategory;
        this.list = list;
        this.recyclerView = recyclerView;
        this.tempList = new ArrayList<>();
        this.tempList.addAll(list);
        this.listener = listener;
        prevoiusSelected = previous;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.city_cell_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        City model = list.get(position);
        holder.tv_name.setText(model.getName());
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        ImageView iv_tick;
        private int position;

        public Holder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            iv_tick = itemView.findViewById(R.id.iv_tick);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // A city whose name matches the one passed to the constructor always shows as
            // selected, whatever is clicked later.
            if (prevoiusSelected!= null && list.get(position).getName().equalsIgnoreCase(prevoiusSelected)) {
                this.position = position;
                this.itemView.setSelected(true);
                iv_tick.setVisibility(View.VISIBLE);
            } else {
                this.position = position;
                iv_tick.setVisibility(View.GONE);
                this.itemView.setSelected(false);
            }
        }

        @Override
        public void onClick(View v) {

            // With selectedItem at -1 no view holder is found, so the first tap skips this reset.
            Holder holder = (Holder) recyclerView.findViewHolderForAdapterPosition(selectedItem);

            if(holder != null) {
                holder.itemView.setSelected(false);
                holder.iv_tick.setVisibility(View.GONE);
            }

            // Tapping the selected row again clears selectedItem and does not call the listener.
            if (position == selectedItem) {
                selectedItem = UNSELECTED;
            } else {
                this.itemView.setSelected(true);
                iv_tick.setVisibility(View.VISIBLE);
                // This rebinds every row, after which each row's tick again follows the name match
                // in bind.
                notifyDataSetChanged();
                selectedItem = position;

                if(listener!= null){
                    listener.onItemClick(position);
                }
            }
        }
    }


    public void filter(String text) {
       // Both the query and each name are lowercased with the default locale, so matching is a
       // case-insensitive substring test; for example, "ber" keeps both "Berlin" and "Aberdeen".
       text = text.toLowerCase(Locale.getDefault());
       // This clears the list the caller passed in, because the adapter holds that same object.
       list.clear();
        if (text.length() == 0) {
            // An empty query restores every city from the full copy.
            list.addAll(tempList);
        }
        else
        {
            for (City wp : tempList)
            {
                if (text.length() != 0 && wp.getName().toLowerCase(Locale.getDefault()).contains(text))
                {
                    list.add(wp);
                }
                else if (text.length() != 0 && wp.getName().toLowerCase(Locale.getDefault()).contains(text))
                {
                    list.add(wp);
                }

            }
        }
        // selectedItem is not remapped, so it keeps its old index into the new contents.
        notifyDataSetChanged();
    }
}

/*
 * Lists categories as rows with a tick mark and marks the row whose title matches, ignoring case,
 * the title of Shared.get().selectedCategory. onBindViewHolder ticks a matching row and resets
 * every other row through Holder.bind. A tap unticks every row the RecyclerView currently holds a
 * view holder for, ticks the tapped row, and passes its position to the listener. onBindViewHolder
 * re-reads the shared selection whenever a row is bound, so a tapped row stays ticked after it
 * scrolls away and back only if that shared value now matches it.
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
import com.fenrefen.vatandroid.model.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    Activity activity;
    List<Category> list;
    /**
     * Kept so a tap in one row can reach the view holders of the other rows.
     */
    RecyclerView recyclerView;
    RecycleViewItemClickListener listener;
    private static final int UNSELECTED = -1;

    private int selectedItem = UNSELECTED;
    private int selectedItem1 = UNSELECTED;


    boolean isShow = false;

    public CategoryAdapter(List<Category> list, Activity activitycategory, RecyclerView recyclerView,RecycleViewItemClickListener listener) {
        this.activity = activitycategory;
        this.list = list;
        this.recyclerView = recyclerView;
        this.listener = listener;

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.category_cell_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // isShow is a field but is only meaningful within a single bind call, so it is reset at
        // the start of each one.
        isShow =false;
        Category model = list.get(position);
        holder.tv_name.setText(model.getTitle());

        // Example: if the shared category's title is "Food", a row titled "FOOD" is ticked; with
        // no shared category, every row goes through bind and is cleared.
        if(Shared.get().selectedCategory!= null && model.getTitle().equalsIgnoreCase(Shared.get().selectedCategory.getTitle())) {
            holder.itemView.setSelected(true);
            holder.iv_tick.setVisibility(View.VISIBLE);
            selectedItem = position;
            // A matching row skips bind, so its click position is set here instead.
            holder.position = position;
            isShow = true;
        }


        // Only rows that do not match the shared selection are cleared; the matching row keeps its
        // tick and its click position is set above.
        if(!isShow) {
            holder.bind(position);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_name;
        ImageView iv_tick;
        /**
         * Adapter index of the row last bound into this holder; it is what a tap reports.
         */
        private int position;

        public Holder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            iv_tick = itemView.findViewById(R.id.iv_tick);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            iv_tick.setVisibility(View.GONE);
            this.itemView.setSelected(false);

        }
        @Override
        public void onClick(View v) {

            // Updating old as well as new positions
            for(int i = 0;i< list.size(); i++){
                // findViewHolderForAdapterPosition returns null for rows that are not laid out;
                // those rows get their look from onBindViewHolder when they come back.
                Holder holder = (Holder) recyclerView.findViewHolderForAdapterPosition(i);
                if(holder != null) {
                    holder.itemView.setSelected(false);
                    holder.iv_tick.setVisibility(View.GONE);
                }
            }

            // Select the clicked item.
            itemView.setSelected(true);
            iv_tick.setVisibility(View.VISIBLE);

            // With no listener, a tap only changes the ticks on screen.
            if(listener!= null){
                listener.onItemClick(position);
            }
        }
    }
}

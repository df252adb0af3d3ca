/*
 * Backs a paged list of medicines that shows each commercial name, with an optional loading footer
 * row at the end. addLoadingFooter appends a blank Medicine as the footer. While the
 * isLoadingAdded flag is set, getItemViewType reports the last position as LOADING, so that row
 * gets the progress layout instead of a name. Because add always appends at the end,
 * removeLoadingFooter has to run before the next page is added. Otherwise new items land after the
 * footer and the flag marks the newest item as the loading row.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;
import com.fenrefen.vatandroid.model.Medicine;

import java.util.List;

public class MedicineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    RecycleViewItemClickListener listener;
    List<Medicine> list;
    /**
     * This flag is true while the last list entry is the placeholder footer.
     */
    private boolean isLoadingAdded = false;
    RecyclerView recyclerView;

    Activity activity;

    public MedicineAdapter(List<Medicine> list, Activity activity, RecyclerView recyclerView
            , RecycleViewItemClickListener listener) {
        this.activity = activity;
        this.list = list;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                viewHolder = getViewHolder(parent, inflater);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;
    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        View v1 = inflater.inflate(R.layout.city_cell_item, parent, false);
        viewHolder = new Holder(v1);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is read before the switch, so the footer position also does a list lookup, and
        // its blank Medicine goes unused.
        Medicine result = list.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                Holder holder1 = (Holder) holder;
                holder1.tv_name.setText(result.getCommercial_name());

                // The listener reports the position this holder was bound at, which is captured
                // when bind runs.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });

                break;
            case LOADING:
                // The loading footer has nothing to bind
                break;
        }

    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void add(Medicine result) {
        list.add(result);
        // Notifies only the new last position, so the RecyclerView animates a single insertion and
        // leaves the other rows unbound.
        notifyItemInserted(list.size() - 1);
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Medicine());
    }

    /**
     * Clears the flag first and then drops the last entry. Any non-null last entry is removed,
     * whether or not it is the footer. On an empty list the position is -1 and getItem throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = list.size() - 1;
        Medicine item = getItem(position);

        if (item != null) {
            list.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Medicine getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with five entries and the footer added, position 4 is LOADING and positions 0
        // to 3 are ITEM. With the flag cleared, all five are ITEM.
        return (position == list.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_tick;

        public Holder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_tick = (ImageView) itemView.findViewById(R.id.iv_tick);

        }
    }


}

/*
 * Lists medicines by commercial name and lets the user search them. list is the list currently
 * shown, the same object the caller passed in and changed in place. tempList is a full copy taken
 * at construction. filter rebuilds list from tempList using a case-insensitive substring match,
 * and add appends to both lists. A row tap hands its position in the shown list to the listener.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own list, so changes made by filter and add are visible to the caller too.
     */
    List<Medicine> list;
    public List<Medicine> tempList;
    Activity activity;
    RecyclerView recyclerView;
    RecycleViewItemClickListener listener;

    public ProductAdapter(List<Medicine> list, Activity activity , RecyclerView recyclerView,RecycleViewItemClickListener listener
    ) {
        this.activity=activity;
        this.list=list;
        this.recyclerView=recyclerView;
        this.listener=listener;
        tempList=new ArrayList<>();
        // tempList is filled from the list given here; add appends to it too.
        tempList.addAll(list);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        viewHolder = getViewHolder(parent, inflater);
        return viewHolder;


    }

    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        RecyclerView.ViewHolder viewHolder;
        // Every row uses the city_cell_item layout; the adapter has a single view type.
        View cellView = inflater.inflate(R.layout.city_cell_item, parent, false);
        viewHolder = new Holder(cellView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Medicine result = list.get(position);
        Holder productHolder=(Holder)holder;
        // Only the name is bound; the tick image in the holder is left as the layout defines it.
        productHolder.tv_name.setText(result.getCommercial_name());

        // The position captured here indexes the shown list, which filter may rebuild later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onItemClick(position);
            }
        });

    }

    /**
     * Reflects the list as currently shown, so a search with no match also reports empty.
     */
    public boolean isEmpty(){
        return getItemCount() == 0;
    }

    /**
     * Appends to the visible list and the full one, and animates only the new last row.
     */
    public void add(Medicine result){
        list.add(result);
        tempList.add(result);
        notifyItemInserted(list.size() -1);
    }

    /**
     * Reads from the shown list, so a clicked position maps to the medicine on screen.
     */
    public Medicine getItem(int position){
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder{
        TextView tv_name;
        ImageView iv_tick;

        public Holder(View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            iv_tick=itemView.findViewById(R.id.iv_tick);

        }
    }


    /**
     * Must not be called with null, since the query is lowercased first.
     */
    public void filter(String charText) {
        // The query and each name are both lowercased in the default locale, so "PARA" matches a
        // name such as "Paracetamol".
        charText = charText.toLowerCase(Locale.getDefault());
        // The shown list is cleared before refilling; an empty query copies every entry from
        // tempList back in.
        list.clear();
        if (charText.length() == 0) {
            list.addAll(tempList);
        } else {
            for (Medicine mWord : tempList) {
                // Any substring match keeps the entry, in tempList's order.
                if (charText.length() != 0 && mWord.getCommercial_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(mWord);
                } else if (charText.length() != 0 && mWord.getCommercial_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    list.add(mWord);
                }
            }
        }
        // Rows may have been added or removed anywhere, so all of them are redrawn.
        notifyDataSetChanged();
    }


}

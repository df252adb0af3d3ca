/*
 * Shows attached files as image cells and adds one extra cell at the end that acts as the add
 * button. getItemCount reports one more item than the file list holds, and getItemViewType gives
 * that last index the add layout. Every other position loads its File into an ImageView with
 * Picasso. Taps on the add cell and on an image's delete view all go to the same
 * RecycleViewItemClickListener with the adapter position, so the listener can tell them apart by
 * comparing the position with the list size. setList swaps in a new list and redraws every cell.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.Holder> {
    /**
     * View-type codes for the two layouts; they are only compared with each other, never used as
     * positions.
     */
    public static final int PICTURE = 10;
    public static final int ADD = 20;
    Activity activity;
    List<File> listFiles;
    RecycleViewItemClickListener listener;

    public AttachmentsAdapter(Activity activity, List<File> listUrls, RecycleViewItemClickListener listener) {
        this.activity = activity;
        this.listFiles = listUrls;
        this.listener = listener;
    }
    // The extra last cell is the "add attachment" button
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 files, positions 0 to 2 are PICTURE and position 3 is ADD; with an empty
        // list, position 0 alone is ADD.
        return (position == listFiles.size()) ? ADD : PICTURE;
    }

    @Override
    public AttachmentsAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if(viewType == ADD){
            v = LayoutInflater.from(this.activity).inflate(R.layout.attachment_add_cell, parent,
                    false);
        }else {
            v = LayoutInflater.from(this.activity).inflate(R.layout.report_attachment_image_layout, parent,
                    false);
        }
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // This is the same test getItemViewType uses, so a holder reaching this branch was
        // inflated from the add-cell layout.
        if(position == listFiles.size()) {
            // The whole cell and its button forward the same position, so a tap anywhere on the
            // add cell reaches the listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(AttachmentsAdapter.this.listener!=null){
                        AttachmentsAdapter.this.listener.onItemClick(position);
                    }

                }
            });

            holder.bt_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AttachmentsAdapter.this.listener!=null){
                        AttachmentsAdapter.this.listener.onItemClick(position);
                    }
                }
            });

        }else{
            // Only the delete view gets a click handler here, and it reports the file's index in
            // listFiles.
            File file = listFiles.get(position);
            holder.iv_image_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AttachmentsAdapter.this.listener!=null){
                        AttachmentsAdapter.this.listener.onItemClick(position);
                    }
                }
            });
           // Picasso loads the file in the background and sets it on this cell's image view when
           // ready.
           Picasso.with(activity).load(file).into(holder.iv_image);
        }



    }

    public void setList(List<File> list){
        // The caller's list object is stored as is, and the item count follows its size plus one,
        // so the add cell stays last.
        this.listFiles = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra item is the add cell, so the count is at least 1 even with no files.
        return listFiles.size()+1;
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageButton bt_attachment;
        ImageView iv_image_delete,iv_image;
        public Holder(View itemView) {
            super(itemView);
            // All three views are looked up in every cell; findViewById returns null for any id
            // the inflated layout does not contain.
            bt_attachment = itemView.findViewById(R.id.bt_attachment);
            iv_image_delete = itemView.findViewById(R.id.iv_image_delete);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }
}

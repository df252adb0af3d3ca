/*
 * Shows a list of image URLs as centre-cropped thumbnails inside image buttons. Glide loads each
 * image, with a placeholder drawable shown until the load finishes. The URL list passed to the
 * constructor is kept by reference, not copied.
 */
package com.fenrefen.vatandroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrefen.vatandroid.R;

import java.util.ArrayList;

public class ReportAttachmentAdapter extends RecyclerView.Adapter<ReportAttachmentAdapter.Holder> {

    Context context;
    /**
     * One row per entry. Changes made to this list by the caller are shown only after the adapter
     * is notified.
     */
    ArrayList<String> listURl;

    public ReportAttachmentAdapter(Context context, ArrayList<String> listURl) {
        this.context = context;
        this.listURl = listURl;
    }


    @Override
    public ReportAttachmentAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_attachment_cell_item, parent, false);
        ReportAttachmentAdapter.Holder holder = new ReportAttachmentAdapter.Holder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReportAttachmentAdapter.Holder holder, int position) {

        String url = listURl.get(position);


        // Centre-crop fills the button's bounds, and the placeholder shows while the image loads.
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.report_attatch_placholder);

        // Glide ties the request to the target view, so rebinding a recycled holder replaces the
        // earlier image load with the new one.
        Glide.with(context).load(url).apply(options).into(holder.ib_attachment);
    }


    @Override
    public int getItemCount() {
        return listURl.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageButton ib_attachment;

        public Holder(View itemView) {
            super(itemView);
            ib_attachment = (ImageButton) itemView.findViewById(R.id.ib_attachment);
        }
    }
}

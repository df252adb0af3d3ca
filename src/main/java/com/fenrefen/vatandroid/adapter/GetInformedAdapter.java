/*
 * Shows an intro cell built from the detail string, followed by one cell per
 * ContactUsResponse.Sections entry with a title, text and an image. The list is offset by one:
 * position p greater than 0 shows informList.get(p - 1), and getItemCount adds the intro cell.
 * Html.fromHtml(...).toString() reduces the markup to plain text, and line breaks are then
 * removed. Each section image loads through Glide as a small cropped thumbnail and opens a
 * full-screen viewer when tapped.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.model.ContactUsResponse;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class GetInformedAdapter extends RecyclerView.Adapter<GetInformedAdapter.Holder> {
    List<ContactUsResponse.Sections> informList;
    String detail;
    Activity context;
    private RecyclerView recyclerView;

    public GetInformedAdapter(List<ContactUsResponse.Sections> groups, Activity context,
                              RecyclerView recyclerView, String detail) {

        this.informList = groups;
        this.context = context;
        this.recyclerView = recyclerView;
        this.detail = detail;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, but only 0 is treated differently, as the intro
        // cell.
        return position;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        if (viewType == 0) {
            v = LayoutInflater.from(this.context).inflate(R.layout.inform_detail_cell, parent,
                    false);
        } else {
            v = LayoutInflater.from(this.context).inflate(R.layout.get_informed_cell, parent,
                    false);
        }
        return new Holder(v, viewType);

    }


    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        if (position == 0) {
            // Converting the rendered HTML to a String keeps only its text, and removing the
            // newlines then joins paragraphs into one run.
            holder.details.setText
                    (Html.fromHtml(detail).toString().replaceAll("\n", ""));
        } else if (position - 1 >= 0) {

            holder.details.setMovementMethod(LinkMovementMethod.getInstance());
            holder.title.setMovementMethod(LinkMovementMethod.getInstance());
            holder.details.setText(Html.fromHtml(informList.get(position - 1).getValue())
                    .toString().replace("\n", ""));
            holder.title.setText(Html.fromHtml(informList.get(position - 1).getTitle()).toString());


            // Thumbnails are cropped to fill and decoded at a fixed 100 by 100 pixels, with the
            // placeholder shown while loading.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(100, 100)
                    .placeholder(R.drawable.placeholder);

            Glide.with(context)
                    .load(informList.get(position - 1).getImage())
                    .apply(options)
                    .into(holder.icon);

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GenericDraweeHierarchyBuilder hierarchyBuilder =
                            GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                                    .setPlaceholderImage(R.drawable.placeholder);

                    // Opens only this section's image; the viewer starts at index 0 of a
                    // one-element array over an ARGB background colour.
                    new ImageViewer.Builder<>(context, new String[]{informList.get(position-1).getImage()})
                            .setStartPosition(0)
                            .setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                            .setBackgroundColor(Color.parseColor("#e6FFFFFF"))
                            .show();
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // The extra item is the intro cell, so an empty section list still shows it.
        return informList.size() + 1;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView title, details;
        ImageView icon;
        ExpandableLayout expandableLayout;
        private int position;

        public Holder(View itemView, int pos) {
            super(itemView);

            details = itemView.findViewById(R.id.details);
            // The intro cell looks up only details; title and icon are looked up for section cells
            // alone.
            if (pos != 0) {
                icon = itemView.findViewById(R.id.icons);
                title = itemView.findViewById(R.id.title);
            }

        }

    }
}

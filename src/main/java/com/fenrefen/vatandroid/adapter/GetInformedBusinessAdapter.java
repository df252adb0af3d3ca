/*
 * Shows a header row followed by one row per section, where row i displays section i-1. Because
 * getItemViewType returns the position itself, only position 0 inflates the detail layout and gets
 * a holder without title and icon. Every other position inflates the cell layout. Section rows put
 * the section's title text into the details view and its value into the title view, load the
 * section image with Glide, and open a full-screen viewer when the image is tapped. getItemCount
 * adds one for the header, so even an empty list shows the header.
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
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.model.BusinessResponse;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class GetInformedBusinessAdapter extends RecyclerView.Adapter<GetInformedBusinessAdapter.Holder> {


    /**
     * Sections are read with an offset of one, because position 0 is taken by the header built
     * from detail.
     */
    List<BusinessResponse.Sections> informList;
    Activity context;
    String detail;

    private RecyclerView recyclerView;

    public GetInformedBusinessAdapter(List<BusinessResponse.Sections> groups, Activity context, RecyclerView recyclerView, String detail) {

        this.informList = groups;
        this.context = context;

        this.recyclerView = recyclerView;

        this.detail = detail;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so onCreateViewHolder
        // can compare it with 0 and the Holder constructor receives the same number as pos. As a
        // side effect, holders are never reused across positions.
        return position;
    }


    public class Holder extends RecyclerView.ViewHolder {

        ExpandableLayout expandableLayout;
        private int position;
        TextView title;
        TextView details;
        ImageView icon;


        public Holder(View itemView, int pos) {
            super(itemView);
            details = itemView.findViewById(R.id.details);
            // The header layout is only used to look up details, so title and icon stay null for
            // the holder at position 0.
            if (pos != 0) {
                icon = itemView.findViewById(R.id.icons);
                title = itemView.findViewById(R.id.title);

            }

        }


    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.inform_detail_cell, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.get_informed_cell, parent, false);

        }
        return new Holder(v, viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {

        if (position == 0) {
            // Html.fromHtml(...).toString() drops the markup and removing every newline joins the
            // header into one line, so a null detail would fail here.
            holder.details.setText(Html.fromHtml(detail).toString().replaceAll("\n", ""));
        } else if (position - 1 >= 0) {

            holder.details.setMovementMethod(LinkMovementMethod.getInstance());
            holder.title.setMovementMethod(LinkMovementMethod.getInstance());

            // The section's title, stripped of tags, fills the details view, while its value fills
            // the title view further down.
            String details = AppUtils.removeTags(informList.get(position - 1).getTitle());
            details = AppUtils.removePTag(details);
            holder.details.setText(Html.fromHtml(details));
            // A raw title containing "SaudiVAT@" overrides the text just set and shows "@SaudiVAT"
            // instead.
            if (informList.get(position - 1).getTitle().contains("SaudiVAT@")) {
                holder.details.setText("@SaudiVAT");
            }


            holder.title.setText(Html.fromHtml(AppUtils.html2text(informList.get(position - 1).getValue())).toString().replaceAll("\n", ""));

            // Each icon is center-cropped to 100x100 and shows the placeholder drawable until it
            // loads.
            RequestOptions requestOptions = new RequestOptions().centerCrop().override(100, 100).placeholder(R.drawable.placeholder);
            Glide.with(context).load(informList.get(position - 1).getImage()).apply(requestOptions).into(holder.icon);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(context.getResources()).setPlaceholderImage(R.drawable.placeholder);
                    // The viewer gets a one-element array, so the start position is always 0, and
                    // "#e6FFFFFF" is parsed as ARGB hex, which gives a translucent white
                    // background.
                    new ImageViewer.Builder<>(context, new String[]{informList.get(position - 1).getImage()}).setStartPosition(0).setCustomDraweeHierarchyBuilder(builder).setBackgroundColor(Color.parseColor("#e6FFFFFF")).show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // Adds one for the header row, so an empty list yields a count of 1.
        return informList.size() + 1;
    }


}

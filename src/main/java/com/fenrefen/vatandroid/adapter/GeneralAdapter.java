/*
 * Renders a list of content blocks, each a GeneralResponseV2.Data with a type and a value, as
 * text, image or video cells. getItemViewType maps the types "text" and "image" (ignoring case) to
 * TEXT and IMAGE, and maps any other type to VIDEO. onCreateViewHolder then inflates one layout
 * per type. Text values are stripped of images, scripts, line breaks and div tags, then shown as
 * HTML with links that respond to taps. An image value is loaded with Glide and opens a
 * full-screen viewer on tap. A video value shows a YouTube thumbnail and, on tap, opens the value
 * as a URI through an ACTION_VIEW intent.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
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
import com.fenrefen.vatandroid.model.GeneralResponseV2;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;

public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.Holder> {


    /**
     * Holds the caller's list object itself; positions index straight into it.
     */
    ArrayList<GeneralResponseV2.Data> list;
    Activity context;

    public GeneralAdapter(Activity context, ArrayList<GeneralResponseV2.Data> list) {
        this.list = list;
        this.context = context;
    }


    public static final int IMAGE = 0;
    public static final int TEXT = 1;
    public static final int VIDEO = 2;

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;


        // Every view type other than IMAGE and TEXT falls through to the video layout.
        if (viewType == IMAGE) {
            v = LayoutInflater.from(this.context).inflate(R.layout.image_cell, parent,
                    false);
        } else if (viewType == TEXT) {
            v = LayoutInflater.from(this.context).inflate(R.layout.faq_detail_cell, parent,
                    false);
        } else {
            v = LayoutInflater.from(this.context).inflate(R.layout.video_cell, parent,
                    false);
        }


        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        if (getItemViewType(position) == TEXT) {

            String str = list.get(position).getValue();

            // The AppUtils helpers run first, and the regex removals below then work on their
            // output.
            str = AppUtils.removePTag(AppUtils.html2text(str));

            str = str.replaceAll("<img.*?>", "");
            str = str.replaceAll("<img.*?>.*?</img>", "");
            str = str.replaceAll("<script.*?>.*?</script>", "");


            // Raw newlines, carriage returns and &nbsp; entities are dropped, so spacing in the
            // shown text comes only from the HTML tags that remain.
            str = str.replaceAll("\n", "");
            str = str.replaceAll("\r", "");
            str = str.replaceAll("&nbsp;", "");
            str = str.replaceAll("<div>", "");
            str = str.replaceAll("</div>", "");
            // Logs the cleaned markup at debug level under the tag "TAG".
            Log.d("TAG", str);
            holder.detail.setText(Html.fromHtml(str));
            holder.detail.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            if (getItemViewType(position) == VIDEO) {

                holder.playBt.setVisibility(View.VISIBLE);
                // A null or empty value leaves the video cell with only the play button: no
                // thumbnail load and no click handler.
                if (list.get(position).getValue() != null &&
                        !list.get(position).getValue().isEmpty()) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.placeholder);
                    // The id returned by LawAdapter.extractYTId is inserted into an
                    // img.youtube.com thumbnail URL, and the placeholder is shown until Glide
                    // loads it.
                    String video_id = LawAdapter.extractYTId(list.get(position).getValue());
                    String image = "https://img.youtube.com/vi/" +
                            video_id + "/maxresdefault.jpg";
                    Glide.with(context)
                            .load(image)
                            .apply(options)
                            .into(holder.cellImage);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The full stored value is opened, not the extracted id, so it must
                            // parse as a URI that some installed app can view.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(list
                                    .get(position).getValue()));
                            context.startActivity(browserIntent);

                        }
                    });


                }

            } else {
                // Cleared first, so only an image cell with a value gets the click below.
                holder.playBt.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
                if (list.get(position).getValue() != null &&
                        !list.get(position).getValue().isEmpty()) {
                    // centerCrop fills the image view and crops the overflow, override sets the
                    // pixel size Glide decodes to, and the placeholder is shown while loading.
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .override(1250, 1235)
                            .placeholder(R.drawable.placeholder);

                    Glide.with(context)
                            .load(list.get(position).getValue())
                            .apply(options)
                            .into(holder.cellImage);

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            GenericDraweeHierarchyBuilder hierarchyBuilder =
                                    GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                                            .setPlaceholderImage(R.drawable.placeholder);

                            // The viewer is given a one-element array, so it opens on this single
                            // image at index 0, over a background colour parsed from an ARGB hex
                            // string.
                            new ImageViewer.Builder<>(context, new String[]{list.get(position).getValue()})
                                    .setStartPosition(0)
                                    .setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                                    .setBackgroundColor(Color.parseColor("#e6FFFFFF"))
                                    .show();
                        }
                    });
                }

            }
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a type of "Image" gives IMAGE, while "video" or any other unmatched string
        // gives VIDEO.
        return list.get(position).getType().equalsIgnoreCase("text") ? TEXT : list.get(position).getType().equalsIgnoreCase("image") ? IMAGE : VIDEO;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView cellImage, playBt;
        TextView detail;
        View view;

        public Holder(View itemView) {
            super(itemView);
            // The same lookups run for every cell type. Text cells use only detail, while image
            // and video cells use cellImage and playBt.
            playBt = itemView.findViewById(R.id.playButton);
            cellImage = itemView.findViewById(R.id.cell_image);
            detail = itemView.findViewById(R.id.details);
            view = itemView.findViewById(R.id.view);
        }
    }
}

/*
 * Renders a list of content blocks as RecyclerView rows, where each block is typed as text, image
 * or video. getItemViewType maps each entry's type string to a view type, onCreateViewHolder picks
 * the layout for it, and onBindViewHolder fills the row. Text is shown as simplified HTML with
 * tappable links. Images load through Glide, and tapping one opens a full-screen viewer. Videos
 * show a YouTube thumbnail, and tapping one opens WebActivity with the URL. The adapter keeps the
 * Activity both as its context and to read the Intent that launched it.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import com.fenrefen.vatandroid.activities.WebActivity;
import com.fenrefen.vatandroid.model.GeneralResponseV2;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LawAdapter extends RecyclerView.Adapter<LawAdapter.Holder> {
    /**
     * These are the view type codes returned by getItemViewType. Any type string other than text
     * or image counts as VIDEO.
     */
    public static final int IMAGE = 0;
    public static final int TEXT = 1;
    public static final int VIDEO = 2;
    Activity context;
    ArrayList<GeneralResponseV2.Data> list;

    public LawAdapter(Activity context, ArrayList<GeneralResponseV2.Data> list) {
        this.context = context;
        this.list = list;


    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Image and video rows share the image_cell layout, and only text rows use
        // faq_detail_cell.
        if (viewType == IMAGE) {
            v = LayoutInflater.from(context).inflate(R.layout.image_cell, parent, false);
        } else if (viewType == TEXT) {
            v = LayoutInflater.from(context).inflate(R.layout.faq_detail_cell, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.image_cell, parent, false);
        }
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) == TEXT) {
            String html = list.get(position).getValue();

            // The HTML is reduced to what Html.fromHtml can show. After AppUtils.removeTags,
            // non-breaking-space entities are dropped, each list item turns into a line break plus
            // a bullet, list ends become line breaks and list openings vanish. Example, using
            // these replacements alone: "<ul><li>A</li></ul>" becomes "<br />●\t   A<br /><br />".
            html = AppUtils.removeTags(html).replaceAll("&nbsp;", "");
            String lineSep = "<br />";
            html = html.replaceAll("<li.*?>", lineSep + "●\t   ");
            html = html.replaceAll("</li>", lineSep + "");
            html = html.replaceAll("<ul.*?>", "");
            html = html.replaceAll("</ul>", lineSep + ""); // Close ul
            // Puts a space before every "<a" so that a link's text is kept apart from the text
            // before it.
            html = html.replaceAll("<a", " <a");
            // When the launching Intent carries a "pay" extra, each bold run starts on a new line.
            if (context.getIntent().hasExtra("pay")) {

                html = html.replaceAll("<strong>", lineSep+"<strong>");
            }
            Log.d("TAG", html);
            holder.detail.setText(Html.fromHtml(html));
            // LinkMovementMethod makes the links inside the spanned text respond to taps.
            holder.detail.setMovementMethod(LinkMovementMethod.getInstance());

        } else if (getItemViewType(position) == VIDEO) {
            holder.playBt.setVisibility(View.VISIBLE);
            // Cleared first, so a recycled holder keeps no other video's thumbnail or click.
            Glide.with(context).clear(holder.cellImage);
            holder.itemView.setOnClickListener(null);
            // With a null or empty value, the row shows only the play button over a cleared image
            // and has no click action.
            if (list.get(position).getValue() != null && !list.get(position).getValue().isEmpty()) {
                String id = extractYTId(list.get(position).getValue());
                Log.d("TAG", " https://img.youtube.com/vi/" + id + "/0.jpg");
                // Thumbnails are cropped to fill the view and requested at 1250x700, which is
                // close to a 16:9 shape.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .override(1250,700)
                        .placeholder(R.drawable.placeholder);
                Glide.with(context)
                        .load("https://img.youtube.com/vi/" + id + "/0.jpg")
                        .apply(options)
                        .into(holder.cellImage);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", list.get(position).getValue());
                        context.startActivity(intent);
                    }
                });

            }

        } else {
            // Images are fitted whole instead of cropped, at up to 1250x1235. Tapping one shows
            // that single URL in the full-screen viewer on a translucent white background.
            if (list.get(position).getValue() != null && !list.get(position).getValue().isEmpty()) {
                RequestOptions options = new RequestOptions()
                        .fitCenter()
                        .override(1250,1235)
                        .placeholder(R.drawable.placeholder);
                Glide.with(context)
                        .load(list.get(position).getValue())
                        .apply(options)
                        .into(holder.cellImage);
                holder.cellImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                                .setPlaceholderImage(R.drawable.placeholder);
                        new ImageViewer.Builder<>(context, new String[]{list.get(position).getValue()})
                                .setStartPosition(0)
                                .setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                                .setBackgroundColor(Color.parseColor("#e6FFFFFF"))
                                .show();
                    }
                });
            }
            // Image rows hide the play button and get no row-level click, so only the image itself
            // opens the viewer.
            holder.playBt.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(null);

        }
    }

    public static String extractYTId(String ytUrl) {
        String vId = null;
        String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(ytUrl);
        if (matcher.find()) {
            vId = matcher.group();
        }
        return vId;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison ignores case, so "Text" and "TEXT" both count as text. A null type string
        // throws here.
        return list.get(position).getType().equalsIgnoreCase("text") ? TEXT : list.get(position).getType().equalsIgnoreCase("image") ? IMAGE : VIDEO;

    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView detail;
        ImageView cellImage;
        ImageView playBt;

        public Holder(View itemView) {
            super(itemView);

            playBt = (ImageView) itemView.findViewById(R.id.playButton);
            cellImage = (ImageView) itemView.findViewById(R.id.cell_image);
            detail = (TextView) itemView.findViewById(R.id.details);
        }
    }
}

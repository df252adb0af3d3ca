/*
 * Fills a horizontal preview strip in one of two modes, fixed per instance by isVideos, over an
 * untyped array. In video mode each element is cast to MainMenuMode.Videos, and a YouTube
 * thumbnail is loaded for the id that LawAdapter.extractYTId takes from its url; a tap opens
 * WebActivity with the url, title and action "video". In news mode each element is cast to
 * MainMenuMode.Latest_news and shows its title and image; a tap copies the title, image and
 * description into a MediaPress and opens the details screen. The array's element type must match
 * the flag, or the casts throw ClassCastException.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.activities.MediaPressDetailsScreen;
import com.fenrefen.vatandroid.activities.WebActivity;
import com.fenrefen.vatandroid.model.MainMenuMode;
import com.fenrefen.vatandroid.model.MediaPressDataModel;

public class HomeMediaAdapter extends RecyclerView.Adapter<HomeMediaAdapter.Holder> {

    boolean isVideos;
    /**
     * Holds either Videos or Latest_news objects, never a mix, because each bind casts by the
     * isVideos flag alone.
     */
    Object[] list;
    Activity activity;

    public HomeMediaAdapter(boolean isVideos, Object[] objects, Activity activity) {
        this.isVideos = isVideos;
        this.list = objects;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_media_preview_cell, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        if (isVideos) {
            // Video cards hide the title and keep the play button as the layout defines it; since
            // the mode never changes per instance, recycled holders need no reset.
            holder.title.setVisibility(View.GONE);
            // Video thumbnails are center-cropped and resized to 500x250, with the placeholder
            // shown while loading.
            RequestOptions requestOptions = new RequestOptions().centerCrop().override(500, 250).placeholder(R.drawable.placeholder);
            String id = LawAdapter.extractYTId(((MainMenuMode.Videos) list[position]).url);
            // The thumbnail address is built from the extracted video id, so a url the extractor
            // cannot handle gives a broken image and the placeholder stays.
            Glide.with(activity).load("https://img.youtube.com/vi/" + id + "/0.jpg").apply(requestOptions).into(holder.cellImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("url", ((MainMenuMode.Videos) list[position]).url);
                    intent.putExtra("title", ((MainMenuMode.Videos) list[position]).title);
                    // The intent carries the url and title extras plus the "video" action, which
                    // WebActivity can read.
                    intent.setAction("video");
                    activity.startActivity(intent);
                }
            });
        } else {
            holder.title.setText(((MainMenuMode.Latest_news)list[position]).title);
            // News images keep their own scaling and only get the placeholder while loading.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.placeholder);
            Glide.with(activity).load(((MainMenuMode.Latest_news) list[position]).image).apply(requestOptions).into(holder.cellImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only description, title and image are copied, so any other MediaPress field
                    // keeps its default on the details screen.
                    MediaPressDataModel.MediaPress mediaPress = new MediaPressDataModel.MediaPress();
                    mediaPress.setDescription(((MainMenuMode.Latest_news)list[position]).description);
                    mediaPress.setTitle(((MainMenuMode.Latest_news)list[position]).title);
                    mediaPress.setImage(((MainMenuMode.Latest_news)list[position]).image);

                    Intent in = new Intent(activity, MediaPressDetailsScreen.class);
                    in.putExtra("data",mediaPress);
                    activity.startActivity(in);
                }
            });
            // News cards hide the play button, which the video branch never touches.
            holder.playButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the array length, so a null array throws and an empty one shows no cards.
        return list.length;
    }



    public static class Holder extends RecyclerView.ViewHolder {
        ImageView cellImage;
        ImageView playButton;
        TextView title;

        public Holder(View itemView) {
            super(itemView);
            cellImage = itemView.findViewById(R.id.cell_image);
            playButton = itemView.findViewById(R.id.playButton);
            title = itemView.findViewById(R.id.title);
        }

    }

}

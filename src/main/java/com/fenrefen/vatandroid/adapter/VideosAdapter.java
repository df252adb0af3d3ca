/*
 * Lists videos as cards with a thumbnail and a title. The thumbnail URL is built from the YouTube
 * id that LawAdapter.extractYTId pulls out of each video's url. Tapping a card starts WebActivity
 * with the action "video" and the video's url and title as extras. Every element of the array must
 * be a MainMenuMode.Videos.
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
import com.fenrefen.vatandroid.activities.WebActivity;
import com.fenrefen.vatandroid.model.MainMenuMode;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.Holder> {


    /**
     * Each element is cast to MainMenuMode.Videos on bind and on click; an element of any other
     * type throws ClassCastException.
     */
    Object[] list;
    Activity activity;


    public VideosAdapter(Object[] objects, Activity activity) {
        this.list = objects;
        this.activity = activity;
    }

    @Override
    public VideosAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_screen_item_cell, parent, false);
        VideosAdapter.Holder holder = new VideosAdapter.Holder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideosAdapter.Holder holder, int position) {

        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder);

        String id = LawAdapter.extractYTId(((MainMenuMode.Videos) list[position]).url);
        Glide.with(activity).load("https://img.youtube.com/vi/" + id + "/maxresdefault.jpg").apply(options).into(holder.cellImage);

        holder.title.setText(((MainMenuMode.Videos) list[position]).title);

        // The listener reads list[position] when the card is clicked, using the position captured
        // at bind time, so it reflects the array contents at the moment of the click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries the "url" and "title" extras plus the action "video" for the
                // started activity to read.
                Intent intent_wb = new Intent(activity,WebActivity.class);
                intent_wb.putExtra("url",((MainMenuMode.Videos) list[position]).url);
                intent_wb.putExtra("title",((MainMenuMode.Videos) list[position]).title);
                intent_wb.setAction("video");
                activity.startActivity(intent_wb);
            }
        });


    }


    @Override
    public int getItemCount() {
        return list.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView cellImage;
        TextView title;
        ImageView playButton;

        public Holder(View itemView) {
            super(itemView);
            cellImage = (ImageView) itemView.findViewById(R.id.cell_image);
            playButton = (ImageView) itemView.findViewById(R.id.playButton);
            title = (TextView) itemView.findViewById(R.id.title);

        }
    }
}

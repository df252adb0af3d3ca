/*
 * Shows press items as cells that each hold an image and a title. The image comes from the item's
 * URL through Glide, or from the bundled cover image when the URL is null or empty. Both cases use
 * the same centre crop, the same 400 by 250 target size and the same placeholder. Tapping the
 * image or anywhere else on the cell starts MediaPressDetailsScreen with the item passed in the
 * "data" extra.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.activities.MediaPressDetailsScreen;
import com.fenrefen.vatandroid.model.MediaPressDataModel;

import java.util.List;

public class PressReleaseAdapter extends RecyclerView.Adapter<PressReleaseAdapter.Holder> {

    Activity context;
    List<MediaPressDataModel.MediaPress> list;

    public PressReleaseAdapter(Activity activity, List<MediaPressDataModel.MediaPress> data){
        context =  activity;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.list = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.press_release_list_cell,parent,false);
        Holder holder = new Holder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        // A null or empty image URL falls to the else branch and loads the local cover image.
        if(list.get(position).getImage()!=null && !list.get(position).getImage().isEmpty()){
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(400, 250)
                    .placeholder(R.drawable.placeholder);

            // Passing the activity to Glide.with ties the request to that activity's lifecycle.
            Glide.with(context).load(list.get(position).getImage()).apply(options).into(holder.cellImage);
            holder.cellImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(context,MediaPressDetailsScreen.class);
                    // putExtra accepts this object only as a Serializable or Parcelable, so
                    // MediaPress must be one of them.
                    in.putExtra("data",list.get(position));
                    context.startActivity(in);
                }
            });
        }else{
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(400, 250)
                    .placeholder(R.drawable.placeholder);
            // The bundled cover is loaded through Glide with the same options, so fallback cells
            // match the size and crop of loaded ones.
            Glide.with(context).load(R.drawable.cover_image).apply(options).into(holder.cellImage);
            holder.cellImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(context,MediaPressDetailsScreen.class);
                    in.putExtra("data",list.get(position));
                    context.startActivity(in);
                }
            });
        }

        // A null title empties the text a recycled cell had before.
        if(list.get(position).getTitle()!=null){
            holder.title.setText(list.get(position).getTitle());
        }else{
            holder.title.setText("");
        }

        // The image has its own listener, so this one covers taps on the rest of the cell; both
        // open the same screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context,MediaPressDetailsScreen.class);
                in.putExtra("data",list.get(position));
                context.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list passed in must not be null, since its size is read directly.
        return list.size();
    }

    /**
     * Holds the rounded image and title views of one cell.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        RoundedImageView cellImage;
        TextView title;
        public Holder(View itemView) {
            super(itemView);
            cellImage = itemView.findViewById(R.id.cell_image);
            title = itemView.findViewById(R.id.title);
        }
    }
}

/*
 * Shows media-library entries as a two-column grid of cards, each with a cover image and a title.
 * Tapping a card opens that entry's images in a full-screen Fresco-based viewer. The constructor
 * works out cell and image sizes once from the screen width, and every bind applies them. Entries
 * without images show a bundled cover drawable, and tapping them shows that drawable in the viewer
 * instead.
 */
package com.fenrefen.vatandroid.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.model.MediaPressDataModel;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.List;

public class MediaLibraryAdapter extends RecyclerView.Adapter<MediaLibraryAdapter.Holder> {
    /**
     * Sets the image height as a fraction of the cell height.
     */
    float imageRatio = .65f;
    Activity context;
    List<MediaPressDataModel.MediaPress> list;
    private float cellWidth, cellHeight, imageHeight;

    public MediaLibraryAdapter(Activity activity, List<MediaPressDataModel.MediaPress> list) {
        this.context = activity;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Each cell is half the screen width, and its height is that width minus 10dp. The image
        // height is the cell height times 0.65. Example: on a 1080px screen where 10dp is 30px, a
        // cell is 540 wide and 510 high, with a 331.5px image that is truncated to 331 on bind.
        cellWidth = (width / 2f);
        cellHeight = cellWidth - AppUtils.convertDpToPixel(10, activity);
        imageHeight = (cellHeight) * imageRatio;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_library_list_cell, parent, false);


        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {

        // The fixed size from the constructor overrides whatever the layout declares for the root.
        holder.root.getLayoutParams().height = (int) cellHeight;
        holder.root.getLayoutParams().width = (int) cellWidth;
        Log.d("TAG", position % 2 + " ");
        // Margins alternate by position parity. Even positions get a 10dp start margin and a 5dp
        // end margin, and odd positions get the mirror of that. Both margins are set each time
        // because holders are reused across positions. The card's layout params must be
        // LinearLayout.LayoutParams, or the cast throws.
        if (position % 2 == 0) {
            ((LinearLayout.LayoutParams) holder.cardView.getLayoutParams()).setMarginStart((int) AppUtils.convertDpToPixel(10, context));
            ((LinearLayout.LayoutParams) holder.cardView.getLayoutParams()).setMarginEnd((int) AppUtils.convertDpToPixel(5, context));
        } else {
            ((LinearLayout.LayoutParams) holder.cardView.getLayoutParams()).setMarginEnd((int) AppUtils.convertDpToPixel(10, context));
            ((LinearLayout.LayoutParams) holder.cardView.getLayoutParams()).setMarginStart((int) AppUtils.convertDpToPixel(5, context));

        }

        // The image height is set on every bind, so it stays fixed whatever picture Glide loads.
        holder.cellImage.getLayoutParams().height = (int) imageHeight;
        // Only the first image is loaded into the cell, center-cropped at 500x250. A tap hands the
        // viewer the entry's whole image list, starting at index 0.
        if (list.get(position).getImages() != null && list.get(position).getImages().size() > 0) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(500, 250)
                    .placeholder(R.drawable.placeholder);
            Glide.with(context)
                    .load(list.get(position).getImages().get(0))
                    .apply(options)
                    .into(holder.cellImage);
            holder.cellImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                            .setPlaceholderImage(R.drawable.placeholder);
                    new ImageViewer.Builder<>(context, list.get(position).getImages())
                            .setStartPosition(0)
                            .setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                            .setBackgroundColor(Color.parseColor("#e6FFFFFF"))
                            .show();
                }
            });
        } else {
            // When there are no images, the bundled cover drawable fills the cell, and its tap
            // shows that drawable to the viewer by resource id.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder);
            Glide.with(context)
                    .load(R.drawable.cover_image)
                    .apply(options)
                    .into(holder.cellImage);

            holder.cellImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                            .setPlaceholderImage(R.drawable.placeholder);
                    new ImageViewer.Builder<>(context, new Integer[]{R.drawable.cover_image})
                            .setStartPosition(0)
                            .setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                            .setBackgroundColor(Color.parseColor("#e6FFFFFF"))
                            .show();
                }
            });
        }
        // A null title empties the text a recycled holder had before.
        if (list.get(position).getTitle() != null) {
            holder.title.setText(list.get(position).getTitle());
        } else {
            holder.title.setText("");
        }
        // Tapping the row outside the image opens the item's images in the viewer, or, when it
        // has none, does what a tap on the cover image does.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getImages() == null || list.get(position).getImages().isEmpty()) {
                    // callOnClick runs the listener that bind gave the image view directly,
                    // without the accessibility event that performClick would send.
                    holder.cellImage.callOnClick();
                    return;
                }

                GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                        .setPlaceholderImage(R.drawable.placeholder);
                new ImageViewer.Builder<>(context, list.get(position).getImages())
                        .setStartPosition(0)
                        .setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                        .setBackgroundColor(Color.parseColor("#e6FFFFFF"))
                        .show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        RoundedImageView cellImage;
        TextView title;
        CardView cardView;
        LinearLayout root;

        public Holder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.root);
            cardView = (CardView) itemView.findViewById(R.id.cardview);
            cellImage = (RoundedImageView) itemView.findViewById(R.id.cell_image);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}

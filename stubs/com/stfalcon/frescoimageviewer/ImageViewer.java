// Stand-in for com.stfalcon:frescoimageviewer's ImageViewer, which no registry serves in any
// version: show() opens a full-screen dialog paging through the images from the start position;
// a String is loaded as a URL through Glide, an Integer is shown as a drawable id, and the
// hierarchy builder's placeholder is shown until an image arrives.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

import java.util.Arrays;
import java.util.List;

public class ImageViewer {

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private int startPosition;
        private GenericDraweeHierarchyBuilder hierarchyBuilder;
        private int backgroundColor = 0xFF000000;

        public Builder(Context context, T[] images) { this(context, Arrays.asList(images)); }

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder<T> setStartPosition(int position) { startPosition = position; return this; }

        public Builder<T> setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder builder) { hierarchyBuilder = builder; return this; }

        public Builder<T> setBackgroundColor(int color) { backgroundColor = color; return this; }

        public void show() {
            ViewPager pager = new ViewPager(context);
            pager.setBackgroundColor(backgroundColor);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() { return images.size(); }

                @Override
                public boolean isViewFromObject(View view, Object object) { return view == object; }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // A plain ImageView, so pages cannot be zoomed or swiped away; the library
                    // shows each image in a zoomable Fresco view that closes on a vertical swipe.
                    ImageView view = new ImageView(context);
                    T image = images.get(position);
                    if (image instanceof Integer) view.setImageResource((Integer) image);
                    else Glide.with(context).load(String.valueOf(image)).apply(new RequestOptions()
                            .placeholder(hierarchyBuilder == null ? null : hierarchyBuilder.getPlaceholderImage())).into(view);
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
            });
            pager.setCurrentItem(startPosition);
            Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.setContentView(pager);
            dialog.show();
        }
    }
}

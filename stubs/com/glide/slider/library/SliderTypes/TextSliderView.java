// Stand-in for the glide-slider library's TextSliderView (com.glide.slider.library), which no
// registry serves in any version: a slide showing its image (a URL loaded through Glide) with its
// description as a caption along the bottom.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class TextSliderView {

    private final Context context;
    private String description;
    private String url;

    public TextSliderView(Context context) { this.context = context; }

    public TextSliderView description(String description) { this.description = description; return this; }

    public TextSliderView image(String url) { this.url = url; return this; }

    /** Builds the slide's view; SliderLayout calls it for each page it shows. */
    public View getView() {
        FrameLayout frame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).into(image);
        frame.addView(image);
        TextView caption = new TextView(context);
        caption.setText(description);
        caption.setTextColor(Color.WHITE);
        caption.setBackgroundColor(0x77000000);
        caption.setPadding(16, 8, 16, 8);
        frame.addView(caption, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return frame;
    }
}

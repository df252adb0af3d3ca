/*
 * Shows one press release passed in the intent as the Serializable extra "data": its title, its
 * HTML description with links made clickable, and a cover image. The cover comes from the item's
 * image URL when it is non-empty and from the bundled cover_image drawable otherwise. Tapping the
 * cover opens a full-screen viewer on that same image. Without the extra, no fields are filled and
 * no toolbar button is set up.
 */
package com.fenrefen.vatandroid.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Util.AppUtils;
import com.fenrefen.vatandroid.model.MediaPressDataModel;
import com.stfalcon.frescoimageviewer.ImageViewer;

public class MediaPressDetailsScreen extends AnimationBaseActivity implements View.OnClickListener {
    ImageView coverImage;
    TextView title,description;
    RelativeLayout progress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_press_details_screen);
        progress = (RelativeLayout) findViewById(R.id.progress);
        title = (TextView) findViewById(R.id.title);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        description = (TextView) findViewById(R.id.description);
        // Hidden at once, because Glide shows its own placeholder while the cover loads.
        progress.setVisibility(View.GONE);
        if(getIntent().hasExtra("data")) {
            initToolbar(getString(R.string.tab_press_text));
            setToolbarButtonLeft(R.drawable.ic_close_white_32dp_2x, this);
            final MediaPressDataModel.MediaPress data = (MediaPressDataModel.MediaPress) getIntent().getSerializableExtra("data");
            title.setText(data.getTitle());
            String html = data.getDescription();
            // The image-tag pass runs first, so the empty-paragraph pass works on its output.
            html = AppUtils.removeEmptyPTags(AppUtils.removeImageTag(html));
            description.setText(Html.fromHtml(html));
            // Without a LinkMovementMethod, the link spans from Html.fromHtml would show but not
            // respond to taps.
            description.setMovementMethod(new LinkMovementMethod());
            // If getImage() returns null, isEmpty throws; the catch prints it, and then no cover
            // is loaded and no tap handler is set.
            try {
                if (!data.getImage().isEmpty()) {
                    coverImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(getResources())
                                    .setPlaceholderImage(R.drawable.placeholder);
                            // The viewer gets a one-element array starting at index 0, on a mostly
                            // opaque white background given as an ARGB hex string.
                            new ImageViewer.Builder<>(MediaPressDetailsScreen.this, new String[]{data.getImage()})
                                    .setStartPosition(0).setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                                    .setBackgroundColor(Color.parseColor("#e6FFFFFF")).show();
                        }
                    });
                    // The image is resized to 500 by 300 pixels, and centerCrop fills that box and
                    // trims the overflow; the placeholder shows until the load finishes.
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .override(500, 300)
                            .placeholder(R.drawable.placeholder);

                    Glide.with(this)
                            .load(data.getImage())
                            .apply(options)
                            .into(coverImage);
                } else {

                    // Same sizing as the URL branch, so both covers fill the same box.
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .override(500, 300)
                            .placeholder(R.drawable.placeholder);

                    Glide.with(this)
                            .load(R.drawable.cover_image)
                            .apply(options)
                            .into(coverImage);
                    coverImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(getResources())
                                    .setPlaceholderImage(R.drawable.placeholder);
                            // Here the viewer is given the drawable resource id rather than a URL.
                            new ImageViewer.Builder<>(MediaPressDetailsScreen.this, new Integer[]{R.drawable.cover_image})
                                    .setStartPosition(0).setCustomDraweeHierarchyBuilder(hierarchyBuilder)
                                    .setBackgroundColor(Color.parseColor("#e6FFFFFF")).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The close button set up in onCreate is the only view routed here.
        int id = v.getId();
        switch(id)
        {
            case R.id.toolbar_button_1:
                finish();
                break;
        }
    }

}

/*
 * Shows one fixed account's timeline, replies included, as a list of tweets under a toolbar whose
 * left button closes the screen. onCreate sets the layout, colours the status bar where the
 * platform allows it, and sets the layout direction from LocaleHelper.needRTL. It then fills the
 * toolbar through init and attaches the timeline adapter in twitterTab. The adapter gets its
 * tweets from the timeline itself, so the activity holds no tweet data of its own.
 */
package com.fenrefen.vatandroid.activities;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;

public class MediaCenterActivity extends ListActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_center);
        // setStatusBarColor needs API 21, and it only takes effect when the translucent-status
        // flag is cleared and the system-bar-backgrounds flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_green));
        }
        // Both direction helpers do nothing below API 17, so older devices keep the default
        // direction whatever needRTL returns.
        if(LocaleHelper.needRTL(this))
            forceRTLIfSupported();
        else
            forceLRTsIfSupported();
        init();
        twitterTab();
    }

    /**
     * The lint check is silenced because the SDK test inside the method already guards the API 17
     * call.
     */
    @SuppressLint("NewApi")
    private void forceRTLIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @SuppressLint("NewApi")
    private void forceLRTsIfSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

	void init()
	{
        initToolbar(getString(R.string.twitter_title));
        setToolbarButtonLeft(R.drawable.main_menu_back_icon, this);
    }

    /**
     * Looks up toolbarTitle in the current content view, so it must run after setContentView; the
     * view is returned so callers can change it further.
     */
    public TextView initToolbar(String toolbartext){
        TextView title = (TextView) findViewById(R.id.toolbarTitle);
        title.setText(toolbartext);
        title.setVisibility(View.VISIBLE);
        return title;
    }
    /**
     * When Shared.get().isArabic is set and the plain back icon is asked for, the _right variant
     * is used instead; every other image resource passes through unchanged.
     */
    public ImageButton setToolbarButtonLeft(int imageResource, View.OnClickListener listener){
        ImageButton button1 = (ImageButton) findViewById(R.id.toolbar_button_1);
        button1.setVisibility(View.VISIBLE);
        button1.setOnClickListener(listener);
        if(Shared.get().isArabic&&imageResource==R.drawable.main_menu_back_icon)
            imageResource = R.drawable.main_menu_back_icon_right;
        button1.setImageResource(imageResource);
        return button1;
    }

	private void twitterTab() {
		UserTimeline userTimeline = new UserTimeline.Builder()
                .screenName("saudivat")
                .includeReplies(true)
                .build();

        // The adapter is built with this activity as its context and becomes the ListActivity's
        // list adapter.
        TweetTimelineListAdapter adapter = new TweetTimelineListAdapter.Builder(this)
                .setTimeline(userTimeline)
                .build();
        setListAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Only the toolbar button is handled; clicks from any other id fall through the switch and
		// are ignored.
		int id = v.getId();
        switch(id)
        {

            case R.id.toolbar_button_1:
                finish();
                break;
        }
	}
}

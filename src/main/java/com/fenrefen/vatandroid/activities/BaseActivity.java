/*
 * Common base for the app's screens: it applies locale and layout direction, colors the status bar
 * and wraps the context for font injection. It also offers toolbar helpers that look up fixed ids
 * (toolbarTitle, toolbar_button_1, toolbar_button_2). Those helpers only work after setContentView
 * has installed a layout holding those ids; otherwise findViewById returns null and the next call
 * on it throws. onItemClick is an empty default that list screens override.
 */
package com.fenrefen.vatandroid.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrefen.vatandroid.LocaleManager.LocaleHelper;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BaseActivity extends AppCompatActivity implements RecycleViewItemClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.onCreate(this);
        // LocaleHelper.needRTL picks the direction; the decor view is forced to it instead of
        // following the system setting.
        if (LocaleHelper.needRTL(this))
            forceRTLIfSupported();
        else forceLRTsIfSupported();


        // setStatusBarColor exists from API 21; clearing the translucent flag and adding the
        // system-bar-background flag are what let the color take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_green));
        }

    }

    /**
     * setLayoutDirection exists from API 17, so older devices keep the default direction.
     */
    private void forceRTLIfSupported() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    private void forceLRTsIfSupported() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Below Android Q the Calligraphy wrapper injects fonts; from Q on the ViewPump wrapper is
        // used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(base));

        } else {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
        }
    }

    @Override
    public void onItemClick(int position) {
    }


    /**
     * Makes the title visible as well as setting it, since the shared toolbar layout may hide it.
     */
    public TextView initToolbar(String toolbartext) {
        TextView title = (TextView) findViewById(R.id.toolbarTitle);
        title.setText(toolbartext);
        title.setVisibility(View.VISIBLE);
        return title;
    }

    public ImageButton setToolbarButtonLeft(int imageResource, View.OnClickListener onClickListener) {
        ImageButton button1 = (ImageButton) findViewById(R.id.toolbar_button_1);
        button1.setVisibility(View.VISIBLE);
        button1.setOnClickListener(onClickListener);
        // In Arabic only the back icon is swapped for its right-pointing variant; every other icon
        // is used as given.
        if (Shared.get().isArabic && imageResource == R.drawable.main_menu_back_icon)
            imageResource = R.drawable.main_menu_back_icon_right;
        button1.setImageResource(imageResource);
        return button1;
    }

    public ImageButton setToolbarButtonRight(int imageResource, View.OnClickListener onClickListener) {
        ImageButton button2 = (ImageButton) findViewById(R.id.toolbar_button_2);
        button2.setVisibility(View.VISIBLE);
        button2.setOnClickListener(onClickListener);
        button2.setImageResource(imageResource);
        return button2;
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the toolbar title does not shift.
     */
    public void hideToolbarButtonRight() {
        ImageButton button2 = (ImageButton) findViewById(R.id.toolbar_button_2);
        button2.setVisibility(View.INVISIBLE);
    }

    public void hideToolbarButtonLeft() {
        ImageButton button2 = (ImageButton) findViewById(R.id.toolbar_button_1);
        button2.setVisibility(View.INVISIBLE);
    }
}

// Stand-in for the glide-slider library's SliderLayout (com.glide.slider.library), which no
// registry serves in any version: a ViewPager of slides that moves on to the next slide every
// 4 seconds (wrapping round) until stopAutoCycle() and again from startAutoCycle(), with an
// optional PagerIndicator.
package com.glide.slider.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    private final List<TextSliderView> slides = new ArrayList<>();
    private final ViewPager pager;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!slides.isEmpty()) pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size());
            postDelayed(this, 4000);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() { return slides.size(); }

            @Override
            public boolean isViewFromObject(View view, Object object) { return view == object; }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = slides.get(position).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        addView(pager);
        postDelayed(next, 4000);
    }

    public void addSlider(TextSliderView slide) {
        slides.add(slide);
        pager.getAdapter().notifyDataSetChanged();
    }

    public void setCustomIndicator(PagerIndicator indicator) { indicator.setViewPager(pager); }

    public void stopAutoCycle() { removeCallbacks(next); }

    public void startAutoCycle() {
        removeCallbacks(next);
        postDelayed(next, 4000);
    }
}

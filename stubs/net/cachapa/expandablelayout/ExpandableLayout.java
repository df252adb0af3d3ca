// Stand-in for net.cachapa.expandablelayout:ExpandableLayout, which no registry serves in any
// version: a FrameLayout whose height follows an expansion fraction from 0 (hidden) to 1 (shown).
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        /** state: 0 collapsed, 1 collapsing, 2 expanding, 3 expanded. */
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private float expansion; // starts collapsed
    private int duration = 300;
    private Interpolator interpolator;
    private OnExpansionUpdateListener listener;
    private ValueAnimator animator;

    /**
     * The attributes reach only FrameLayout: the library reads el_expanded and el_duration from
     * XML and can also expand horizontally, while this stub always starts collapsed and scales
     * only its height.
     */
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setDuration(int duration) { this.duration = duration; }

    public void setInterpolator(Interpolator interpolator) { this.interpolator = interpolator; }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) { this.listener = listener; }

    public void expand() { animateTo(1); }

    public void collapse() { collapse(true); }

    public void collapse(boolean animate) {
        if (animate) animateTo(0);
        else { if (animator != null) animator.cancel(); setExpansion(0, 0); }
    }

    private void animateTo(final float target) {
        if (animator != null) animator.cancel();
        final int state = target == 1 ? 2 : 1;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(duration);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            setExpansion(f, f == target ? (target == 1 ? 3 : 0) : state);
        });
        animator.start();
    }

    private void setExpansion(float fraction, int state) {
        expansion = fraction;
        setVisibility(fraction == 0 ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) listener.onExpansionUpdate(fraction, state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}

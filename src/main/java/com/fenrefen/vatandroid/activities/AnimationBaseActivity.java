/*
 * Adds slide animations to screen changes, choosing the side from Shared.isArabic. On create the
 * new screen enters from the right in Arabic and from the left otherwise, and finish slides it out
 * toward the same side; the other screen uses the "nothing" animation in both cases.
 */
package com.fenrefen.vatandroid.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;
import com.fenrefen.vatandroid.listeners.RecycleViewItemClickListener;

public class AnimationBaseActivity extends BaseActivity implements RecycleViewItemClickListener {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Shared.get().isArabic) {
            overridePendingTransition(R.anim.enter_from_right, R.anim.nothing);
        } else {
            overridePendingTransition(R.anim.enter_from_left, R.anim.nothing);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        // overridePendingTransition is called after super.finish so that it applies to the closing
        // transition of this screen.
        super.finish();
        if (Shared.get().isArabic) {
            overridePendingTransition(R.anim.nothing, R.anim.exit_from_right);
        } else {
            overridePendingTransition(R.anim.nothing, R.anim.exit_from_left);
        }
    }
}

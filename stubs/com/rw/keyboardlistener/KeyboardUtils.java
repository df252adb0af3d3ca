// Stand-in for com.rw.keyboardlistener's KeyboardUtils, which no registry serves in any version:
// on each layout of the activity's window it compares the visible height with the window's
// height and reports a change: the keyboard counts as shown when it hides over 15% of the root.
package com.rw.keyboardlistener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                boolean now = root.getHeight() - visible.height() > root.getHeight() * 0.15;
                if (shown == null || shown != now) listener.onToggleSoftKeyboard(shown = now);
            }
        });
    }
}

/*
 * Coordinator behavior that hides a floating action button while content scrolls down and shows it
 * again near the top. It keeps a running total of consumed vertical scroll and reacts only to
 * nested scrolls on the vertical axis.
 */
package com.dramevio.pascalprogramming.business;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollAwareFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    /**
     * Threshold in pixels: the button comes back only once the accumulated scroll is below 200.
     */
    final int deltaHeight = 200;
    /**
     * Running sum of consumed dy; it starts at 0 for each behavior instance, which assumes
     * scrolling begins at the top.
     */
    int scrollDy = 0;

    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }


    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        scrollDy = scrollDy + dyConsumed;
        // Example: scrolling down to 500 hides the button. Scrolling back up keeps it hidden while
        // the total stays above 200, and once the total drops to 150 the else branch shows it
        // again.
        if (dyConsumed > 0 || (dyConsumed < 0 && child.isShown() && scrollDy > deltaHeight)) {
            child.hide();
        } else if (scrollDy < deltaHeight) {
            if (child.getVisibility() != View.VISIBLE)
                child.show();
        }

        Log.d("ScrollAwareFABBehavior", "" + scrollDy);
    }
}

/*
 * A CoordinatorLayout whose touch handling can be switched off: when disabled, it intercepts every
 * touch so its children get none. It never consumes touches itself, so intercepted events pass
 * back up to its parent.
 */
package com.dramevio.pascalprogramming.business;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CoordinatorLayoutEx extends CoordinatorLayout {
    private boolean isCoordinatorEnabled = true;

    public CoordinatorLayoutEx(Context context) {
        super(context);
    }

    public CoordinatorLayoutEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoordinatorLayoutEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCoordinatorEnabled(boolean coordEnabled) {
        isCoordinatorEnabled = coordEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture from the children; when enabled it returns false
        // without calling super, which also skips CoordinatorLayout's own behavior interception.
        return !isCoordinatorEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Never consume touch events in this layout
        return false;
    }
}

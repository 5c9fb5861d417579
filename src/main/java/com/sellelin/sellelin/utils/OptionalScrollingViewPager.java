/*
 * A ViewPager whose swipe paging can be switched off with setScrollingEnabled. It starts enabled
 * and defines only the constructor that XML inflation uses.
 */
package com.sellelin.sellelin.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class OptionalScrollingViewPager extends ViewPager {

    private boolean scrollingEnabled;

    public OptionalScrollingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        scrollingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        return scrollingEnabled ? super.onTouchEvent(motionEvent) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {

        // When scrolling is disabled, returning false here means the pager never takes over a
        // gesture, so child views still get it. setCurrentItem is not affected.
        return scrollingEnabled ? super.onInterceptTouchEvent(motionEvent) : false;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }
}

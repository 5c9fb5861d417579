/*
 * Intercepts finger lifts on a TextView, finds the URLSpan under the touch point and passes its
 * URL to a registered listener instead of letting the span open it. The listener is set through
 * setOnClickLinkCallback. A lift that hits no link, and every other touch action, goes to
 * LinkMovementMethod's normal handling.
 */
package com.sellelin.sellelin.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class TermsPrivacyMovementMethod extends LinkMovementMethod {

    private OnClickLinkMovementMethodListener mOnClickLinkCallback;

    public interface OnClickLinkMovementMethodListener {
        void onClickLink(String link);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Map the touch from view coordinates to layout coordinates by subtracting padding and
            // then adding the scroll offset, so a tap on scrolled text finds the right character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                String url = link[0].getURL();
                if (mOnClickLinkCallback != null) {
                    mOnClickLinkCallback.onClickLink(url);
                }
                // Returning true consumes the lift even when no listener is set, so the span's own
                // click never runs.
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public OnClickLinkMovementMethodListener getOnClickLinkCallback() {
        return mOnClickLinkCallback;
    }

    public void setOnClickLinkCallback(OnClickLinkMovementMethodListener onClickLinkCallback) {
        this.mOnClickLinkCallback = onClickLinkCallback;
    }

}

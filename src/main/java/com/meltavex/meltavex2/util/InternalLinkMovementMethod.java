package com.meltavex.meltavex2.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets a listener handle taps on links in a TextView. Links the listener does not handle are
 * opened as usual by {@link LinkMovementMethod}.
 */
public class InternalLinkMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickedListener {
        /**
         * @param url the URL of the tapped link, e.g. "https://…" or an app key like "privacy"
         * @return true if the link was handled
         */
        boolean onLinkClicked(String url);
    }

    private final OnLinkClickedListener mOnLinkClickedListener;

    public InternalLinkMovementMethod(OnLinkClickedListener onLinkClickedListener) {
        mOnLinkClickedListener = onLinkClickedListener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mOnLinkClickedListener != null) {
            // Same hit test as LinkMovementMethod: touch point -> line -> character offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                if (links.length > 0 && mOnLinkClickedListener.onLinkClicked(links[0].getURL())) {
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}

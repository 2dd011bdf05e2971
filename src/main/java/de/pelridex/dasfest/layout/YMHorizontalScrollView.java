/*
 * A horizontal scroll view that, on each scroll change, tells an optional listener whether the
 * position is at the start, at the end or between them.
 */
package de.pelridex.dasfest.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class YMHorizontalScrollView extends HorizontalScrollView
{
    public interface ScrollPositionListener
    {
        void onScrolledToStart();

        void onScrolledMiddle();

        void onScrolledToEnd();
    }

    private ScrollPositionListener scrollListener;

    public YMHorizontalScrollView(final Context context)
    {
        super(context);
    }

    public YMHorizontalScrollView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public YMHorizontalScrollView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        if (this.scrollListener != null)
        {
            // Takes the last child as the content whose right edge marks the end of the scroll
            // range.
            final View view = getChildAt(getChildCount() - 1);

            if (getScrollX() == 0)
            {
                this.scrollListener.onScrolledToStart();
            } else
            {
                // Gap between the visible right edge and the content's right edge; for example,
                // content right 470, width 400 and scroll 70 give 0, the end.
                final int diff = view.getRight() - (getWidth() + getScrollX());
                if (diff == 0)
                {
                    this.scrollListener.onScrolledToEnd();
                } else
                {
                    this.scrollListener.onScrolledMiddle();
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollPositionListener(final ScrollPositionListener scrollListener)
    {
        this.scrollListener = scrollListener;
    }
}

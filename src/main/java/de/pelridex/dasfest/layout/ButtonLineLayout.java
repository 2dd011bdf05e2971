/*
 * Wraps a horizontally scrolling row of buttons between two arrow buttons, and each click on an
 * arrow scrolls the row by 100 pixels. After each layout, while no edge has been reported, it sums
 * the widths of the row's buttons. If they exceed the scroll view's width, it shows the right
 * arrow and registers itself as the scroll position listener. From then on the scroll view calls
 * back on each scroll change, and the callbacks swap the arrow texts, blanking the arrow that
 * points past the edge just reached.
 */
package de.pelridex.dasfest.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.pelridex.dasfest.R;

import java.util.ArrayList;
import java.util.List;

public class ButtonLineLayout extends RelativeLayout implements YMHorizontalScrollView.ScrollPositionListener
{
    private Context                  context;

    private LinearLayout             contentLayout;

    private Button                   leftButton;
    private Button                   rightButton;

    private YMHorizontalScrollView   scrollView;

    private int                      contentWidth = 0;

    private final List<Button>       buttons      = new ArrayList<>();

    /**
     * Set once either edge is reached and never cleared, so onLayout stops recounting widths and
     * re-registering the listener from then on.
     */
    private boolean                  atEdge       = false;

    public ButtonLineLayout(final Context context)
    {
        super(context);
        this.initViews(context);
    }

    public ButtonLineLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.initViews(context);
    }

    public ButtonLineLayout(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        this.initViews(context);
    }

    private void initViews(final Context context)
    {
        this.context = context;
        // Inflates the row layout into this view; the findViewById lookups below depend on the ids
        // it contains.
        inflate(this.context, R.layout.scrollbuttonline, this);
        this.scrollView = (YMHorizontalScrollView) findViewById(R.id.buttonline_scrollview);
        this.contentLayout = (LinearLayout) findViewById(R.id.buttonline_layout);
        this.leftButton = (Button) findViewById(R.id.buttonline_left_scrollindicator);
        this.rightButton = (Button) findViewById(R.id.buttonline_right_scrollindicator);

        this.leftButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                ButtonLineLayout.this.scrollView.smoothScrollBy(-100, 0);
            }
        });

        this.rightButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                ButtonLineLayout.this.scrollView.smoothScrollBy(100, 0);
            }
        });
    }

    @Override
    public void onScrolledMiddle()
    {
        // Called when neither edge is reached, so both arrows are shown; atEdge is left as it was.
        this.leftButton.setText("<");
        this.rightButton.setText(">");
    }

    @Override
    public void onScrolledToStart()
    {
        this.atEdge = true;
        this.leftButton.setText("");
        this.rightButton.setText(">");
    }

    @Override
    public void onScrolledToEnd()
    {
        this.atEdge = true;
        this.leftButton.setText("<");
        this.rightButton.setText("");
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        super.onLayout(changed, l, t, r, b);

        if (!this.atEdge)
        {
            // The width is summed from the buttons of the row. With no buttons, or before the
            // buttons are measured, it stays 0, so no arrow or listener is set.
            this.contentWidth = 0;
            this.buttons.clear();
            for (int i = 0; i < this.contentLayout.getChildCount(); i++)
            {
                // Casts each child to Button, so the row must hold only Button children or a
                // ClassCastException is thrown.
                this.buttons.add((Button) this.contentLayout.getChildAt(i));
            }
            for (final Button button : this.buttons)
            {
                this.contentWidth += button.getWidth();
            }

            // Example: buttons of 120, 150 and 200 pixels sum to 470; in a 400 pixel scroll view
            // the row overflows, so the right arrow appears.
            if (this.contentWidth > this.scrollView.getWidth())
            {
                this.rightButton.setText(">");
                this.scrollView.setScrollPositionListener(this);
            }
        }
    }
}

/*
 * All constructors lead to the three-argument one. After the superclass setup, it reads the four
 * drawable attributes from the theme-resolved styleable and installs them with intrinsic bounds. A
 * side without an attribute gets null and shows no drawable.
 */
package de.pelridex.dasfest.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import de.pelridex.dasfest.R;

/**
 * A text view that loads its compound drawables from styleable resource attributes
 * through AppCompat for back compat.
 */

public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        // Passes textViewStyle as the default style attribute, so theme-wide text view styling and
        // any drawable attributes set there still apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables(context, attrs, defStyleAttr);
    }

    /**
     * Maps a compound drawable position (0 = left, 1 = top, 2 = right, 3 = bottom)
     * to its index in the DrawableTextView styleable.
     */
    private static int mapDrawableIndex(int drawableIndex) {
        switch(drawableIndex) {
            case 0:
                return R.styleable.DrawableTextView_drawableLeftCompat;
            case 1:
                return R.styleable.DrawableTextView_drawableTopCompat;
            case 2:
                return R.styleable.DrawableTextView_drawableRightCompat;
            case 3:
                return R.styleable.DrawableTextView_drawableBottomCompat;
            default:
                // Any index outside 0 to 3 yields -1. loadDrawables only ever passes 0 to 3.
                return -1;
        }
    }

    private void loadDrawables(Context context, AttributeSet attrs, int defStyleAttr) {
        Drawable[] drawables = {null, null, null, null};
        TypedArray typedArray = null;
        try {
            // defStyleAttr lets the theme's style supply the attributes. A defStyleRes of 0 adds
            // no fallback style.
            typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DrawableTextView, defStyleAttr, 0);
            for (int i = 0; i < 4; i++) {
                // A default of -1 marks an absent attribute. For example, with only
                // drawableTopCompat set, only drawables[1] is loaded.
                int drawableResId = typedArray.getResourceId(mapDrawableIndex(i), -1);
                if (drawableResId != -1) {
                    drawables[i] = AppCompatResources.getDrawable(context, drawableResId);
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even when loading a drawable throws. The
            // null check covers obtainStyledAttributes itself failing.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
        // Replaces all four sides, nulls included, so drawables the superclass set from the
        // standard drawable attributes are overwritten.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

}

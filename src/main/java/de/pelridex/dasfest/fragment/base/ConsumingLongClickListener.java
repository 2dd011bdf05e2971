package de.pelridex.dasfest.fragment.base;

import android.view.View;

/**
 * Long-click listener that consumes every long click on its view.
 */
final class ConsumingLongClickListener implements View.OnLongClickListener {

    /**
     * The listener holds no state, so one shared instance serves every view.
     */
    private static final ConsumingLongClickListener INSTANCE = new ConsumingLongClickListener();

    private ConsumingLongClickListener() {
        // do nothing
    }

    public static View.OnLongClickListener getInstance() {
        return INSTANCE;
    }

    /**
     * Returning true marks the long click as handled, so the view does nothing more with it.
     */
    @Override
    public boolean onLongClick(View v) {
        // this does nothing, just consumes method call
        return true;
    }
}

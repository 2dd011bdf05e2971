/*
 * Runnable posted to the form layout that smooth-scrolls the fragment's scroll view down to the
 * bottom edge of its information text, read when the task runs.
 */
package de.pelridex.dasfest.fragment;

final class ScrollToBottomTask implements Runnable {
    private final ParticipationFragment fragment;

    private ScrollToBottomTask(ParticipationFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ParticipationFragment fragment) {
        return new ScrollToBottomTask(fragment);
    }

    @Override
    public void run() {
        fragment.scrollView.smoothScrollTo(0, fragment.informationText.getBottom());
    }
}

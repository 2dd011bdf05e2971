package de.pelridex.dasfest.fragment;

import android.view.View;

/**
 * Routes every click on its view to ParticipationFragment.onSixthClicked, passing the clicked view
 * along unchanged.
 */
final class SixthClickHandler implements View.OnClickListener {

	private final ParticipationFragment fragment;

	private SixthClickHandler(ParticipationFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(final ParticipationFragment buttonsFragment) {
		return new SixthClickHandler(buttonsFragment);
	}

	@Override
	public void onClick(final View view) {
		fragment.onSixthClicked(view);
	}
}

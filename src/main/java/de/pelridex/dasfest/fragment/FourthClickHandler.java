package de.pelridex.dasfest.fragment;

import android.view.View;

/**
 * Routes every click on its view to ParticipationFragment.onFourthClicked, passing the clicked
 * view along unchanged.
 */
final class FourthClickHandler implements View.OnClickListener {

	private final ParticipationFragment fragment;

	private FourthClickHandler(ParticipationFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(final ParticipationFragment buttonsFragment) {
		return new FourthClickHandler(buttonsFragment);
	}

	@Override
	public void onClick(final View view) {
		fragment.onFourthClicked(view);
	}
}

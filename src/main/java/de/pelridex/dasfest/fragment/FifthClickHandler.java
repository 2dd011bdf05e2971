package de.pelridex.dasfest.fragment;

import android.view.View;

/**
 * Routes every click on its view to ParticipationFragment.onFifthClicked, passing the clicked view
 * along unchanged.
 */
final class FifthClickHandler implements View.OnClickListener {

	private final ParticipationFragment fragment;

	private FifthClickHandler(ParticipationFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(final ParticipationFragment buttonsFragment) {
		return new FifthClickHandler(buttonsFragment);
	}

	@Override
	public void onClick(final View view) {
		fragment.onFifthClicked(view);
	}
}

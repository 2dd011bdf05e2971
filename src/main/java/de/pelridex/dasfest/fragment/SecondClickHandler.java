package de.pelridex.dasfest.fragment;

import android.view.View;

/**
 * Routes every click on its view to ParticipationFragment.onSecondClicked, passing the clicked
 * view along.
 */
final class SecondClickHandler implements View.OnClickListener {

	private final ParticipationFragment fragment;

	private SecondClickHandler(ParticipationFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(ParticipationFragment buttonsFragment) {
		return new SecondClickHandler(buttonsFragment);
	}

	@Override
	public void onClick(View view) {
		fragment.onSecondClicked(view);
	}
}

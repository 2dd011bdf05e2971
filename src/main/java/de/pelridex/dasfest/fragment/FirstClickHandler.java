package de.pelridex.dasfest.fragment;

import android.view.View;

/**
 * Routes every click on its view to ParticipationFragment.onFirstClicked, passing the clicked view
 * along.
 */
final class FirstClickHandler implements View.OnClickListener {

	private final ParticipationFragment fragment;

	private FirstClickHandler(ParticipationFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(ParticipationFragment buttonsFragment) {
		return new FirstClickHandler(buttonsFragment);
	}

	@Override
	public void onClick(View view) {
		fragment.onFirstClicked(view);
	}

}

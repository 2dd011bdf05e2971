package de.pelridex.dasfest.fragment;

import android.view.View;

/**
 * Routes every click on its view to ParticipationFragment.onThirdClicked, passing the clicked view
 * along.
 */
final class ThirdClickHandler implements View.OnClickListener {

	private final ParticipationFragment fragment;

	private ThirdClickHandler(ParticipationFragment fragment) {
		this.fragment = fragment;
	}

	public static View.OnClickListener create(ParticipationFragment buttonsFragment) {
		return new ThirdClickHandler(buttonsFragment);
	}

	@Override
	public void onClick(View view) {
		fragment.onThirdClicked(view);
	}
}

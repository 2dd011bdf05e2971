package de.pelridex.dasfest.fragment;

import de.pelridex.dasfest.dialog.ProtectedAppsDialog;

/**
 * Confirming the protected-apps dialog sends the user on through
 * ParticipationFragment.goToParticipation.
 */
final class ActionCallbackHandler implements ProtectedAppsDialog.ConfirmListener {

	private final ParticipationFragment fragment;

	private ActionCallbackHandler(ParticipationFragment fragment) {
		this.fragment = fragment;
	}

	public static ProtectedAppsDialog.ConfirmListener create(
			ParticipationFragment buttonsFragment) {
		return new ActionCallbackHandler(buttonsFragment);
	}

	@Override
	public void onConfirm() {
		fragment.goToParticipation();
	}
}

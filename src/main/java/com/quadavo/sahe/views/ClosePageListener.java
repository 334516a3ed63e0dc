/*
 * Click handler that closes the help overlay by calling back into the overlay's host activity.
 */
package com.quadavo.sahe.views;

import android.view.View;

import com.quadavo.sahe.FusionMain;
import com.quadavo.sahe.ProcessAndPlay;

final class ClosePageListener implements View.OnClickListener {

	private HelpOverlayView owner;
	
	ClosePageListener(HelpOverlayView pass) {
		owner = pass;
	}
	
	@Override
	public final void onClick(View arg0) {
		// The host must be a FusionMain or a ProcessAndPlay, since anything else fails the cast
		// below.
		if (owner.activity instanceof FusionMain) {
			((FusionMain)owner.activity).hideHelp();
		} else {
			((ProcessAndPlay)owner.activity).hideHelpOverlay();
		}
	}
}

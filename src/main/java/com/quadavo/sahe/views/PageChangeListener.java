package com.quadavo.sahe.views;

import android.support.v4.view.X;

/**
 * Dots are cleared before the new position is marked, so at most one stays solid.
 */
final class PageChangeListener implements X {
	
	private HelpOverlayView owner;
	
	PageChangeListener(HelpOverlayView pass) {
		owner = pass;
	}
	
	@Override
	public final void a(int position) {
		owner.resetDots();
		owner.highlightDot(position);
	}

}

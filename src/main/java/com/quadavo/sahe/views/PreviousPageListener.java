/*
 * Moves the help pager back one page on click, updating the dots first.
 */
package com.quadavo.sahe.views;

import android.view.View;

final class PreviousPageListener implements View.OnClickListener {
	private HelpOverlayView owner;
	
	PreviousPageListener(HelpOverlayView pass) {
		owner = pass;
	}
	
	@Override
	public final void onClick(View arg0) {
		int index = owner.pager.getCurrentItem() - 1;
		// On page 0 the index is -1, so the click does nothing.
		if (index >= 0) {
			owner.resetDots();
			owner.highlightDot(index);
			owner.pager.setCurrentItem(index);
		}
	}
}

package com.quadavo.sahe.views;

import android.view.View;

/**
 * Advances the help pager one page. Pages past the fifth get no solid dot, since highlightDot
 * covers only 0 to 4.
 */
final class NextPageListener implements View.OnClickListener {
	private HelpOverlayView owner;
	
	NextPageListener(HelpOverlayView pass) {
		owner = pass;
	}
	
	@Override
	public final void onClick(View arg0) {
		// Go to the next page
		int index = owner.pager.getCurrentItem() + 1;
		// If we are on the last page then leave it and do not perform an action
		if (index == owner.adapter.getCount()) {
			owner.adapter.getCount();
		} else {
			owner.resetDots();
			owner.highlightDot(index);
			// Set the current page
			owner.pager.setCurrentItem(index);
		}
	}
}

/*
 * Keeps the help dots in step with swipes: each selected page clears every dot, then fills the new
 * position's dot.
 */
package com.quadavo.sahe.views;

import android.support.v4.view.ViewPager;

final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	
	private HelpOverlayView owner;
	
	PageChangeListener(HelpOverlayView pass) {
		owner = pass;
	}
	
	@Override
	public final void onPageSelected(int position) {
		owner.resetDots();
		owner.highlightDot(position);
	}

}

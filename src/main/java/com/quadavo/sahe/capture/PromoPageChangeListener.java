/*
 * Keeps the dot bar in step with the pager, for swipes as well as button moves, by clearing every
 * dot and then filling the one for the selected page.
 */
package com.quadavo.sahe.capture;

final class PromoPageChangeListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
	private PromoPagerFragment owner;
	
	
	PromoPageChangeListener(PromoPagerFragment owner) {
		this.owner = owner;
	}
	
	
	@Override
	public final void onPageSelected(int position) {
		this.owner.resetDots();
		this.owner.selectDot(position);
	}
}

package com.quadavo.sahe.capture;

final class PromoPageChangeListener implements android.support.v4.view.X {
	private PromoPagerFragment owner;
	
	
	PromoPageChangeListener(PromoPagerFragment owner) {
		this.owner = owner;
	}
	
	
	@Override
	public final void a(int position) {
		// Keeps exactly one dot selected, matching the page position.
		this.owner.resetDots();
		this.owner.selectDot(position);
	}
}

/*
 * Moves the promotion pager forward one page, refreshing the dots before the page changes.
 */
package com.quadavo.sahe.capture;

import android.view.View;

final class NextPageListener implements View.OnClickListener {
	private PromoPagerFragment owner;
	
	
	NextPageListener(PromoPagerFragment owner) {
		this.owner = owner;
	}


	@Override
	public final void onClick(View view) {
		int next = this.owner.promoPager.getCurrentItem() + 1;
		
		// With four pages and page 3 showing, next is 4, equal to the count, so the pager stays
		// put.
		if(next == this.owner.promoAdapter.getCount())
			next = this.owner.promoAdapter.getCount();
		else {
			this.owner.resetDots();
			this.owner.selectDot(next);
			this.owner.promoPager.setCurrentItem(next);
		}
	}
}

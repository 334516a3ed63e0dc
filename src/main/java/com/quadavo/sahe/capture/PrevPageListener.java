/*
 * Moves the promotion pager back one page, refreshing the dots first.
 */
package com.quadavo.sahe.capture;

import android.view.View;

final class PrevPageListener implements View.OnClickListener {
	private PromoPagerFragment owner;
	
	
	PrevPageListener(PromoPagerFragment owner) {
		this.owner = owner;
	}


	@Override
	public final void onClick(View view) {
		int prev = this.owner.promoPager.getCurrentItem() - 1;
		
		// On page 0, prev is -1, so the click does nothing.
		if(prev >= 0) {
			this.owner.resetDots();
			this.owner.selectDot(prev);
			this.owner.promoPager.setCurrentItem(prev);
		}
	}
}

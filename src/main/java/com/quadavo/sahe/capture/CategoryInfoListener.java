/*
 * Handles the category grid's info button by asking the owning fragment's activity, which must be
 * a FusionMain, to show the promotions screen.
 */
package com.quadavo.sahe.capture;

import android.view.View;

import com.quadavo.sahe.FusionMain;

final class CategoryInfoListener implements View.OnClickListener {
	private CategoryGridFragment owner;
	
	
	CategoryInfoListener(CategoryGridFragment owner) {
		this.owner = owner;
	}
	
	
	@Override
	public final void onClick(View v) {
		((FusionMain) this.owner.getActivity()).showPromotions();
	}
}

/*
 * Handles the category grid's back button by asking the owning fragment's activity, which must be
 * a FusionMain, to show help.
 */
package com.quadavo.sahe.capture;

import android.view.View;

import com.quadavo.sahe.FusionMain;

final class CategoryBackListener implements View.OnClickListener {
	private CategoryGridFragment owner;
	
	
	CategoryBackListener(CategoryGridFragment owner) {
		this.owner = owner;
	}
	
	
	@Override
	public final void onClick(View view) {
		((FusionMain) this.owner.getActivity()).showHelp();

	}
}

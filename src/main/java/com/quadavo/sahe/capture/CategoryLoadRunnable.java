/*
 * Runs on the UI thread once CategoryLoadThread has seen all four FusionMain lists filled. It
 * builds a GridAdapter from those lists, attaches it to the fragment's grid and then wires the
 * item click listener.
 */
package com.quadavo.sahe.capture;

import com.quadavo.sahe.FusionMain;
import com.quadavo.sahe.data.GridAdapter;

final class CategoryLoadRunnable implements Runnable  {
	private CategoryLoadThread waiter;
	
	
	CategoryLoadRunnable(CategoryLoadThread waiter) {
		this.waiter = waiter;
	}

	
	@Override
	public final void run() {
		// A fragment that left its activity before this ran has nothing to fill.
		if (this.waiter.fragment.getActivity() == null)
			return;
    	// The adapter is kept on the fragment so CategoryItemClickListener can map a clicked
    	// position back to its Clip.
    	this.waiter.fragment.categoryAdapter = new GridAdapter(((FusionMain) this.waiter.fragment.getActivity()).getModels(), 
    			this.waiter.fragment.getActivity().getLayoutInflater(), 
    			((FusionMain) this.waiter.fragment.getActivity()).getHiddenQueue(), 
    			((FusionMain) this.waiter.fragment.getActivity()).getPromos(), 
    			((FusionMain) this.waiter.fragment.getActivity()).getPromoQueue());

    	this.waiter.fragment.gridView.setVerticalScrollBarEnabled(false);
    	this.waiter.fragment.gridView.setAdapter(this.waiter.fragment.categoryAdapter);
    	// Registered last, after setAdapter, so any click indexes an adapter that is already in
    	// place.
    	this.waiter.fragment.gridView.setOnItemClickListener(new CategoryItemClickListener(this.waiter.fragment));
	}
}

/*
 * Reacts to a tap on a grid cell. It first stores the tapped position as the activity's video
 * index, then opens the model fragment for the Clip at that position in the fragment's adapter.
 */
package com.quadavo.sahe.capture;

import android.view.View;
import android.widget.AdapterView;

import com.quadavo.sahe.FusionMain;
import com.quadavo.sahe.data.Clip;

/**
 * Grid'den bir öge seçilmesini dinler ve harekete geçirir
 * 
 *
 */
final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	private CategoryGridFragment owner;
	
	
	CategoryItemClickListener(CategoryGridFragment owner) {
		this.owner = owner;
	}

	
	/**
	 * The position indexes owner.categoryAdapter; CategoryLoadRunnable assigns that adapter before
	 * it registers this listener, so the adapter is already set when a click arrives.
	 */
	@Override
	public final void onItemClick(AdapterView av, View v, int position, long l) {
		((FusionMain) this.owner.getActivity()).setMyVideoIndex(position);
		((FusionMain) this.owner.getActivity()).showModelFragment((Clip) this.owner.categoryAdapter.getItem(position));
	}
}

/*
 * Handles the detail screen's play button. A locked clip starts a purchase with its productId; any
 * other clip opens the camera fragment with that clip, false and an empty string.
 */
package com.quadavo.sahe.capture;

import android.view.View;

import com.quadavo.sahe.FusionMain;

/**
 * Bu sınıf detay ekranındaki görsel tıklamalara nasıl cevap vereceğini bilmek içindir
 * 
 *
 */
final class DetailActionListener implements View.OnClickListener {
	private DetailFragment owner;
	
	
	DetailActionListener(DetailFragment owner) {
		this.owner = owner;
	}

	
	@Override
	public final void onClick(View view) {
		// owner.clip is read at click time, so it reflects the clip most recently set by bindItem.
		if(this.owner.clip.locked)
			((FusionMain) this.owner.getActivity()).buyProduct(this.owner.clip.productId);
		else {
			((FusionMain) this.owner.getActivity()).showCamFragment(this.owner.clip, false, "");
		}
	}
}

package com.quadavo.sahe.capture;

import android.view.View;

import com.quadavo.sahe.FusionMain;

/**
 * Bu nesne promosyon sayfasındaki detay butonuna tıklamayı dinleyerek Activity'ye geri dönüş sağlar
 * 
 *
 */
final class DetailClickListener implements View.OnClickListener {
	private PromoPagerFragment owner;
	
	
	DetailClickListener(PromoPagerFragment owner) {
		this.owner = owner;
	}


	/**
	 * Assumes the host activity is FusionMain; any other host makes this cast throw.
	 */
	@Override
	public final void onClick(View view) {
		((FusionMain) this.owner.getActivity()).goBack();
	}
}

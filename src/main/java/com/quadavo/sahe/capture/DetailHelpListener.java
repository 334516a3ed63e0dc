package com.quadavo.sahe.capture;

import android.view.View;

import com.quadavo.sahe.FusionMain;

/**
 * Bu sınıf detail sayfasındaki geri butonuna tıklandığında nasıl bir tepki verileceğini dinler
 * 
 *
 */
final class DetailHelpListener implements View.OnClickListener {
	private DetailFragment owner;
	
	
	DetailHelpListener(DetailFragment owner) {
		this.owner = owner;
	}

	
	/**
	 * The back button opens help. The host activity must be FusionMain.
	 */
	@Override
	public final void onClick(View view) {
		((FusionMain) this.owner.getActivity()).showHelp();
	}
}

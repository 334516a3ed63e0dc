/*
 * Runs on the UI thread and replaces the fragment's promos with the activity's getPromotions()
 * result. The activity must be a FusionMain.
 */
package com.quadavo.sahe.capture;

import com.quadavo.sahe.FusionMain;

final class PromoLoadRunnable implements Runnable {
	private PromoLoadThread waiter;
	
	
	PromoLoadRunnable(PromoLoadThread waiter) {
		this.waiter = waiter;
	}


	@Override
	public final void run() {
		this.waiter.fragment.promos = ((FusionMain) this.waiter.fragment.getActivity()).getPromotions();
	}
}

/*
 * Waits on a background thread until FusionMain's hidden queue, models, promos and promo queue are
 * all filled, then posts DetailUpdateRunnable so DetailFragment binds the current clip on the UI
 * thread.
 */
package com.quadavo.sahe.capture;

import com.quadavo.sahe.FusionMain;

final class DetailWaitThread extends Thread {
	final DetailFragment fragment;
	

	DetailWaitThread(DetailFragment fragment) {
		this.fragment = fragment;
	}

	
	/**
	 * DetailFragment starts one of these threads in onActivityCreated and another in onResume, so
	 * two can run at once and each posts its own bindItem.
	 */
	@Override
	public final void run() {
		while(true) {
			// Polls every 100 ms until all four lists are non-null and non-empty, or until the
			// fragment has left its activity. Interruptions are ignored.
			if(this.fragment.getActivity() == null)
				return;
			// Each condition calls getActivity again, so every check reads whatever activity the
			// fragment has at that moment.
			if((this.fragment.getActivity() != null)
					&& (((FusionMain) this.fragment.getActivity()).getHiddenQueue() != null)
					&& (((FusionMain) this.fragment.getActivity()).getModels() != null)
					&& (((FusionMain) this.fragment.getActivity()).getPromos() != null)
					&& (((FusionMain) this.fragment.getActivity()).getPromoQueue() != null)
					&& (((FusionMain) this.fragment.getActivity()).getHiddenQueue().size() > 0)
					&& (((FusionMain) this.fragment.getActivity()).getModels().size() > 0)
					&& (((FusionMain) this.fragment.getActivity()).getPromos().size() > 0)
					&& (((FusionMain) this.fragment.getActivity()).getPromoQueue().size() > 0))
				break;

			try{
				Thread.sleep(100);
			} catch(Exception exc) {}
		}
		
		this.fragment.getActivity().runOnUiThread(new DetailUpdateRunnable(this));
	}
}

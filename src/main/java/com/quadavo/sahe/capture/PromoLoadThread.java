/*
 * Polls every 10 ms until the fragment has an activity, then posts PromoLoadRunnable to that
 * activity's UI thread.
 */
package com.quadavo.sahe.capture;

final class PromoLoadThread extends Thread {
	final PromoPagerFragment fragment;

	
	PromoLoadThread(PromoPagerFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public final void run() {
		while(fragment.getActivity() == null) {
			try{
				Thread.sleep(10);
			} catch(Exception exc) {}
		}
		
		this.fragment.getActivity().runOnUiThread(new PromoLoadRunnable(this));
	}
	
	
}

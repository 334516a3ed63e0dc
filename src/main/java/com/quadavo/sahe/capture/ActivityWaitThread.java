package com.quadavo.sahe.capture;

/**
 * Fragment aktivitesinin yüklenmesi için bekleyen Thread sınıfı
 * 
 *
 */
final class ActivityWaitThread extends Thread {
	/**
	 * Aktivitesi bekletilen fragment nesnesinin referansıdır
	 */
	final PromoFragment fragment;
	
	
	/**
	 * Verilen referansı set eden kurucu metot
	 * @param fragment
	 */
	ActivityWaitThread(PromoFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public final void run() {
		// Polls every 10 ms until the fragment has an activity; interruptions are swallowed and
		// polling simply continues.
		while(fragment.getActivity() == null) {
			try{
				Thread.sleep(10);
			} catch(Exception exc) {}
		}
		
		this.fragment.getActivity().runOnUiThread(new ActivityWaitRunnable(this));
	}
}

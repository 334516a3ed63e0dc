package com.quadavo.sahe.capture;

/**
 * Fragment aktivitesi yüklendikten sonra UI thread üzerinde çalıştırılan Runnable sınıfı
 * 
 *
 */
final class ActivityWaitRunnable implements Runnable {
	private ActivityWaitThread waiter;
	
	
	ActivityWaitRunnable(ActivityWaitThread waiter) {
		this.waiter = waiter;
	}


	/**
	 * Runs on the UI thread, so launchActivity may touch views directly.
	 */
	@Override
	public final void run() {
		this.waiter.fragment.launchActivity();
	}
}

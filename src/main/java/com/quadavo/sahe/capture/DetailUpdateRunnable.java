package com.quadavo.sahe.capture;

final class DetailUpdateRunnable implements Runnable {
	private DetailWaitThread waiter;
	
	
	DetailUpdateRunnable(DetailWaitThread waiter) {
		this.waiter = waiter;
	}

	
	@Override
	public final void run() {
		// Runs on the UI thread, so bindItem can set images directly.
		this.waiter.fragment.bindItem();
	}
}

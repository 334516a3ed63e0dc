package com.quadavo.sahe.capture;

final class DetailUpdateRunnable implements Runnable {
	private DetailWaitThread waiter;
	
	
	DetailUpdateRunnable(DetailWaitThread waiter) {
		this.waiter = waiter;
	}

	
	@Override
	public final void run() {
		// Runs on the UI thread, so bindItem can set images directly, unless the fragment has
		// left its activity since this was posted.
		if (this.waiter.fragment.getActivity() != null)
			this.waiter.fragment.bindItem();
	}
}

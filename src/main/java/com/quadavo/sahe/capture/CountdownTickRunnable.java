/*
 * Shows the thread's countdown as it stands when the UI thread runs this, not when it was posted.
 */
package com.quadavo.sahe.capture;

final class CountdownTickRunnable implements Runnable
{
	private RecordingThread thread;

	CountdownTickRunnable(final RecordingThread thread)
	{
		this.thread = thread;
	}

	@Override
	public final void run()
	{
		thread.fragment.countdownView.setText("" + thread.countdown);
	}
}

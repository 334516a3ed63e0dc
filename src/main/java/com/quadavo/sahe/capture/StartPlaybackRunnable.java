/*
 * Restarts the fragment's VideoView on the UI thread after the delay, skipping it when the view is
 * null.
 */
package com.quadavo.sahe.capture;

final class StartPlaybackRunnable implements Runnable
{
	private DelayedStartThread thread;

	StartPlaybackRunnable(final DelayedStartThread thread)
	{
		this.thread = thread;
	}

	@Override
	public final void run()
	{
		if (thread.completionListener.fragment.videoView != null)
		{
			thread.completionListener.fragment.videoView.start();
		}
	}
}

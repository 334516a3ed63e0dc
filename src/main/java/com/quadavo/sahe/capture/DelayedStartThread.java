/*
 * Waits one second after playback ends, then restarts the clip on the UI thread unless the
 * fragment has lost its activity; an interrupt just ends the wait early.
 */
package com.quadavo.sahe.capture;

final class DelayedStartThread extends Thread
{
	final RecordCompletionListener completionListener;

	DelayedStartThread(final RecordCompletionListener completionListener)
	{
		super();
		this.completionListener = completionListener;
	}

	@Override
	public final void run()
	{
		try
		{
			Thread.sleep(1000);
		}
		catch (Exception e)
		{
		}

		if (completionListener.fragment.getActivity() != null)
		{
			completionListener.fragment.getActivity().runOnUiThread(new StartPlaybackRunnable(this));
		}
	}
}

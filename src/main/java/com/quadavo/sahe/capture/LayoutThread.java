/*
 * Sleeps in 10 ms steps while the fragment is neither added nor attached to an activity, then
 * posts LayoutRunnable to the activity's UI thread.
 */
package com.quadavo.sahe.capture;

final class LayoutThread extends Thread
{
	final CountdownFragment fragment;

	LayoutThread(final CountdownFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		// Wait until the fragment is attached to its activity
		while ((!fragment.isAdded()) && (fragment.getActivity() == null))
		{
			try
			{
				Thread.sleep(10);
			}
			catch (Exception e)
			{
			}
		}
		fragment.getActivity().runOnUiThread(new LayoutRunnable(this));
	}
}

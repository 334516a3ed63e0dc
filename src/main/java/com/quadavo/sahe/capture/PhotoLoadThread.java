package com.quadavo.sahe.capture;

import com.quadavo.sahe.FusionMain;

/**
 * Polls every 100 ms until the activity returns a current model, storing it as effectInfo. The
 * loop ends on a non-null model, or once the fragment has no activity.
 */
final class PhotoLoadThread extends Thread
{
	private CameraRecordFragment fragment;

	PhotoLoadThread(final CameraRecordFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		// Poll until the activity has a current model available
		FusionMain activity;
		while ((activity = (FusionMain) fragment.getActivity()) != null && (fragment.effectInfo = activity.getCurrentModel()) == null)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
			}
		}
	}
}

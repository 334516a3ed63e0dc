/*
 * Runs one recording off the UI thread: prepares the recorder, and a failed prepare posts nothing;
 * the recorder starts only if recording is still set, then ticks once a second for videoLength + 4
 * seconds unless recording is cleared. With videoLength 10 the loop runs 14 times and shows 13
 * down to 0. Afterwards type 4 posts FinishRunnable and other types post FailRunnable.
 */
package com.quadavo.sahe.capture;

final class RecordingThread extends Thread
{
	final CameraRecordFragment fragment;

	int countdown;

	RecordingThread(final CameraRecordFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		if (fragment.prepareRecorder())
		{
			if (fragment.recording)
			{
				fragment.recorder.start();
				fragment.getActivity().runOnUiThread(new CountdownStartRunnable(this));
				countdown = fragment.videoLength + 4;
				while ((countdown-- > 0) && (fragment.recording))
				{
					fragment.getActivity().runOnUiThread(new CountdownTickRunnable(this));
					try
					{
						Thread.sleep(1000);
					}
					catch (Exception e)
					{
					}
				}
				if ((fragment.effectInfo.type == 4) && (fragment.recording))
				{
					fragment.getActivity().runOnUiThread(new FinishRunnable(this));
				}
				else
				{
					if (fragment.recording)
					{
						fragment.getActivity().runOnUiThread(new FailRunnable(this));
					}
				}
			}
		}
	}
}

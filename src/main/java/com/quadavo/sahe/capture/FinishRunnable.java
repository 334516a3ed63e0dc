/*
 * Posted when the countdown ends for an effect of type 4; it hides the countdown and runs
 * finishRecording on the UI thread.
 */
package com.quadavo.sahe.capture;

import android.view.View;

final class FinishRunnable implements Runnable
{
	private RecordingThread thread;

	FinishRunnable(final RecordingThread thread)
	{
		this.thread = thread;
	}

	@Override
	public final void run()
	{
		thread.fragment.countdownView.setVisibility(View.INVISIBLE);
		thread.fragment.finishRecording();
	}
}

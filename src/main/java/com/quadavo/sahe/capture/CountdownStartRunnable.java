/*
 * Runs on the UI thread once the recorder starts: swaps the button to the stop image and shows
 * videoLength + 3, the first value the tick will display.
 */
package com.quadavo.sahe.capture;

import android.view.View;

import com.quadavo.sahe.R;

final class CountdownStartRunnable implements Runnable
{
	private RecordingThread thread;

	CountdownStartRunnable(final RecordingThread thread)
	{
		this.thread = thread;
	}

	@Override
	public final void run()
	{
		thread.fragment.recordButton.setBackgroundResource(R.drawable.stop);
		thread.fragment.countdownView.setText("" + (thread.fragment.videoLength + 3));
		thread.fragment.countdownView.setVisibility(View.VISIBLE);
	}
}

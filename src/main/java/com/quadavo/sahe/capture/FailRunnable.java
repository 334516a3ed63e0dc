/*
 * Posted when the countdown ends for an effect whose type is not 4: it hides the countdown,
 * restores the record image and re-enables the button, leaving the recorder running and recording
 * set, and asks the user to stop.
 */
package com.quadavo.sahe.capture;

import android.view.View;
import android.widget.Toast;

import com.quadavo.sahe.R;

final class FailRunnable implements Runnable
{
	private RecordingThread thread;

	FailRunnable(final RecordingThread thread)
	{
		this.thread = thread;
	}

	@Override
	public final void run()
	{
		thread.fragment.countdownView.setVisibility(View.INVISIBLE);
		thread.fragment.recordButton.setBackgroundResource(R.drawable.record);
		Toast.makeText(thread.fragment.getActivity(), "Please press Stop Recording to proceed", Toast.LENGTH_SHORT)
			.show();
		thread.fragment.recordButton.setEnabled(true);
	}
}

/*
 * At every end of playback, starts a new DelayedStartThread so the clip plays again after a
 * one-second pause.
 */
package com.quadavo.sahe.capture;

import android.media.MediaPlayer;

final class RecordCompletionListener implements MediaPlayer.OnCompletionListener
{
	final CameraRecordFragment fragment;

	RecordCompletionListener(final CameraRecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onCompletion(final MediaPlayer mp)
	{
		new DelayedStartThread(this).start();
	}
}

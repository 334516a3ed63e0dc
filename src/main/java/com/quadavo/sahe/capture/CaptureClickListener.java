package com.quadavo.sahe.capture;

import android.view.View;

/**
 * Record button: stops a running recording, takes a photo or starts recording when there is no
 * image yet, and plays the recording again once there is one.
 */
final class CaptureClickListener implements View.OnClickListener
{
	private CameraRecordFragment fragment;

	CaptureClickListener(final CameraRecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View view)
	{
		if (fragment.recording)
		{
			fragment.finishRecording();
		}
		else if (!fragment.hasImage)
		{
			if (fragment.fromCamera)
			{
				fragment.startRecording();
			}
			else
			{
				fragment.camera.takePicture(null, null, fragment.pictureCallback);
			}
		}
		else
		{
			fragment.videoView.start();
		}
	}
}

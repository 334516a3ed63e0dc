package com.quadavo.sahe.capture;

import android.view.View;

import com.quadavo.sahe.FusionMain;

/**
 * Next button: hands the image and the overlay's place to FusionMain. Without an image it does
 * nothing.
 */
final class ActionClickListener implements View.OnClickListener
{
	private CameraRecordFragment fragment;

	ActionClickListener(final CameraRecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View view)
	{
		if (fragment.hasImage)
		{
			((FusionMain) fragment.getActivity()).setVideoParams(fragment.filePath, fragment.videoWidth,
				fragment.videoHeight, (int) fragment.overlayImage.getX(), (int) fragment.overlayImage.getY(),
				fragment.overlayImage.getWidth(), fragment.overlayImage.getHeight(), fragment.videoId,
				fragment.overlayImage.isFlipped(), fragment.videoLength, fragment.effectStartTime);
		}
	}
}

/*
 * Camera callback that starts a SaveImageTask on the picture bytes and stores it in the fragment's
 * photoTask so onPause can cancel it.
 */
package com.quadavo.sahe.capture;

import android.hardware.Camera;

final class PictureListener implements Camera.PictureCallback
{
	private CameraRecordFragment fragment;

	PictureListener(final CameraRecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onPictureTaken(final byte[] data, final Camera cam)
	{
		fragment.photoTask = new SaveImageTask(fragment);
		fragment.photoTask.execute(data);
	}
}

package com.quadavo.sahe.capture;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

/**
 * Decodes the picked picture at the preview's laid-out size off the UI thread, then shows it.
 */
final class LoadImageTask extends AsyncTask
{
	private CameraRecordFragment fragment;

	LoadImageTask(final CameraRecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(final Object[] params)
	{
		// Waits until the preview container is laid out (or the fragment has left), polling every 10 ms
		while ((fragment.isAdded()) && ((fragment.previewContainer.getWidth() == 0) || (fragment.previewContainer.getHeight() == 0)))
		{
			try
			{
				Thread.sleep(10);
			}
			catch (Exception e)
			{
			}
		}
		return CameraRecordFragment.decodeScaledBitmap((String) params[0], fragment.previewContainer.getWidth(),
			fragment.previewContainer.getHeight());
	}

	@Override
	protected final void onPostExecute(final Object result)
	{
		fragment.thumbnailView.setImageBitmap((Bitmap) result);
		fragment.thumbnailView.setVisibility(View.VISIBLE);
		fragment.videoWidth = fragment.previewContainer.getWidth();
		fragment.videoHeight = fragment.previewContainer.getHeight();
	}
}

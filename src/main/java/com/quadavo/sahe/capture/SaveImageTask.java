/*
 * Runs after a photo is taken. doInBackground writes the JPEG bytes from the first parameter to
 * bg.jpg in the app's files directory. onPostExecute then runs on the UI thread: it records the
 * path, starts LoadImageTask to display the photo, switches the buttons to retake and play, and
 * hands the path to FusionMain.
 */
package com.quadavo.sahe.capture;

import android.os.AsyncTask;
import android.view.View;

import com.quadavo.sahe.FusionMain;
import com.quadavo.sahe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the taken JPEG to files/bg.jpg off the UI thread, then makes it the fragment's image.
 */
final class SaveImageTask extends AsyncTask
{
	private CameraRecordFragment fragment;

	SaveImageTask(final CameraRecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(final Object[] params)
	{
		// Each new photo overwrites the same bg.jpg.
		File file = new File(fragment.getActivity().getFilesDir(), "bg.jpg");
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			out.write((byte[]) params[0]);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A null result makes onPostExecute return early, so the fragment stays without an
			// image.
			return null;
		}
		return file.getAbsolutePath();
	}

	@Override
	protected final void onPostExecute(final Object result)
	{
		if (result == null)
		{
			return;
		}
		fragment.filePath = (String) result;
		fragment.hasImage = true;
		new LoadImageTask(fragment).execute(fragment.filePath);
		fragment.retakeButton.setVisibility(View.VISIBLE);
		fragment.recordButton.setBackgroundResource(R.drawable.play);
		((FusionMain) fragment.getActivity()).setPicturePath(fragment.filePath);
	}
}

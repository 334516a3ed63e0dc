/*
 * Once the VideoView's player is prepared, stores the clip length in whole seconds and, for an
 * effect of type 1, builds a slider thumb whose width covers videoLength + 4 seconds of the clip,
 * capped at the thumb's full width. Example: a 600 px slider with thumb and track drawables 100
 * and 400 px wide gives ratio 0.25 and thumbWidth 150; a 30 s clip gives 5 px per second, so
 * videoLength 10 yields a 70 px thumb, a thumb offset of -225, and a maximum of (30 - 12) * 1000 =
 * 18000 ms.
 */
package com.quadavo.sahe.capture;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.quadavo.sahe.R;

final class PreparedListener implements MediaPlayer.OnPreparedListener
{
	private CameraRecordFragment fragment;

	PreparedListener(CameraRecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onPrepared(MediaPlayer mp)
	{
		// Integer division drops the fraction, so 29900 ms counts as 29 seconds.
		fragment.recordedLength = mp.getDuration() / 1000;
		if (fragment.effectInfo != null)
		{
			if (fragment.effectInfo.type == 1)
			{

				SeekBar slider = (SeekBar) fragment.getView().findViewById(R.id.slider);
				Drawable originalThumb = fragment.getResources().getDrawable(R.drawable.slider);

				Drawable originalBG = fragment.getResources().getDrawable(R.drawable.progress);

				float correctedThumbWidth = (((float) originalThumb.getIntrinsicWidth() / originalBG.getIntrinsicWidth()));

				Bitmap originalThumbBitmap = ((BitmapDrawable) originalThumb).getBitmap();
				int thumbWidth = (int) (slider.getWidth() * correctedThumbWidth);

				float oneSec = (float) thumbWidth / fragment.recordedLength;

				int dynamicWidth = (int) (oneSec * (fragment.videoLength + 4));
				dynamicWidth = dynamicWidth <= thumbWidth ? dynamicWidth : thumbWidth;

				Bitmap resizedBitmap =
					Bitmap.createScaledBitmap(originalThumbBitmap, dynamicWidth, originalThumb.getIntrinsicHeight(),
						true);

				Drawable resizedThumb = new BitmapDrawable(fragment.getResources(), resizedBitmap);
				resizedThumb.setBounds(0, 0, resizedThumb.getIntrinsicWidth(), resizedThumb.getIntrinsicHeight());
				slider.setThumb(resizedThumb);

				slider.setThumbOffset((int) (-slider.getWidth() * (1 - correctedThumbWidth)) / 2);

				slider.setMax((fragment.recordedLength - (fragment.videoLength + 2)) * 1000);

				slider.setBackgroundColor(Color.TRANSPARENT);
				originalThumb.setBounds(0, 0, originalThumb.getIntrinsicHeight(), slider.getWidth());

				slider.setProgressDrawable(fragment.getResources().getDrawable(R.drawable.progress));

				slider.setVisibility(View.VISIBLE);

			}
		}
	}
}

/*
 * Sizes and places the logo as fractions of its RelativeLayout parent on the UI thread, then calls
 * appendMark on the overlay. A 1080 by 1920 parent gives a 274 by 237 logo at 14.9, 1637.2.
 */
package com.quadavo.sahe.capture;

import android.widget.RelativeLayout;

final class OverlayRunnable implements Runnable
{
	private OverlayThread thread;

	OverlayRunnable(final OverlayThread thread)
	{
		this.thread = thread;
	}

	@Override
	public final void run()
	{
		RelativeLayout content = (RelativeLayout) thread.fragment.logoView.getParent();
		int width = (int) (content.getWidth() * 0.25419);
		int height = (int) (content.getHeight() * 0.12364);

		float x = content.getWidth() * 0.01379f;
		float y = content.getHeight() * 0.85273f;

		RelativeLayout.LayoutParams marksLayoutParams = new RelativeLayout.LayoutParams(width, height);
		thread.fragment.logoView.setLayoutParams(marksLayoutParams);
		thread.fragment.logoView.setX(x);
		thread.fragment.logoView.setY(y);

		content.invalidate();

		thread.fragment.overlayImage.appendMark();
	}
}

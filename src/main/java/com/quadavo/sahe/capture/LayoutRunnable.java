/*
 * Sizes and places the countdown block as fractions of its RelativeLayout parent, on the UI
 * thread. A 1080 by 1920 parent gives a 437 by 374 block at 585.6, 1207.9, with the text shifted
 * 258.8 right and 490.9 up. A parent not yet laid out has size 0, so the block gets size 0 too.
 */
package com.quadavo.sahe.capture;

import android.view.View;
import android.widget.RelativeLayout;

final class LayoutRunnable implements Runnable
{
	private LayoutThread thread;

	LayoutRunnable(final LayoutThread thread)
	{
		this.thread = thread;
	}

	@Override
	public final void run()
	{
		RelativeLayout content = (RelativeLayout) thread.fragment.countdownLayout.getParent();
		int width = (int) (content.getWidth() * 0.40529);
		int height = (int) (content.getHeight() * 0.19518);

		float x = content.getWidth() * 0.54225f;
		float y = content.getHeight() * 0.62909f;

		RelativeLayout.LayoutParams marksLayoutParams = new RelativeLayout.LayoutParams(width, height);
		thread.fragment.countdownLayout.setLayoutParams(marksLayoutParams);
		thread.fragment.countdownLayout.setX(x);
		thread.fragment.countdownLayout.setY(y);

		x = content.getWidth() * 0.23958f;
		y = content.getHeight() * 0.25566f;

		thread.fragment.countdownText.setX(x);
		thread.fragment.countdownText.setY(-y);

		thread.fragment.countdownText.setVisibility(View.VISIBLE);
		content.invalidate();
	}
}

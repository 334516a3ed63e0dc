/*
 * A runnable that ignores its fragment argument and does nothing.
 */
package com.quadavo.sahe.capture;

final class EmptyRunnable implements Runnable
{
	EmptyRunnable(final CameraRecordFragment cameraRecordFragment)
	{
	}

	@Override
	public final void run()
	{
	}
}

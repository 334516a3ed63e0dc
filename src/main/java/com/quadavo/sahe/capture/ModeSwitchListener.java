package com.quadavo.sahe.capture;

import android.widget.CompoundButton;

/**
 * The overlay check box switches between photo and video mode.
 */
final class ModeSwitchListener implements CompoundButton.OnCheckedChangeListener
{
	private CameraRecordFragment fragment;

	ModeSwitchListener(final CameraRecordFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton button, final boolean isChecked)
	{
		fragment.fromCamera = isChecked;
	}
}

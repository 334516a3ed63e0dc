/*
 * Help image handler that opens help through the host, which must be a FusionMain because the
 * activity is cast.
 */
package com.quadavo.sahe.capture;

import android.view.View;

import com.quadavo.sahe.FusionMain;

final class HelpClickListener implements View.OnClickListener
{
	private CountdownFragment fragment;

	HelpClickListener(final CountdownFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View view)
	{
		((FusionMain) fragment.getActivity()).showHelp();
	}
}

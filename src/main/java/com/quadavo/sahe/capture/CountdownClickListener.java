package com.quadavo.sahe.capture;

import android.view.View;

import com.quadavo.sahe.FusionMain;

/**
 * Close button handler. Opens the category grid in the host, which must be FusionMain.
 */
final class CountdownClickListener implements View.OnClickListener
{
	private CountdownFragment fragment;

	CountdownClickListener(final CountdownFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View view)
	{
		((FusionMain) fragment.getActivity()).showCategoryGrid();
	}
}

package com.quadavo.sahe.capture;

import com.quadavo.sahe.FusionMain;

final class CategoryLoadThread extends Thread  {
	final CategoryGridFragment fragment;
	

	CategoryLoadThread(CategoryGridFragment fragment) {
		this.fragment = fragment;
	}

	
	@Override
	public final void run() {
		FusionMain main;
		while(true) {
			// Polls every 100 ms until all four FusionMain lists are non-null and non-empty. The
			// loop ends on that condition, or once the fragment has no activity; interruptions are
			// ignored.
			if((main = (FusionMain) this.fragment.getActivity()) == null)
				return;
			if((main.getHiddenQueue() != null)
					&& (main.getModels() != null)
					&& (main.getPromos() != null)
					&& (main.getPromoQueue() != null)
					&& (main.getHiddenQueue().size() > 0)
					&& (main.getModels().size() > 0)
					&& (main.getPromos().size() > 0)
					&& (main.getPromoQueue().size() > 0))
				break;

			try{
				Thread.sleep(100);
			} catch(Exception exc) {}
		}
		
		main.runOnUiThread(new CategoryLoadRunnable(this));
	}
}

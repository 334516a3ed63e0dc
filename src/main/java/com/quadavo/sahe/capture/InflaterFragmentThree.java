/*
 * Supplies a page with fixed content: onCreateView inflates inflatable_promo_three against the
 * given container, passing false so the framework, not this code, attaches it.
 */
package com.quadavo.sahe.capture;

import android.support.v4.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadavo.sahe.R;

/**
 * Bu sınıf 3. indeksteki promosyon görselini inflate eden örneği yardımcı sınıftır
 * 
 *
 */
public final class InflaterFragmentThree extends Fragment {
	
	/**
	 * A public no-argument constructor lets the fragment manager recreate this fragment.
	 */
	public InflaterFragmentThree() {
		
	}
	
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.inflatable_promo_three, container, false);

		return view;
	}
}

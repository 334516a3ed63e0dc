/*
 * Shows one promotion page. newInstance stores the ItemInfo in the fragment's arguments, and
 * onCreateView reads it back and shows the image decoded from the item's url. A tap starts an
 * ActivityWaitThread, which later calls launchActivity to buy the product named by the item.
 */
package com.quadavo.sahe.capture;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadavo.sahe.FusionMain;
import com.quadavo.sahe.R;
import com.quadavo.sahe.data.ItemInfo;

/**
 * One page of the promotion slider; a tap starts the promotion's purchase.
 */
public class PromoFragment extends Fragment implements View.OnClickListener {
	ItemInfo item;


	public static final PromoFragment newInstance(ItemInfo item) {
		PromoFragment fragment = new PromoFragment();
		// A capacity of 1 fits the single "item" entry. Arguments survive fragment recreation,
		// unlike a constructor parameter.
		Bundle bundle = new Bundle(1);
		bundle.putSerializable("item", item);
		fragment.setArguments(bundle);

		return fragment;
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.item = (ItemInfo) this.getArguments().getSerializable("item");
		ImageView view = (ImageView) inflater.inflate(R.layout.promo_page, container, false);
		// The url is decoded as a local file path. A missing or unreadable file yields a null
		// bitmap and leaves the page blank.
		view.setImageBitmap(BitmapFactory.decodeFile(this.item.url));
		view.setOnClickListener(this);

		return view;
	}


	@Override
	public final void onClick(View view) {
		new ActivityWaitThread(this).start();
	}


	/**
	 * Runs on the UI thread once the fragment has its activity.
	 */
	final void launchActivity() {
		((FusionMain) this.getActivity()).buyProduct(this.item.name);
	}
}

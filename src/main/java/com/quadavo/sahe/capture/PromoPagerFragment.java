/*
 * Shows promotions in a ViewPager with a row of dots, one per promotion, and next, previous and
 * back buttons. The list arrives through the arguments set by newInstance and is read in onCreate,
 * before onCreateView sizes the dots and builds the adapter from it. Every page change, whether
 * from a button or a swipe, calls resetDots and then selectDot, so exactly one dot is filled.
 * onResume starts a thread that later swaps in the activity's promotions, and onPause and onStop
 * capture the view as a bitmap and show it in the background view.
 */
package com.quadavo.sahe.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadavo.sahe.R;
import com.quadavo.sahe.data.ItemPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bu fragment promosyon sliderı olarak çalışır
 */
public class PromoPagerFragment extends Fragment {
	/**
	 * Bu Fragment'e ait JAVA tag'ıdır
	 */
	public static final String TAG = PromoPagerFragment.class.getSimpleName();
	/**
	 * Promosyon listesi burada tutulur
	 */
	/*package*/ ArrayList promos;
	/**
	 * Promosyon sliderının listesin tutar
	 */
	/*package*/ ViewPager promoPager;
	/**
	 * Promosyon sliderının adapter'ı
	 */
	/*package*/ ItemPagerAdapter promoAdapter;
	/**
	 * Arkaplan için alınan görüntüdür
	 */
	private Bitmap blurBitmap = null;
	/**
	 * Alınan görüntünün arkaplan olarak gösterildiği view'dir
	 */
	private ImageView backgroundView;
	/**
	 * Aktiviteye geri dönüşü tetikleyen nesnedir
	 */
	private ImageButton detailButton;
	/**
	 * Promosyon sliderının ileri sarmasını tetikleyen nesnedir
	 */
	private ImageButton nextButton;
	/**
	 * Promosyon sliderının geri sarmasını tetikleyen nesnedir
	 */
	private ImageButton prevButton;
	/**
	 * Dinamik yarattığımız noktaların listesi buradadır
	 */
	private ArrayList dotViews;
	
	
	/**
	 * Dışardan uygun biçimde tetiklenerek bu Fragment yaratılabilir. Metot içerisinde bu Fragment'e ait yeni bir nesne yaratıldıktan sonra parametre olarak gelen liste argüman olarak eklenir ve nesne döndürülür 
	 * @param data
	 * @return - PromoPagerFragment nesnesi döner
	 */
	public static final PromoPagerFragment newInstance(ArrayList data) {
		// Use this factory rather than the constructor: onCreate reads the "promos" argument, and
		// without it getArguments() returns null.
		PromoPagerFragment promoFragment = new PromoPagerFragment();
		// The 1 is only a capacity hint for the single entry stored below.
		Bundle bundle = new Bundle(1);
		bundle.putSerializable("promos", data);
		promoFragment.setArguments(bundle);
		
		return promoFragment;
	}
    
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.promo_view_pager, container, false);
    	
    	LinearLayout dotLayout = (LinearLayout) view.findViewById(R.id.dotBarLayout);
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// dotViews index i matches pager page i, so selectDot(position) can index it directly.
    	this.dotViews = new ArrayList();
    	
    	// One dot per promotion; for example, three promos give dots 0 to 2. An empty list gives
    	// no dots, and the later selectDot call would then fail.
    	for(int i = 0; i < this.promos.size(); i++) {
    		ImageView dotImageView = new ImageView(this.getActivity());
    		dotImageView.setLayoutParams(params);
    		this.dotViews.add(dotImageView);
    		dotLayout.addView((View) dotViews.get(i));
    	}
    	
    	this.promoPager = (ViewPager) view.findViewById(R.id.promoPager);
    	this.nextButton = (ImageButton) view.findViewById(R.id.nextButton);
    	this.prevButton = (ImageButton) view.findViewById(R.id.prevButton);
    	this.backgroundView = (ImageView) view.findViewById(R.id.backgroundView);
    	this.detailButton = (ImageButton) view.findViewById(R.id.detailButton);
    	
    	this.detailButton.setOnClickListener(new DetailClickListener(this));
    	this.nextButton.setOnClickListener(new NextPageListener(this));
    	this.prevButton.setOnClickListener(new PrevPageListener(this));
    	// The adapter receives the list reference held at this point; the later reassignment by
    	// PromoLoadRunnable changes only the field, and neither the adapter nor the dots are
    	// rebuilt here.
    	this.promoAdapter = new ItemPagerAdapter(this.getChildFragmentManager(), this.promos);
    	this.promoPager.setAdapter(promoAdapter);
    	// sayfa değiştiğinde noktalar güncellenir
    	this.promoPager.addOnPageChangeListener(new PromoPageChangeListener(this));
    	this.promoPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    	
    	// Sets the initial indicator; with three promos and page 0 showing, dot 0 is filled and
    	// dots 1 and 2 are empty.
    	this.resetDots();
    	this.selectDot(this.promoPager.getCurrentItem());
    	
    	return view;
    }

	
	/**
	 * position must lie between 0 and dotViews.size() - 1; callers call resetDots first so the
	 * previously filled dot is cleared.
	 */
	public final void selectDot(int position) {
		ImageView tmpView = (ImageView) this.dotViews.get(position);
		tmpView.setImageResource(R.drawable.ic_noktaya);
	}


	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Reads the list under the key newInstance wrote; it must be set before onCreateView,
		// which calls promos.size().
		this.promos = (ArrayList) this.getArguments().getSerializable("promos");
	}


	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Saved under the key promoList in the state bundle; onCreate reads its list from the
		// arguments.
		bundle.putSerializable("promoList", this.promos);
	}


	@Override
	public final void onResume() {
		// The thread waits for an activity and then reassigns promos on the UI thread, after
		// onCreateView has already built the dots and adapter.
		Thread promoThread = new PromoLoadThread(this);
		promoThread.start();
		
		super.onResume();
	}


	@Override
	public final void onPause() {
		View view = this.getView();
		// createBitmap throws IllegalArgumentException if the view's width or height is 0. The
		// view is laid out at the origin before drawing so the snapshot starts at 0,0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.layout(0, 0, view.getWidth(), view.getHeight());
		view.draw(canvas);
		this.blurBitmap = bitmap;
		
		super.onPause();
	}


	@Override
	public final void onStop() {
		// onPause runs before onStop, so blurBitmap holds that pause's snapshot; the field is
		// cleared afterwards and only the drawable keeps the bitmap.
		BitmapDrawable backgroundDrawable = new BitmapDrawable(this.blurBitmap);
		this.backgroundView.setImageDrawable(backgroundDrawable);
		this.blurBitmap = null;
		
		super.onStop();
	}


	/**
	 * Sets every dot to the empty drawable; selectDot then fills the current one.
	 */
	public final void resetDots() {
		Iterator it = this.dotViews.iterator();
		
		while(it.hasNext()) {
			ImageView tmpView = (ImageView) it.next();
			tmpView.setImageResource(R.drawable.ic_bosnokta);
		}
	}
}

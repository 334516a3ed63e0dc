/*
 * A paged help overlay with five indicator dots and previous, next and close buttons. After
 * construction, initialize must be called with the host activity. It inflates the help_overlay
 * layout, looks up the pager, dots and buttons, builds the adapter from the host's pages and
 * attaches the click and page-change listeners. Those listeners keep the dots in step with the
 * pager by calling resetDots and then highlightDot, so the current page's dot is the only solid
 * one for pages 0 to 4.
 */
package com.quadavo.sahe.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadavo.sahe.FusionMain;
import com.quadavo.sahe.ProcessAndPlay;
import com.quadavo.sahe.R;

public class HelpOverlayView extends RelativeLayout {
	
	// Used for getting the layout inflator
	private Context context;
	
	// Utility objects for displaying this view and getting component references
	com.quadavo.sahe.data.TabPagerAdapter adapter;
	/**
	 * The activity, adapter and pager fields are package-visible so the listener classes here can
	 * reach them, and they stay null until initialize runs.
	 */
	Activity activity;
	
	// Pager controls
	ViewPager pager;
	private ImageButton previousButton;
	private ImageButton nextButton;
	private ImageButton closeButton;
	
	// Navigation views
	private ImageView firstDot;
	private ImageView secondDot;
	private ImageView thirdDot;
	private ImageView fourthDot;
	private ImageView fifthDot;
	
	
	/**
	 * Each constructor only keeps the context so initialize can get a LayoutInflater from it, and
	 * none of them inflates the layout.
	 */
	public HelpOverlayView(Context context) {
		super(context);
		this.context = context;
	}
	
	public HelpOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public HelpOverlayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Clears the previously selected dot before highlightDot fills a new one, and it needs
	 * initialize to have set the dot fields.
	 */
	public final void resetDots() {
		final int hollowImage = R.drawable.unselected;
		firstDot.setImageResource(hollowImage);
		secondDot.setImageResource(hollowImage);
		thirdDot.setImageResource(hollowImage);
		fourthDot.setImageResource(hollowImage);
		fifthDot.setImageResource(hollowImage);
	}
	
	/**
	 * Fills one dot without clearing the others, and positions outside 0 to 4 match no case and
	 * change nothing.
	 */
	public final void highlightDot(final int dotNumber) {
		final int solidImage = R.drawable.selected;
		switch (dotNumber) {
			case(0):
				firstDot.setImageResource(solidImage);
				break;
			case(1):
				secondDot.setImageResource(solidImage);
				break;
			case(2):
				thirdDot.setImageResource(solidImage);
				break;
			case(3):
				fourthDot.setImageResource(solidImage);
				break;
			case(4):
				fifthDot.setImageResource(solidImage);
				break;
		}
	}
	
	/**
	 * Must run before resetDots, highlightDot or any listener fires, because it fills the fields
	 * they read.
	 */
	public final void initialize(Activity activity) {
		this.activity = activity;
		
		// Set up all the on screen views so they can be manipulated when needed
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated children directly to this layout, so the findViewById
		// calls below find them.
		inflater.inflate(R.layout.help_overlay, this, true);
		
		pager = (ViewPager) findViewById(R.id.helpPager);
		firstDot = (ImageView) findViewById(R.id.firstDotImage);
		secondDot = (ImageView) findViewById(R.id.secondDotImage);
		thirdDot = (ImageView) findViewById(R.id.thirdDotImage);
		fourthDot = (ImageView) findViewById(R.id.fourthDotImage);
		fifthDot = (ImageView) findViewById(R.id.fifthDotImage);
		
		nextButton = (ImageButton) findViewById(R.id.nextPageButton);
		previousButton = (ImageButton) findViewById(R.id.previousPageButton);
		closeButton = (ImageButton) findViewById(R.id.closeHelpButton);
		
		findViewById(R.id.itemHandleImage);
		
		// Set up the button listener
		nextButton.setOnClickListener(new NextPageListener(this));
		previousButton.setOnClickListener(new PreviousPageListener(this));
		closeButton.setOnClickListener(new ClosePageListener(this));
		
		// The host's type picks whose getPages feeds the adapter, and any host that is not a
		// FusionMain is cast to ProcessAndPlay.
		if (this.activity instanceof FusionMain) {
			adapter = new com.quadavo.sahe.data.TabPagerAdapter(((FusionMain)this.activity).getPages());
		} else {
			adapter = new com.quadavo.sahe.data.TabPagerAdapter(((ProcessAndPlay)this.activity).getPages());
		}
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new PageChangeListener(this));
		
		// Turns off the overscroll effect when swiping past the first or last page.
		pager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		
		// Marks the starting page, so for example current item 0 fills firstDot.
		highlightDot(pager.getCurrentItem());
	}
}

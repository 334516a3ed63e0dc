/*
 * Shows the number of days left until a fixed day and month, positions the counter once the view
 * is attached, and opens help automatically only on a creation where the help preference is still
 * set and the host reports its init pending. Both the close button and the help image hand off to
 * the FusionMain host through small listener classes.
 */
package com.quadavo.sahe.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadavo.sahe.FusionMain;
import com.quadavo.sahe.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a day countdown and help on first launch. The close button opens the category grid.
 */
public class CountdownFragment extends Fragment
{
	public static final String TAG = CountdownFragment.class.getSimpleName();

	TextView countdownText;

	LinearLayout countdownLayout;

	private ImageButton closeButton;

	private ImageView helpImageView;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View countdownView = inflater.inflate(R.layout.countdown_holder, container, false);
		countdownText = (TextView) countdownView.findViewById(R.id.countdownText);
		helpImageView = (ImageView) countdownView.findViewById(R.id.helpImageView);
		closeButton = (ImageButton) countdownView.findViewById(R.id.countdownButton);
		countdownLayout = (LinearLayout) countdownView.findViewById(R.id.countdownLayout);

		closeButton.setOnClickListener(new CountdownClickListener(this));
		helpImageView.setOnClickListener(new HelpClickListener(this));

		// Computed once per view creation, so the number does not change while the screen stays
		// open.
		countdownText.setText(Integer.toString(getDaysUntilChristmas()));

		SharedPreferences preferences = getActivity().getSharedPreferences("com.quadavo.sahe", Context.MODE_PRIVATE);

		// Defaults to true, so on a fresh install help opens if the host also has an init pending.
		boolean helpEnabled = preferences.getBoolean("App_Help_Enabled", true);

		if ((helpEnabled) && (((FusionMain) getActivity()).isInitPending()))
		{
			((FusionMain) getActivity()).disableInit();
			((FusionMain) getActivity()).showHelp();
		}

		// Cleared after the check on every creation, so help opens automatically at most once per
		// install, even when no init was pending that first time; commit writes it synchronously.
		getActivity().getSharedPreferences("com.quadavo.sahe", Context.MODE_PRIVATE).edit()
			.putBoolean("App_Help_Enabled", false).commit();

		return countdownView;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		// LayoutThread waits for attachment and then sizes the counter on the UI thread.
		new LayoutThread(this).start();
	}

	/**
	 * Returns the days from today to the target day and month, this year's or, once it has
	 * passed, next year's. Returns 0 on that day, and 0 if parsing fails.
	 */
	private static int getDaysUntilChristmas()
	{
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		int future = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		try
		{
			Date christmas = format.parse("2014/12/25");

			Calendar christmasCal = Calendar.getInstance();
			christmasCal.setTime(christmas);
			// Moving the target into the current year makes its DAY_OF_YEAR allow for this year's
			// leap day.
			christmasCal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));

			future = christmasCal.get(Calendar.DAY_OF_YEAR);
			if (future != today)
			{
				// Past the target, the count runs through the rest of this year to next year's.
				christmasCal.add(Calendar.YEAR, 1);
				// With today at day 300 and the target at day 359 the result is 59; with today at
				// day 360 the difference is -1, so next year's day count, 365 or 366, is added,
				// giving 364 or 365.
				future = (future - today) > 0 ? (future - today) : (future - today + christmasCal.getActualMaximum(Calendar.DAY_OF_YEAR));
			}
			else
			{
				future = 0;
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return future;
	}
}

package com.melverio.api.scoreclient;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * add ad on score 
 *
 */
public interface AdInScore {
	/**
	 * Takes the hosting activity and the layout in which the ad is shown.
	 */
	public void showAdInScore(Activity context, LinearLayout linearLayout);
}

/*
 * Places banner ads into layouts owned by the "more" and score screens, or loads an ad into a
 * banner already in an activity's layout. Both interface methods route to showAdInLayout, which
 * creates a banner, centres it in the caller's LinearLayout and then passes it to the private
 * loadAd. That loadAd builds each request with the shared KEYWORDS set. INSTANCE is the single
 * object handed to code that needs an AdInMore or AdInScore.
 */
package com.ralvalor.game.toiletpaper.global;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.melverio.api.promptclient.more.AdInMore;
import com.melverio.api.scoreclient.AdInScore;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.ralvalor.game.toiletpaper.R;

import java.util.HashSet;
import java.util.Set;

public class AdController implements AdInMore, AdInScore
{
    public static final Set<String> KEYWORDS;

    /**
     * Runs before INSTANCE is built, so KEYWORDS is filled before any request can use it.
     */
    static
    {
        KEYWORDS = new HashSet<String>();
        KEYWORDS.add("sport");
    }

    public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    public static final AdController INSTANCE = new AdController();

    private static final long serialVersionUID = 1L;

    @Override
    public void showAdInMore(Activity activity, LinearLayout layout)
    {
        showAdInLayout(activity, layout);
    }

    @Override
    public void showAdInScore(Activity activity, LinearLayout layout)
    {
        showAdInLayout(activity, layout);
    }

    private void showAdInLayout(Activity activity, LinearLayout layout)
    {
        AdView adView = new AdView(activity, AdSize.BANNER, AD_UNIT_ID);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The gravity applies to the whole caller-owned layout, not only the new banner.
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(adView, params);

        loadAd(adView);
    }

    public static void loadAd(Activity activity)
    {
        // The activity must already show a layout holding an AdView with id ad_area; findViewById
        // returns null otherwise and the following load throws.
        AdView adView = (AdView) activity.findViewById(R.id.ad_area);
        loadAd(adView);
    }

    private static void loadAd(AdView adView)
    {
        AdRequest adRequest = new AdRequest();
        adRequest.setKeywords(KEYWORDS);
        adView.loadAd(adRequest);
    }
}

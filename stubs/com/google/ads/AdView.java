/*
 * Stand-in for AdMob's banner SDK (outside code): an empty view that keeps the last request
 * it was given and loads no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private AdRequest _request;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    /**
     * Only keeps the request; AdMob's AdView starts loading an ad here.
     */
    public void loadAd(AdRequest request) {
        _request = request;
    }

    public AdRequest getRequest() {
        return _request;
    }
}

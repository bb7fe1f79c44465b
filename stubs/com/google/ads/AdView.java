/*
 * Stand-in for AdMob's banner SDK (outside code): an empty view of the banner's size that
 * keeps the last request it was given and loads no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private final AdSize _adSize;
    private AdRequest _request;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        _adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        _request = request;
    }

    public AdRequest getRequest() {
        return _request;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (_adSize.getWidth() * density), (int) (_adSize.getHeight() * density));
    }
}

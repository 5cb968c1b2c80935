package com.lightcone.adproject;

import android.content.Context;
import android.view.View;

import com.lightcone.adproject.cache.AdConfig;

/**
 * Stand-in for the ad service: it is set up like the real one and shows no ad.
 */
public class AdManager {
    private static AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context, AdConfig config) {
    }

    public void popupNextAd(View parent) {
    }
}

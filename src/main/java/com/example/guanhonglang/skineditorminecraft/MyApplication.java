/*
 * Runs once when the process starts, before any activity. It initialises a utility library, the ad
 * manager with its unit ids, and the SkinManager singleton, so activities can use them directly.
 */
package com.example.guanhonglang.skineditorminecraft;

import android.app.Application;

import com.example.guanhonglang.skineditorminecraft.util.SkinManager;
import com.lightcone.adproject.AdManager;
import com.lightcone.adproject.cache.AdConfig;
import com.lightcone.common.init.UtilsInitiator;

public class MyApplication extends Application {
    private static final String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    private static final String admobScreenId = "YOUR_ADMOB_SCREEN_ID";
    private static final String fbBannerId = "YOUR_FB_BANNER_ID";
    private static final String fbScreenId = "YOUR_FB_SCREEN_ID";
    private static final String versionFileName = "a_k5m8eos1gte7e85";

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        UtilsInitiator.instance.init(getApplicationContext(), false);
        AdConfig adConfig = new AdConfig(admobBannerId, admobScreenId, fbBannerId, fbScreenId, versionFileName);
        AdManager.getInstance().init(getApplicationContext(), adConfig);
        // SkinManager receives the Application itself as its context.
        SkinManager.instance.init(this);
    }
}

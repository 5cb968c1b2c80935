package com.lightcone.adproject.admob.banner;

import android.app.Activity;

/**
 * Stand-in for the ad service's banner activity: a plain Activity that shows no banner.
 */
public class AdmobBannarActivity extends Activity {
}

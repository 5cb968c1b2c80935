package com.lightcone.common.init;

import android.content.Context;

/**
 * Stand-in for the outside utility library's initialiser: keeps the application context that
 * PxUtil reads the display density from.
 */
public class UtilsInitiator {
    public static UtilsInitiator instance = new UtilsInitiator();
    public Context context;

    public void init(Context context, boolean debug) {
        this.context = context;
    }
}

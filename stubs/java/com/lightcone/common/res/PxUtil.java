package com.lightcone.common.res;

import com.lightcone.common.init.UtilsInitiator;

/**
 * Stand-in for the outside utility library's dp to px converter, using the display density of the
 * context given to UtilsInitiator.
 */
public class PxUtil {
    public static PxUtil instance = new PxUtil();

    public int dp2px(float dp) {
        float density = UtilsInitiator.instance.context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

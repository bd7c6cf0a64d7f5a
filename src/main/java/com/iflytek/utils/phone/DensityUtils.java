/*
 * Converts sp to pixels with rounding: 15sp at scaledDensity 1.5 is 22.5, and adding 0.5 truncates
 * to 23.
 */
package com.iflytek.utils.phone;

import android.content.Context;

public class DensityUtils {

    /**
     * sp转px
     */
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}

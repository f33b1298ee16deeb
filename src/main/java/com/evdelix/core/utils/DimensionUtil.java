/*
 * Converts dp to pixels by screen density; adding 0.5 before truncating rounds, so 3dp at 1.5
 * gives 4.5 + 0.5 = 5.
 */
package com.evdelix.core.utils;

import android.content.Context;

public class DimensionUtil {

    public static int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

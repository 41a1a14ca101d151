/*
 * Reads the display metrics once, from the Context of the first getInstance call, and keeps them
 * in one shared instance. Later calls ignore their Context, so the values stay as first read.
 */
package com.norririx.walourseller.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and its density.
 */
public class DisplayParams {

    private static DisplayParams instance;

    public int screenWidth;
    public int screenHeight;
    public float scale;

    private DisplayParams(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        scale = metrics.density;
    }

    public static DisplayParams getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayParams(context);
        }
        return instance;
    }

    public int dip2px(float dip) {
        // Adds 0.5 to round to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5, so 5 px.
        return (int) (dip * scale + 0.5f);
    }
}

package com.squareup.picasso;

/**
 * The app's own helper in Picasso's package, where Picasso's memory cache can be reached.
 */
public class PicassoUtil {

    public static void clearPicassoCache(Picasso picasso) {
        picasso.cache.clear();
    }
}

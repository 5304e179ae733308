/*
 * Builds Universal Image Loader display options that cache in memory and on disk, optionally with
 * a placeholder drawable and rounded corners. The rounded variant stores its result in a static
 * field that each call overwrites. The other two build and return local instances.
 */
package com.evnovik.hbdt.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtil {

    private static DisplayImageOptions options;

    /**
     * 图片加载圆角时调用这个方法
     * @param loadingImg
     * @param radius 图片圆角大小
     * @return
     */
    public static DisplayImageOptions getDisplayImageOptions(int loadingImg, int radius) {
        // A loadingImg of 0 means no placeholder. Otherwise the same resource shows while loading,
        // for an empty URI and on failure. radius is passed to RoundedBitmapDisplayer as the
        // corner radius.
        if (loadingImg != 0) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(loadingImg)
                    .showImageForEmptyUri(loadingImg)
                    .showImageOnFail(loadingImg)
                    .displayer(new RoundedBitmapDisplayer(radius))
                    .build();
        } else {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(radius))
                    .build();
        }
        return options;
    }

    public static DisplayImageOptions getDisplayImageOptions(int loadingImg) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(loadingImg)
                .showImageForEmptyUri(loadingImg)
                .showImageOnFail(loadingImg)
                .build();
        return options;
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        return options;
    }
}

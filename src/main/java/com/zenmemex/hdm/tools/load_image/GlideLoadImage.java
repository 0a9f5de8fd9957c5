/*
 * Loads an image URL into an ImageView through Glide, either unchanged or cropped to a circle,
 * with the given placeholder and error drawables. One lazily created shared instance serves every
 * caller.
 */
package com.zenmemex.hdm.tools.load_image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loading with placeholder and error images; a resource id of 0 means none.
 */
public class GlideLoadImage {
    private static GlideLoadImage instance;

    private GlideLoadImage() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized GlideLoadImage getInstance() {
        if (instance == null) {
            instance = new GlideLoadImage();
        }
        return instance;
    }

    public void loadImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(error);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public void loadCircleImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        // This is the same request as loadImage with circleCrop added, so the bitmap is cut to a
        // circle before it reaches the view.
        RequestOptions options = new RequestOptions().circleCrop().placeholder(placeholder).error(error);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}

/*
 * Pages through a fixed array of photo views, one per image URL, for a full-screen viewer, and
 * tapping any page finishes the hosting activity. instantiateItem adds the prebuilt view for a
 * position to the pager container and returns the view itself as the page key, and destroyItem
 * removes it again. Every URL index needs a matching entry in imageViews. showBigImage loads a
 * styled version of the shared url first and then the full image over it.
 */
package com.zenmemex.hdm.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.photoview.PhotoView;
import com.zenmemex.hdm.activity.PhotoViewActivity;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.dialog.LoadDialog;

import java.util.ArrayList;

public class MyImageAdapter extends PagerAdapter {
    public static final String TAG = MyImageAdapter.class.getSimpleName();
    private ArrayList<String> imageUrls;
    private NewBaseActivity activity;
    private String url;
    /**
     * The caller supplies these views, indexed by page position; the adapter creates none, so the
     * array must be at least as long as the URL list or instantiateItem throws
     * ArrayIndexOutOfBoundsException.
     */
    private final PhotoView[] imageViews;


    public MyImageAdapter(ArrayList<String> imageUrls, PhotoViewActivity activity, PhotoView[] imageViews) {
        this.imageUrls = imageUrls;
        this.activity = activity;
        this.imageViews = imageViews;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // url is shared state: it ends up holding the URL of whichever page the pager created
        // last, not necessarily the page on screen.
        url = imageUrls.get(position);
        final PhotoView imageView = imageViews[position];
        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                activity.finish();
            }
        });
        return imageView;
    }

    /**
     * 显示大图
     *
     * @param position
     */
    private void showBigImage(int position, final PhotoView imageView) {
        // The dialog is dismissed only in the success callback of the second load; the first
        // load's drawable becomes the placeholder, so something is shown while the full image
        // arrives.
        final LoadDialog loadDialog = new LoadDialog(activity);
        loadDialog.show();
        Glide.with(activity).load(url + "?x-oss-process=style/a-community-body").into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Glide.with(activity).load(url).apply(new RequestOptions().placeholder(resource)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadDialog.dismiss();

                        return false;
                    }
                }).into(imageView);
            }
        });
    }

    @Override
    public int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
        // which re-adds views from imageViews.
        return POSITION_NONE;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity comparison is enough.
        return view == object;
    }
}

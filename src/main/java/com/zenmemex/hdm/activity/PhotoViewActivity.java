/*
 * Full-screen pager that shows the image URLs from the "url" extra, starting at the
 * "currentPosition" extra. One PhotoView per URL is created up front and shared with
 * MyImageAdapter by index. Page changes update an "n/total" counter and call showImage. showImage
 * checks Glide's disk cache on a background thread, then on the main thread shows LoadDialog when
 * the file is not cached and loads the drawable into that position's PhotoView. The destroyed flag
 * and the handler cleanup in onDestroy stop posted work from touching a finished activity.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.photoview.PhotoView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyImageAdapter;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.widget.PhotoViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Describe:图片显示的Activity  (通过Viewpager加载)
 *
 */

public class PhotoViewActivity extends NewBaseActivity {
    private PhotoViewPager mViewPager;
    private int currentPosition;
    private TextView mTvImageCount;
    private PhotoView[] imageViews;
    private ArrayList<String> url;
    private Handler handler;
    private LoadDialog loadDialog;
    private MyImageAdapter adapter;
    /**
     * Set in onDestroy and checked by the main-thread runnable. This covers runnables that a
     * still-running background thread posts after the handler was cleared.
     */
    private boolean destroyed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_photo_view, 0, "", "", "", 0));
       initView();
       initData();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Drops any runnables already queued, so no image load starts after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView(){
       handler = new Handler();
       mViewPager = (PhotoViewPager) findViewById(R.id.view_pager_photo);
       mTvImageCount = (TextView) findViewById(R.id.tv_image_count);
    }

    private void initData(){
        loadDialog = new LoadDialog(this);
        Intent intent = getIntent();
        currentPosition = intent.getIntExtra("currentPosition",0);
        url = intent.getStringArrayListExtra("url");//获取所有的图片路径
        // The "url" extra must be present; imageViews gets one slot per URL, so index i of the
        // pager, url and imageViews all refer to the same image.
        imageViews = new PhotoView[url.size()];
        //生成图片View对象
        for (int i = 0; i < imageViews.length; i++) {
            PhotoView imageView = new PhotoView(this);
            imageViews[i] = imageView;
        }
        adapter = new MyImageAdapter(url,this, imageViews);
        mViewPager.setAdapter(adapter);
        // This first listener loads the image of each newly selected page.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                PhotoViewActivity.this.showImage(position);//显示图片
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The counter listener is added only after this call, so the initial text is set by hand:
        // currentPosition 2 with 5 URLs reads "3/5".
        mViewPager.setCurrentItem(currentPosition, false);//设置当前的item
        mTvImageCount.setText((currentPosition + 1) + "/" + url.size());
        // Keeps currentPosition and the "n/total" counter in step with every page change.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                mTvImageCount.setText((currentPosition + 1) + "/" + url.size());
            }
        });
        // Loads index 0 directly, since starting on page 0 produces no page-selected event.
        showImage(0);
    }

    /**
     * 显示图片
     * @param position
     */
    private void showImage(final int position) {
        // The cache lookup runs on its own thread because submit().get() blocks until Glide
        // answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //判断文件是否下载完成
                File finalFile = null;
                try {
                    // onlyRetrieveFromCache(true) keeps this lookup off the network. If the file
                    // is not cached, get() throws ExecutionException and finalFile stays null.
                    finalFile = Glide.with(PhotoViewActivity.this).downloadOnly().load(url.get(position)).apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                final File finalFile1 = finalFile;
                // Posting to the main-thread handler moves the view and dialog work back onto the
                // UI thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        //文件没下载
                        if (finalFile1 == null){
                            loadDialog.show();
                        }
                        // The image is loaded again by URL rather than from the file found in the
                        // cache. Either way, both callbacks dismiss the dialog whether or not it
                        // was shown.
                        Glide.with(PhotoViewActivity.this)
                                .load(url.get(position))
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                       try{
                                          loadDialog.dismiss();
                                       }catch (Exception e){
                                           e.printStackTrace();
                                       }

                                        // Fills the PhotoView at the same index the adapter uses
                                        // for this page.
                                        imageViews[position].setImageDrawable(drawable);//资源加载完成之后给imageView设置图片
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        try{
                                            loadDialog.dismiss();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });


                    }
                },0);
            }
        }).start();

    }
}

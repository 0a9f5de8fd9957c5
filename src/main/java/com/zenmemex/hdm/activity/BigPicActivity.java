/*
 * Shows one image full screen. After the layout is set, initView finds three container and image
 * pairs, setListener makes each container close the activity on tap, and setDate picks one pair
 * from the "position" extra. That pair gets its Glide caches cleared and then loads the "img"
 * extra. initView has to run before the other two steps because both use the views it finds. The
 * remaining methods clear Glide's caches, measure the disk cache folder and format its size.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.dialog.LoadDialog;

import java.io.File;
import java.math.BigDecimal;

import org.apache.http.util.TextUtils;

public class BigPicActivity extends BaseActivity {

    /**
     * Only the pair chosen in setDate is made visible, in showBigImage.
     */
    private LinearLayout ll_big_icon,ll_big_icon1,ll_big_icon2;
    private ImageView iv_big_icon,iv_big_icon1,iv_big_icon2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_big_pic, View.GONE, ""));
        initView();
        setListener();
        setDate();
    }

    private void initView(){
        ll_big_icon = (LinearLayout)findViewById(R.id.ll_big_icon);
        iv_big_icon = (ImageView)findViewById(R.id.iv_big_icon);
        ll_big_icon1 = (LinearLayout)findViewById(R.id.ll_big_icon1);
        iv_big_icon1 = (ImageView)findViewById(R.id.iv_big_icon1);
        ll_big_icon2 = (LinearLayout)findViewById(R.id.ll_big_icon2);
        iv_big_icon2 = (ImageView)findViewById(R.id.iv_big_icon2);
    }

    private void setListener(){
        ll_big_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_big_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_big_icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads in two steps. The URL with an x-oss-process style suffix loads first and becomes the
     * placeholder for the plain URL. The loading dialog closes when the plain image is ready,
     * or when either step fails.
     */
    private void showBigImage(int position,View view,ImageView imageView){
        // The dialog is local and closed only by the load callbacks. The container becomes visible
        // at once, because Glide returns before the image arrives.
        LoadDialog loadDialog = new LoadDialog(this);
        loadDialog.show();
        Glide.with(this).load(getIntent().getStringExtra("img")+"?x-oss-process=style/a-community-body").into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // Returning false from both listener methods lets Glide still set the image, or
                // its error handling, on the target as usual.
                Glide.with(BigPicActivity.this).load(getIntent().getStringExtra("img")).apply(new RequestOptions().placeholder(resource)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadDialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadDialog.dismiss();
                        return false;
                    }
                }).into(imageView);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loadDialog.dismiss();
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    private void setDate(){
        // "0" picks the first pair and "1" the second; any other value, including a missing extra,
        // picks the third.
        if ("0".equals(getIntent().getStringExtra("position"))){
            // Cache clearing runs before each load. When called on the main thread the disk part
            // runs on a new thread, so it may still be running when the load starts.
            clearImageAllCache(this);
            showBigImage(0,ll_big_icon,iv_big_icon);
        }else if ("1".equals(getIntent().getStringExtra("position"))){
            clearImageAllCache(this);
            showBigImage(1,ll_big_icon1,iv_big_icon1);
        }else {
            clearImageAllCache(this);
            showBigImage(2,ll_big_icon2,iv_big_icon2);
        }
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so from the main thread it moves to
     * a new thread; from any other thread it runs directly. Errors are only printed.
     */
    public void clearImageDiskCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears Glide's disk and memory caches, then deletes the image_manager_disk_cache folder
     * under the external cache dir, including the folder itself. getCacheSize measures the folder
     * under the internal cache dir instead.
     */
    public void clearImageAllCache(Context context) {
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
        String ImageExternalCatchDir = context.getExternalCacheDir() + "/image_manager_disk_cache";
        deleteFolderFile(ImageExternalCatchDir, true);
        getCacheSize(context);
    }

    /**
     * Returns the formatted recursive size of the internal image cache folder, or "" if anything
     * throws.
     */
    public String getCacheSize(Context context) {
        try {
            return getFormatSize(getFolderSize(new File(context.getCacheDir()+ "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void clearImageMemoryCache(Context context) {
        try {
            // Glide's clearMemory must run on the main thread, so a call from any other thread
            // skips it silently.
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up file lengths, going into subfolders recursively. listFiles returns null for a
     * missing path or a plain file, and the exception that follows is caught, so the total so far
     * is returned (0 at the top level).
     */
    private long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Deletes depth-first: all children go first, then this path if deleteThisPath is set. A
     * folder is removed only once it is empty. This TextUtils is Apache's, and its isEmpty is true
     * for null or "".
     */
    private void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 处理目录
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {// 如果是文件，删除
                        file.delete();
                    } else {// 目录
                        if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Divides by 1024 at each unit step and rounds half up to two decimals, going through
     * Double.toString so the decimal value is exact. For example 1536 gives kiloByte 1.5 and
     * "1.50KB", while 500 stays under 1 KB and gives "500.0Byte".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

}

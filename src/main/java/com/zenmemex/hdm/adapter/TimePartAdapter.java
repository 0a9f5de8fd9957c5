/*
 * Binds a list of CilpBean clips to rows that show a thumbnail, the clip's start and end times,
 * its title and a review-status badge. getView picks the thumbnail source by whether the clip has
 * a video id. Without one it falls back to a head image URL kept in the "headPortraitGesture"
 * preferences, which it also downloads through returnBitMap on a worker thread and blurs into a
 * second image view. The replace button writes the clip's duration to the "user" preferences under
 * "timeReplease", asks for storage, audio and camera permissions, and reads that value back to fix
 * the recorder's length. Tapping the thumbnail opens Video4DetailsActivity, and tapping the reason
 * row of a rejected clip shows the review remark through showDialog.
 */
package com.zenmemex.hdm.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.common.utils.FastClickUtil;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.permissions.RxPermissions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.Video4DetailsActivity;
import com.zenmemex.hdm.bean.CilpBean;
import com.zenmemex.hdm.tools.UIUtils;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;
import com.zenmemex.hdm.widget.ImageFilter;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimePartAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference, so changes the
     * caller makes to that list appear here once the adapter is notified.
     */
    private List<CilpBean> list = new ArrayList<>();
    /**
     * Class name passed to FastClickUtil.isFastClickActivity; the recorder is started only when
     * that check returns false.
     */
    private static final String ACTIVITY_NAME_RECORD = "com.aliyun.apsaravideo.recorder.AliyunVideoRecorder";
    public static final int REQUEST_CODE_SELECT_VIDEO = 10001;
    private RxPermissions mRxPermissions;
    /**
     * Collects the permission-request subscriptions handed in through subscribe.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Editor and preferences for the "user" file, which carry the clip duration under
     * "timeReplease" from the replace click to the permission callback.
     */
    private final SharedPreferences.Editor myEditor;
    private final SharedPreferences mySharedPreferences;
    /**
     * In the "headPortraitGesture" preferences, the key of the same name holds the head image URL
     * that getView and the thumbnail click both read.
     */
    private final SharedPreferences headPortraitGesture;
    private final SharedPreferences.Editor headPortraitGestureEdit;

    /**
     * Opens both preference files once, so every row and click reuses the same instances and
     * editors.
     */
    public TimePartAdapter(Context context, List<CilpBean> list) {
        headPortraitGesture = context.getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items are inserted or removed ahead of
        // them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is filled only when a new row is inflated; a recycled row swaps it for
        // the holder stored in its tag.
        ViewHold viewHold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_time_video_img, null);
            viewHold.iv_video = convertView.findViewById(R.id.iv_video);
            viewHold.tv_time = convertView.findViewById(R.id.tv_time);
            viewHold.tv_stauts = convertView.findViewById(R.id.tv_stauts);
            viewHold.tv_name = convertView.findViewById(R.id.tv_name);
            viewHold.tv_replace = convertView.findViewById(R.id.tv_replace);
            viewHold.ll_stauts = convertView.findViewById(R.id.ll_stauts);
            viewHold.iv_status = convertView.findViewById(R.id.iv_status);
            viewHold.ll_stauts1 = convertView.findViewById(R.id.ll_stauts1);
            viewHold.iv_video1 = convertView.findViewById(R.id.iv_video1);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Clips with a video id show their own cover, stretched to fill the frame with center
        // crop, and the blurred background view is hidden.
        if (!TextUtils.isEmpty(list.get(position).getVideoVid())) {
            viewHold.iv_video1.setVisibility(View.GONE);
            // Layout params and scale type are set in every branch because a recycled row still
            // carries the values from its previous clip.
            ViewGroup.LayoutParams linearParams = viewHold.iv_video.getLayoutParams();
            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHold.iv_video.setLayoutParams(linearParams);
            viewHold.iv_video.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bu_bg_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(list.get(position).getVideoCover()).apply(options).into(viewHold.iv_video);
        }else {
            // Without a video id the thumbnail comes from the stored head image URL.
            String head = headPortraitGesture.getString("headPortraitGesture", "");
            if (!TextUtils.isEmpty(head)) {
                viewHold.iv_video1.setVisibility(View.VISIBLE);
                // The head image keeps its own width and is aligned to the end, while iv_video1 is
                // shown behind it to fill the rest of the frame with a blurred copy.
                ViewGroup.LayoutParams linearParams = viewHold.iv_video.getLayoutParams();
                linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                viewHold.iv_video.setLayoutParams(linearParams);
                viewHold.iv_video.setScaleType(ImageView.ScaleType.FIT_END);

                // Load the head image off the main thread and show a blurred copy behind it
                ViewHold finalViewHold = viewHold;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // returnBitMap blocks on the network, so it runs on this worker thread; a
                        // null result (bad URL, I/O failure or undecodable data) leaves iv_video1
                        // as it was.
                        Bitmap bmp = returnBitMap(head);
                        if (bmp == null) {
                            return;
                        }
                        // Posting to the view moves the blur and setImageBitmap onto the UI
                        // thread, where Android requires view changes to happen; the blur radius
                        // passed is 20f.
                        finalViewHold.iv_video1.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = ImageFilter.blurBitmap(context, bmp, 20f);
                                finalViewHold.iv_video1.setImageBitmap(bitmap);
                            }
                        });

                    }
                }).start();
            }else {
                viewHold.iv_video1.setVisibility(View.GONE);
                ViewGroup.LayoutParams linearParams = viewHold.iv_video.getLayoutParams();
                linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                viewHold.iv_video.setLayoutParams(linearParams);
                viewHold.iv_video.setScaleType(ImageView.ScaleType.CENTER);
            }
            // In both no-video branches Glide loads the same head URL into the foreground view,
            // with a different placeholder from the cover case.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.moren_bg_video)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(head).apply(options).into(viewHold.iv_video);

        }


        viewHold.tv_time.setText(stampToDate(""+list.get(position).getClipStartTime()));
        // Maps the review status to the badge: PENDING and NO_PASS keep the replace button
        // visible, PASS hides it, and only NO_PASS shows the ll_stauts1 row that opens the remark.
        if ("PENDING".equals(list.get(position).getReviewStatus())) {
            viewHold.tv_stauts.setText(context.getString(R.string.verifyingg));
            viewHold.tv_replace.setVisibility(View.VISIBLE);
            viewHold.tv_stauts.setTextColor(context.getResources().getColor(R.color.white));
            viewHold.iv_status.setVisibility(View.GONE);
            viewHold.ll_stauts1.setVisibility(View.GONE);
            viewHold.ll_stauts.setBackgroundResource(R.drawable.by_gradient_btbtbb);
        } else if ("PASS".equals(list.get(position).getReviewStatus())) {
            viewHold.tv_stauts.setText(context.getString(R.string.passed));
            viewHold.ll_stauts1.setVisibility(View.GONE);
            viewHold.tv_stauts.setTextColor(context.getResources().getColor(R.color.white));
            viewHold.ll_stauts.setBackgroundResource(R.drawable.by_gradient_btbtgreen);
            viewHold.tv_replace.setVisibility(View.GONE);
            viewHold.iv_status.setVisibility(View.GONE);
            viewHold.ll_stauts1.setVisibility(View.GONE);
        } else if ("NO_PASS".equals(list.get(position).getReviewStatus())) {
            viewHold.tv_stauts.setText(context.getString(R.string.declinedd));
            viewHold.tv_stauts.setTextColor(context.getResources().getColor(R.color.white));
            viewHold.ll_stauts.setBackgroundResource(R.drawable.by_gradient_btbtbww);
            viewHold.tv_replace.setVisibility(View.VISIBLE);
            viewHold.iv_status.setVisibility(View.GONE);
            viewHold.ll_stauts1.setVisibility(View.VISIBLE);
        }


        viewHold.tv_name.setText(list.get(position).getVideoTitle());
        // Overwrites the start time set above with a range; in UTC, a clip from 3723000 to 3738000
        // ms reads "01:02:03~01:02:18".
        viewHold.tv_time.setText(stampToDate("" + list.get(position).getClipStartTime()) + "~" + stampToDate("" + list.get(position).getClipEndTime()));

        viewHold.tv_replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recording and its upload ("timeReplease") take this clip's own length.
                myEditor.putString("timeReplease", list.get(position).getVideoDuration() + "");
                // commit applies the change before returning, so the permission callback below
                // reads the new value from mySharedPreferences.
                myEditor.commit();

                // RxPermissions is built from the context, so this adapter must be given an
                // Activity; any other Context fails the cast with ClassCastException.
                mRxPermissions = new RxPermissions((Activity) context);
                // request emits one Boolean, true only when all four permissions are granted.
                mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                subscribe(d);
                            }

                            @Override
                            public void onNext(Boolean granted) {
                                if (granted) {
                                    // Every duration limit is the stored "timeReplease" seconds
                                    // times 1000, so the minimum and maximum are equal; a
                                    // 15-second clip gives 15000 for each. A missing key yields
                                    // "0" and so 0, and a non-numeric value makes Integer.parseInt
                                    // throw NumberFormatException.
                                    AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                                            .setResolutionMode(1)
                                            .setRatioMode(2)
                                            .setRecordMode(2)
                                            .setBeautyLevel(80)
                                            .setBeautyStatus(true)
                                            .setCameraType(CameraType.FRONT)
                                            .setFlashType(FlashType.ON)
                                            .setNeedClip(true)
                                            .setMaxDuration(Integer.parseInt(mySharedPreferences.getString("timeReplease", "0"))*1000)
                                            .setMinDuration(Integer.parseInt(mySharedPreferences.getString("timeReplease", "0"))*1000)
                                            .setMinVideoDuration(Integer.parseInt(mySharedPreferences.getString("timeReplease", "0"))*1000)
                                            .setMaxVideoDuration(Integer.parseInt(mySharedPreferences.getString("timeReplease", "0"))*1000)
                                            .setMinCropDuration(Integer.parseInt(mySharedPreferences.getString("timeReplease", "0"))*1000)
                                            .setVideoQuality(VideoQuality.HD)
                                            .setGop(250)
                                            .setVideoCodec(VideoCodecs.H264_HARDWARE)
                                            .setFrameRate(25)
                                            .setCropMode(VideoDisplayMode.FILL)
                                            .setSortMode(0)
                                            .build();
                                    if (!FastClickUtil.isFastClickActivity(ACTIVITY_NAME_RECORD)) {
                                        // The recorder receives the params, the row position as a
                                        // string, the literal "my", and this clip's clip and slot
                                        // ids.
                                        AliyunVideoRecorder.startRecord(context, recordParam, "" + position, "my", list.get(position).getClipId(), list.get(position).getSlotId());
                                    }
                                } else {
                                    // Any refused permission ends here with a short toast.
                                    Toast.makeText(context, context.getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Errors and completion from the permission stream are ignored.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        viewHold.ll_stauts1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked again at click time, since the listener is set on every
                // bound row whatever its status.
                if ("NO_PASS".equals(list.get(position).getReviewStatus())) {
                    showDialog(list.get(position).getReviewRemark());
                }

            }
        });
        viewHold.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the head URL at click time, so the detail screen gets the value stored
                // when tapped, not when the row was bound.
                String headImg = headPortraitGesture.getString("headPortraitGesture", "");
                // Video4DetailsActivity gets the cover and the ids as strings, plus fixed extras
                // "status"="myTime", "into"="mine" and "myWordS"="yes".
                Intent intent = new Intent(context, Video4DetailsActivity.class);
                intent.putExtra("img", list.get(position).getVideoCover());
                intent.putExtra("videoVid", list.get(position).getVideoVid());
                intent.putExtra("videoId", "" + list.get(position).getVideoId());
                intent.putExtra("clipId", "" + list.get(position).getClipId());
                intent.putExtra("slotId", "" + list.get(position).getSlotId());
                intent.putExtra("status", "myTime");
                intent.putExtra("into", "mine");
                intent.putExtra("myWordS", "yes");
                intent.putExtra("headImg", headImg);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Adds a subscription to mDisposables; the permission observer calls this from onSubscribe.
     */
    public void subscribe(Disposable d) {
        mDisposables.add(d);
    }

    /**
     * Shows the review remark in a titled dialog that back presses and outside touches cannot
     * cancel, so only the close button dismisses it.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog
                .Builder(context)
                .setTitle(context.getString(R.string.opinion))
                .setMessage(msg)
                .setNegativeButton(context.getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }
    //    获取某个网络图片
    public Bitmap returnBitMap(String url) {
        // Downloads the URL and decodes it into a Bitmap on the calling thread, returning null for
        // a malformed URL, an I/O failure or data that BitmapFactory cannot decode.
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return bitmap;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed and the connection dropped whether or not decoding succeeded.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }
    /**
     * Caches one row's views in the row's tag, so a recycled row skips findViewById.
     */
    class ViewHold {
        private CustomRoundAngleImageView iv_video;
        private TextView tv_time;
        private ImageView iv_status;
        private TextView tv_stauts;
        private TextView tv_name;
        private TextView tv_replace;
        private LinearLayout ll_stauts1;
        private LinearLayout ll_stauts;
        private ImageView iv_video1;
    }

    /**
     * Formats an epoch-millisecond string as HH:mm:ss in the device's default time zone; "3723000"
     * gives "01:02:03" in UTC. A non-numeric string makes new Long throw NumberFormatException.
     */
    public static String stampToDate(String s){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }
    /**
     * Returns the language stored under "language" in "languageSelect", or, when that is empty,
     * the country code of the locale from UIUtils' resources, such as "CN".
     */
    public String getCurrentLanguage() {
        String nowLanguage;
        SharedPreferences sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        nowLanguage = sharedPreferences.getString("language", "");
        if (!"".equals(nowLanguage)) {
            return nowLanguage;
        } else {
            Resources resources = UIUtils.getResources();
            Configuration config = resources.getConfiguration();
            return config.locale.getCountry();
        }
    }
}

/*
 * Shows the user's name, member code, round avatar and a QR code. onCreate sends one request; the
 * success callback fills the text and avatar, stores the portrait URL and QR string in fields,
 * then sends message 1 to the main-thread handler. The handler starts a worker thread that gets a
 * bitmap, either downloaded by getBitmap or taken from the default drawable. The worker posts back
 * to the handler to build the QR image with EncodingUtils and show it.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.EncodingUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码
 */
public class MyCodeActivity extends BaseActivity implements HttpRequestListener {
    private ImageView leftImage;
    private TextView title;
    private ImageView iv_user_head_portrait;
    private TextView tv_user_penple;
    private TextView tv_user_name;
    private ImageView iv_code;
    /**
     * Flag given to WebHelper.post and checked in httpRequestSuccess to pick out this screen's
     * response.
     */
    private static final String USER_INFO = "user_info_tag";
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    //登录情况
    private boolean isLogin = false;

    private String userPortrait;
    /**
     * Written in httpRequestSuccess before message 1 is sent and read later by the worker thread,
     * so that order must be kept.
     */
    private String qrcodeString;
    //标题布局
    private RelativeLayout ll_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_code, View.GONE, ""));
        title = (TextView) findViewById(R.id.title);
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        ll_title.setBackgroundResource(R.color.white);
        title.setText(getString(R.string.my_code));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        iv_user_head_portrait = (ImageView) findViewById(R.id.iv_user_head_portrait);
        tv_user_penple = (TextView) findViewById(R.id.tv_user_penple);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        // Sent once per activity creation; there is no refresh on resume.
        getDate();

    }

    private void getDate() {
        Map<Object, Object> params = new HashMap<>();
        WebHelper.post(null, this, this, params, WebSite.getUserQRCodeInfo(mySharedPreferences.getString("sessionToken", "")), USER_INFO);
    }


    @Override
    public void httpRequestFail(VolleyError error, String flag) {

    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> paramsMap, String flag) {
        if (USER_INFO.equals(flag)) {
            // Responses with any other retCode leave the screen unfilled and never produce a QR
            // code.
            if (response.optString("retCode").equals("00000")) {
                try {
                    tv_user_penple.setText(response.getString("userName"));
                    tv_user_name.setText(response.getString("memberCode"));
                    // Glide loads the avatar for the header; the same URL is downloaded again
                    // separately as the bitmap passed to the QR code builder.
                    Glide.with(this).load(response.getString("userPortrait"))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.icon_user_setting_default_big)
                                    .error(R.drawable.icon_user_setting_default_big))
                            .into(iv_user_head_portrait);
                    userPortrait = response.getString("userPortrait");
                    qrcodeString = response.getString("qrcodeString");
                    // Sent only after every getString succeeded; a missing field throws before
                    // this, so the QR image is never built.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * handleMessage and handler.post run on the main looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 发送消息，通知ui组件显示图片
                case 1:
                    // The download is blocking network I/O, which Android forbids on the main
                    // thread, so it runs on a new thread; the view update is posted back to the
                    // handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap;
                            // A null or empty portrait URL falls back to the bundled default
                            // avatar, so no network call is made.
                            if (!TextUtils.isEmpty(userPortrait)){
                                bitmap = getBitmap(userPortrait);
                            }else{
                                bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.icon_user_setting_default_big);
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //网络加载成功后调用
                                    iv_code.setImageBitmap(EncodingUtils.createQRCode(qrcodeString + "hdk", 900, 900, bitmap));
                                }
                            });
                        }
                    }).start();

                    break;

            }

        }
    };

    /**
     * Blocking download with a 5000 ms connect timeout. The body is decoded only on HTTP 200. Any
     * other status, any exception, or data that BitmapFactory cannot decode returns null. The
     * stream and connection are always closed in finally.
     */
    public Bitmap getBitmap(String imageUri) {
        // 显示网络上的图片
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myFileUrl = new URL(imageUri);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();

            if (responseCode == 200) {
                is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
     * Wraps a stream so that skip keeps calling the inner skip until n bytes are skipped or a call
     * skips nothing. For n = 100, inner skips of 60 then 40 return 100; 60 then 0 return 60.
     */
    public class PatchInputStream extends FilterInputStream {
        protected PatchInputStream(InputStream in) {
            super(in);
        }

        @Override
        public long skip(long n) throws IOException {
            long m = 0L;
            while (m < n) {
                long _m = in.skip(n - m);
                if (_m == 0L) {
                    break;
                }
                m += _m;
            }
            return m;
        }
    }
}

/*
 * Binds a list of clip records to rows that show a cover, a title, a like count, a tip total, a
 * like toggle and tip buttons. getView picks the row layout: if the clip has no video id, the row
 * uses the adapter-wide head image and name; otherwise it uses the clip's own cover and title. A
 * tap on the like icon records the row in position1 and posts a request through httpLike. The
 * reply comes back through httpRequestSuccess, which either broadcasts EventBus events or flips
 * the row's liked state in place. Login state is read from the "user" preferences on each tap, so
 * a login made after construction still counts.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.bean.Cilp1Bean;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.dialog.RewardDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.UIUtils;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;
import com.zenmemex.hdm.widget.ImageFilter;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TimePart1Adapter extends BaseAdapter implements HttpRequestListener {

    /**
     * Request tag passed to WebHelper.post; httpRequestSuccess only handles replies carrying this
     * tag.
     */
    private static final String GET_LIKE = "get_like_tag";
    private Context context;
    private List<Cilp1Bean> list = new ArrayList<>();
    private String headImg, name, maxA, minA, code;
    private boolean IsByCrash;
    private SharedPreferences mySharedPreferences;
    private String sessionToken;
    private boolean isLogin;
    private SharedPreferences.Editor myEditor;
    private boolean isTipOther;
    private int limTime;  //打赏次数
    private boolean iff;
    private List<String> list1;
    /**
     * When zero, like taps only show a toast and send no request.
     */
    private int likeLimTime;
    /**
     * Row whose like icon was tapped last; the 07004 branch of httpRequestSuccess edits this row,
     * so it must be set before httpLike is called.
     */
    int position1 = -1;

    public TimePart1Adapter(List<Cilp1Bean> list, Context context, String name, String code, String headImg, boolean isShow,
                            List<String> list1, String minA, String maxA, boolean isTipOther, int limTime, int likeLimTime, boolean iff) {
        // The session token and login flag are cached here once, but the click handlers and
        // httpLike read them again from the preferences each time.
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        this.maxA = maxA;
        this.minA = minA;
        this.code = code;
        this.headImg = headImg;
        this.name = name;
        this.list = list;
        this.context = context;
        // Stored as IsByCrash; it decides whether the whole tip area (ll) of every row is shown.
        this.IsByCrash = isShow;
        this.list1 = list1;
        this.isTipOther = isTipOther;
        this.limTime = limTime;
        this.likeLimTime = likeLimTime;
        this.iff = iff;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold viewHold;
        if (convertView == null) {
            viewHold = new ViewHold();
            // A new row is inflated only when there is no recycled view; its child lookups are
            // cached in a ViewHold tag so reused rows skip findViewById.
            convertView = View.inflate(context, R.layout.item_my_video3, null);
            viewHold.iv_img = (CustomRoundAngleImageView) convertView.findViewById(R.id.iv_img);
            viewHold.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHold.tv_play_num = (TextView) convertView.findViewById(R.id.tv_play_num);
            viewHold.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
            viewHold.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
            viewHold.tv_award = (TextView) convertView.findViewById(R.id.tv_award);
            viewHold.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            viewHold.ll_award = (LinearLayout) convertView.findViewById(R.id.ll_award);
            viewHold.iv_img1 = (CustomRoundAngleImageView) convertView.findViewById(R.id.iv_img1);
            convertView.setTag(viewHold);

        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // A clip with an empty video id is drawn with the adapter's head image and name instead of
        // the clip's cover and title.
        if (TextUtils.isEmpty(list.get(position).getVideoVid())) {
            if (!TextUtils.isEmpty(headImg)) {
                viewHold.iv_img1.setVisibility(View.VISIBLE);
                // With a head image, the sharp image wraps its width and sits at the end over the
                // blurred full-size backdrop in iv_img1.
                final ViewGroup.LayoutParams params = viewHold.iv_img.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                viewHold.iv_img.setLayoutParams(params);
                viewHold.iv_img.setScaleType(ImageView.ScaleType.FIT_END);
                // returnBitMap blocks on the network, so it runs on a worker thread; the blurred
                // result is posted back because views may only be changed on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bmp = returnBitMap(headImg);
                        // A bad URL, a network error or undecodable data all give null, and then
                        // the backdrop is left as it is.
                        if (bmp == null) {
                            return;
                        }
                        viewHold.iv_img1.post(new Runnable() {
                            @Override
                            public void run() {
                                // Blur radius is 20.
                                final Bitmap bitmap = ImageFilter.blurBitmap(context, bmp, 20f);
                                viewHold.iv_img1.setImageBitmap(bitmap);
                            }
                        });
                    }
                }).start();
            } else {
                // Without a head image the backdrop is hidden and the placeholder fills the cell,
                // centred and unscaled.
                viewHold.iv_img1.setVisibility(View.GONE);
                final ViewGroup.LayoutParams params = viewHold.iv_img.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                viewHold.iv_img.setLayoutParams(params);
                viewHold.iv_img.setScaleType(ImageView.ScaleType.CENTER);
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.moren_bg_video).diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide still loads headImg here even when it is empty, so the placeholder shows in
            // that case.
            Glide.with(context).load(headImg).apply(options).into(viewHold.iv_img);
            viewHold.tv_title.setText(name);
        } else {
            viewHold.iv_img1.setVisibility(View.GONE);
            final ViewGroup.LayoutParams params = viewHold.iv_img.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHold.iv_img.setLayoutParams(params);
            // Clip covers are cropped to fill the cell.
            viewHold.iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bu_bg_img).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(list.get(position).getVideoCover()).apply(options).into(viewHold.iv_img);
            viewHold.tv_title.setText(list.get(position).getVideoTitle());
        }
        String num = list.get(position).getNumOfLike() + "";
        viewHold.tv_play_num.setText(" " + ConversionHelper.trimZero(fmtMicrometer(num)));
        // The tip amount goes through BigDecimal so stripTrailingZeros and toPlainString give a
        // plain decimal, e.g. 12.500 becomes "12.5", which fmtMicrometer then formats as "12.50".
        BigDecimal as = new BigDecimal(list.get(position).getAmountOfTip() + "");
        viewHold.tv_reply_num.setText(" " + ConversionHelper.trimZero(fmtMicrometer(as.stripTrailingZeros().toPlainString() + "")));
        // The icon reflects the local liked flag, which the 07004 branch in httpRequestSuccess may
        // have flipped.
        if (list.get(position).isLiked()) {
            viewHold.iv_zan.setImageResource(R.drawable.zanico);
        } else {
            viewHold.iv_zan.setImageResource(R.drawable.zan_st);
        }
        viewHold.iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    if (likeLimTime != 0) {
                        position1 = position;
                        // The type sent is "1" when the clip is already liked and "0" when it is
                        // not.
                        if (list.get(position).isLiked()) {
                            httpLike(list.get(position).getClipId(), list.get(position).getSlotId(), "1");
                        } else {
                            httpLike(list.get(position).getClipId(), list.get(position).getSlotId(), "0");
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.sorry_like_num), Toast.LENGTH_LONG).show();
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });
        // The tip area shows only when IsByCrash is true, and its award button only when
        // isTipOther is also true.
        if (IsByCrash) {
            viewHold.ll.setVisibility(View.VISIBLE);
            if (isTipOther) {
                viewHold.ll_award.setVisibility(View.VISIBLE);
            } else {
                viewHold.ll_award.setVisibility(View.GONE);
            }
        } else {
            viewHold.ll.setVisibility(View.GONE);
        }

        viewHold.tv_award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    // The award button opens the reward dialog with the amount list passed to the
                    // constructor, but only while limTime is above zero.
                    if (limTime > 0) {
                        new RewardDialog(context, list1, list.get(position).getClipId() + "", list.get(position).getSlotId() + "", name, headImg, maxA + "", minA + "", iff, false).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.amount_no), Toast.LENGTH_LONG).show();
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });

        viewHold.tv_reply_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    // The tip total opens the same dialog but builds its amounts from the
                    // comma-separated "listA" preference; an empty preference yields a one-element
                    // list holding an empty string.
                    String str = mySharedPreferences.getString("listA", "");
                    String[] amountArray = str.split(",");
                    List<String> amounts = Arrays.asList(amountArray);
                    if (limTime > 0) {
                        new RewardDialog(context, amounts, list.get(position).getClipId() + "", list.get(position).getSlotId() + "", name, headImg, maxA + "", minA + "", iff, false).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.amount_no), Toast.LENGTH_LONG).show();
                    }

                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });
        return convertView;
    }

    /**
     * 点赞
     *
     * @param clipId
     * @param slotId
     * @param type
     */
    private void httpLike(String clipId, String slotId, String type) {
        // The body carries the clip id, slot id and toggle type, posted to a URL built from the
        // session token read at call time.
        Map<Object, Object> likeMap = new HashMap<>();
        likeMap.put("clipId", clipId);
        likeMap.put("slotId", slotId);
        likeMap.put("type", type);
        String likeUrl = WebSite.getThumbsUp1(mySharedPreferences.getString("sessionToken", ""));
        // The context is cast to Activity, so this adapter must be built with an Activity context
        // or the cast throws ClassCastException.
        WebHelper.post(null, (Activity) context, this, likeMap, likeUrl, GET_LIKE);
    }

    /**
     * 时间戳转换成字符窜
     */
    public static String stampToDate(String s) {
        String res;
        // The pattern uses the device's default time zone; for example "0" gives "1970-01-01
        // 00:00:00" only when that zone is UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // s must hold a whole number of epoch milliseconds; other text throws
        // NumberFormatException.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Downloads and decodes an image synchronously and returns null on any failure; it must not
     * run on the main thread, where Android rejects network access.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;

        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (myFileUrl == null) {
            return null;
        }

        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);

        } catch (IOException e) {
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

    //用于获取当前语言
    public String getCurrentLanguage() {
        // A stored "language" value wins; with none, the country code of the current locale is
        // returned, such as "US".
        SharedPreferences sharedPreferences = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            return UIUtils.getResources().getConfiguration().locale.getCountry();
        }
    }


    /**
     * Holds the child views of one row so a recycled row can be rebound without looking them up
     * again.
     */
    class ViewHold {
        CustomRoundAngleImageView iv_img, iv_img1;
        TextView tv_title;
        TextView tv_play_num;
        TextView tv_reply_num, tv_award;
        ImageView iv_zan;
        LinearLayout ll, ll_award;
    }

    //千分位
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // indexOf must be above zero, so text starting with "." takes the whole-number pattern.
        if (text.indexOf(".") > 0) {
            // A trailing point, as in "12.", gives zero decimals, so the result is "12".
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
                // One fraction digit is padded to two, so "1234.5" becomes "1,234.50".
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (text.length() - text.indexOf(".") - 1 == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                // Five or more digits are cut to five, so "0.1234567" becomes "0.12346" under
                // DecimalFormat's default half-even rounding.
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            // Text that does not parse is shown as zero, for example "0" with the whole-number
            // pattern.
            number = 0.0;
        }
        return df.format(number);
    }

    @Override
    public void httpRequestSuccess(JSONObject jSONObject, Map<Object, Object> map, String tag) {
        if (GET_LIKE.equals(tag)) {
            // "00000" marks success; the returned liked flag then chooses which events go to other
            // screens, and the list here is not touched.
            if (jSONObject.optString("retCode").equals("00000")) {
                try {
                    // After a like, PostZanBean and RemardBean are posted; after an unlike,
                    // RemardBean and PostZanCancelBean.
                    if (jSONObject.getBoolean("liked")) {
                        "0".equals(jSONObject.getString("surplusLikeNum"));
                        EventBus.getDefault().post(new PostZanBean());
                        EventBus.getDefault().post(new RemardBean());
                    } else {
                        EventBus.getDefault().post(new RemardBean());
                        EventBus.getDefault().post(new PostZanCancelBean());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if ("07004".equals(jSONObject.optString("retCode"))) {
                if (list.get(position1).isLiked()) {
                    list.get(position1).setLiked(false);
                    list.get(position1).setNumOfLike(list.get(position1).getNumOfLike() - 1);
                } else {
                    list.get(position1).setNumOfLike(list.get(position1).getNumOfLike() + 1);
                    list.get(position1).setLiked(true);
                }
                // Redraws the rows so the icon and count match the edited record.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

}

/*
 * Shows an offer to open a red envelope from a live session, then hands off to another dialog once
 * the open request gets its answer. The constructor switches the app locale first, so the layout
 * inflated in onCreate uses the chosen language. onCreate sets the background and portrait and
 * sends the summary request at once. A tap on tv_qiong sends the open request. Both answers come
 * back through httpRequestSuccess, told apart by tag: the summary answer fills the sender header
 * and the optional limits block, and the open answer replaces this dialog with LiveOpenAwardDialog
 * or LiveRedFinishDialog.
 */
package com.zenmemex.hdm.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.bean.SendRedLiveBean;
import com.zenmemex.hdm.bean.SendRedOpenBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ZoomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Gets network answers through HttpRequestListener, because both requests pass this dialog as the
 * listener to WebHelper.post.
 */
public class LiveRedDialog extends Dialog implements HttpRequestListener {
    /**
     * The "user" preference file, read only for sessionToken when building request URLs.
     */
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;
    private SharedPreferences sharedPreferences;
    private Context context;
    private ImageView iv_head;
    private ImageView iv_close;
    private LinearLayout ll;
    private RelativeLayout ll_open_red;
    private RelativeLayout rl_get_info;
    private RelativeLayout rl;
    private Button exitButton;
    private ImageView iv;
    private List<String> list = new ArrayList<>();
    private int i = -1;
    private TextView tv_name;
    private TextView tv_area;
    private TextView tv_remark;
    private TextView tv_time;
    private TextView tv_point;
    private ZoomTextView tv_qiong;
    private TextView tv_red_details;
    /**
     * Starts empty so the 13007 branch still passes a non-null name to LiveRedFinishDialog, which
     * calls length() on it, when the summary answer has not arrived yet.
     */
    private String userName = "";
    private String userPortrait;
    private String name;
    private String allName = "";
    /**
     * The two tags route answers in httpRequestSuccess, so the open branch and the summary branch
     * never share handling.
     */
    private static final String GET_OPEN_RED_TAG = "get_red_tag";
    private static final String GET_OPEN_RED_SIMPLE_TAG = "get_red_simple_tag";
    /**
     * Stays null when the shorter constructor is used; httpOpenRed then leaves liveId out of the
     * request.
     */
    private String liveId;
    private boolean isFinish;
    private String redEnvelopeId;
    private String type;
    /**
     * Set by chooseLanguage. Either the stored language code or the locale's country;
     * getClickableSpanLogin uses it to pick the length of the clickable tail.
     */
    private String currentLanguage;
    private String url;

    /**
     * chooseLanguage runs here, before onCreate calls setContentView, so every string and layout
     * resolves under the chosen locale.
     */
    public LiveRedDialog(Context context, String liveId, String redEnvelopeId, boolean isFinish, String type, String url) {
        super(context, R.style.MyDialog2);
        this.context = context;
        this.liveId = liveId;
        this.isFinish = isFinish;
        this.redEnvelopeId = redEnvelopeId;
        this.type = type;
        mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        this.url = url;
        chooseLanguage();
    }

    /**
     * Same as the other constructor but with no live id, so liveId stays null.
     */
    public LiveRedDialog(Context context, String redEnvelopeId, boolean isFinish, String type, String url) {
        super(context, R.style.MyDialog2);
        this.context = context;
        this.redEnvelopeId = redEnvelopeId;
        this.isFinish = isFinish;
        this.type = type;
        mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        this.url = url;
        chooseLanguage();
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> map, String tag) {
        // Answer to the open request. The new dialog is shown before this one is dismissed, and
        // SendRedLiveBean is posted in both handled codes. Any other code leaves this dialog open
        // and does nothing.
        if (GET_OPEN_RED_TAG.equals(tag)) {
            if (result.optString("retCode").equals("00000")) {
                LiveOpenAwardDialog liveOpenAwardDialog = new LiveOpenAwardDialog(context, redEnvelopeId, true, false);
                liveOpenAwardDialog.show();
                EventBus.getDefault().post(new SendRedLiveBean());
                dismiss();
            } else if (result.optString("retCode").equals("13007")) {
                LiveRedFinishDialog liveRedFinishDialog = new LiveRedFinishDialog(context, liveId, redEnvelopeId, userName, userPortrait);
                liveRedFinishDialog.show();
                EventBus.getDefault().post(new SendRedLiveBean());
                dismiss();

            }
        } else if (GET_OPEN_RED_SIMPLE_TAG.equals(tag)) {
            if (result.optString("retCode").equals("00000")) {
                try {
                    // The limits block is hidden only when all three checks pass: the point amount
                    // reads as 0, the registration end time is absent or reads as the text "null",
                    // and the area list is missing or has length 0 or 25. getJSONArray throws when
                    // areaCode is not an array, and the catch below handles that.
                    if (result.optDouble("limitPointAmount4String") == 0 && (result.opt("limitRegistrationEndTime") == null || !result.has("limitRegistrationEndTime") ||
                            result.optString("limitRegistrationEndTime").equals("null")) &&
                            (result.opt("areaCode") == null || result.getJSONArray("areaCode").length() == 0 || result.getJSONArray("areaCode").length() == 25)) {
                        rl_get_info.setVisibility(View.GONE);
                    } else {
                        rl_get_info.setVisibility(View.VISIBLE);
                        // Each limit line is shown on its own, so a block with only a time limit
                        // shows just tv_time.
                        if (result.optDouble("limitPointAmount4String") == 0) {
                            tv_point.setVisibility(View.GONE);
                        } else {
                            tv_point.setVisibility(View.VISIBLE);
                            tv_point.setText(context.getString(R.string.hdk_point) + String.format(context.getString(R.string.point_than), ConversionHelper.trimZero(result.optString("limitPointAmount4String"))));
                        }
                        if (result.opt("limitRegistrationEndTime") == null || !result.has("limitRegistrationEndTime") ||
                                result.optString("limitRegistrationEndTime").equals("null")) {
                            tv_time.setVisibility(View.GONE);
                        } else {
                            tv_time.setVisibility(View.VISIBLE);
                            // Both times are millisecond epoch stamps turned into "yyyy.MM.dd"
                            // text. A missing start time reads as 0 through optLong, which gives
                            // the epoch date.
                            tv_time.setText(context.getString(R.string.registered) + stampToDate1((result.optLong("limitRegistrationStartTime"))) + "-"
                                    + stampToDate1((result.optLong("limitRegistrationEndTime"))));
                        }
                        Resources resources = context.getResources();
                        // Codes and names are paired by index. selectCountry must be at least as
                        // long as countrycode, or the loop throws and the catch skips the rest of
                        // the limits block.
                        String[] countryCodes = resources.getStringArray(R.array.countrycode);
                        String[] country = resources.getStringArray(R.array.selectCountry);
                        List<CountryBean> countryBeanList = new ArrayList<>();
                        for (int i = 0; i < countryCodes.length; i++) {
                            CountryBean countryBean = new CountryBean();
                            countryBean.setCountryName(country[i]);
                            countryBean.setCountryCode(countryCodes[i]);
                            countryBeanList.add(countryBean);
                        }
                        // Uses the same area test as the outer condition, so the area line is
                        // hidden whenever the list is empty or has length 25.
                        if (result.opt("areaCode") == null || result.getJSONArray("areaCode").length() == 0 || result.getJSONArray("areaCode").length() == 25) {
                            tv_area.setVisibility(View.GONE);

                        } else {
                            tv_area.setVisibility(View.VISIBLE);
                            if (result.getJSONArray("areaCode").length() == 25) {
                                tv_area.setText(context.getString(R.string.areas) + context.getString(R.string.all_text));
                            } else if (result.getJSONArray("areaCode").length() == 1) {
                                // No break, so when several entries share the code the last one's
                                // name wins. If none match, tv_area keeps the text from the
                                // layout.
                                for (int i = 0; i < countryBeanList.size(); i++) {
                                    if (countryBeanList.get(i).getCountryCode().equals(result.getJSONArray("areaCode").get(0).toString())) {
                                        tv_area.setText(context.getString(R.string.areas) + countryBeanList.get(i).getCountryName());
                                    }
                                }
                            } else {
                                // name holds only the first code's country. allName below holds
                                // every match, joined with "、" in the order of the string array,
                                // not the order of the response. For example, codes [B, A], where
                                // A comes first in the array, give name = B and allName = "A、B".
                                name = "";
                                for (int i = 0; i < countryBeanList.size(); i++) {
                                    if (countryBeanList.get(i).getCountryCode().equals(result.getJSONArray("areaCode").get(0).toString())) {
                                        name = countryBeanList.get(i).getCountryName();
                                    }
                                }
                                allName = "";
                                for (int i = 0; i < countryBeanList.size(); i++) {
                                    for (int j = 0; j < result.getJSONArray("areaCode").length(); j++) {
                                        if (countryBeanList.get(i).getCountryCode().equals(result.getJSONArray("areaCode").get(j).toString())) {
                                            if (TextUtils.isEmpty(allName)) {
                                                allName = allName + countryBeanList.get(i).getCountryName();
                                            } else {
                                                allName = allName + "、" + countryBeanList.get(i).getCountryName();
                                            }
                                        }
                                    }
                                }
                                // The text is the area label, the first country, a space, then
                                // details1. getClickableSpanLogin turns the tail of that text into
                                // a link that opens the full allName list.
                                SpannableString span = getClickableSpanLogin(context, currentLanguage, context.getString(R.string.areas)
                                        + name + " " + context.getString(R.string.details1), allName);
                                tv_area.setText(span);
                                // LinkMovementMethod is what delivers taps to the ClickableSpan.
                                // The transparent highlight removes the tint a pressed link would
                                // otherwise get.
                                tv_area.setMovementMethod(LinkMovementMethod.getInstance());
                                tv_area.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These run after the try block, so the header (name, portrait, comment) is still
                // filled when the limits section throws part way. userName and userPortrait are
                // read later by the 13007 branch, so the finish dialog gets them only if this
                // response arrived before the open response; otherwise the name stays blank.
                userName = result.optString("userName");
                userPortrait = result.optString("userPortrait");
                // This portrait from the response replaces the cached one that onCreate loaded
                // from headPortraitGesture.
                RequestOptions options2 = new RequestOptions().circleCrop().placeholder(R.drawable.icon_user_setting_default_big).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(result.optString("userPortrait")).apply(options2).into(iv_head);
                // Names longer than 6 characters are cut to 6 plus "...". For example, "Alexander"
                // becomes "Alexan...".
                if (result.optString("userName").length() > 6) {
                    tv_name.setText(String.format(context.getString(R.string.red_who), result.optString("userName").substring(0, 6) + "..."));
                } else {
                    tv_name.setText(String.format(context.getString(R.string.red_who), result.optString("userName")));
                }
                tv_remark.setText(result.optString("comment"));
            }
        }
    }


    @Override
    public void httpRequestFail(VolleyError volleyError, String s) {

    }

    public interface ExitListener {
        void onExit();
    }

    /**
     * Maps the stored code to a locale: CN gives simplified Chinese, TW, HK or MO give traditional
     * Chinese, and any other non-empty code gives English. With nothing stored, the device default
     * is used and currentLanguage becomes its country, e.g. "US". It changes the process default
     * Locale and the context's resources, so the effect reaches beyond this dialog.
     */
    public void chooseLanguage() {
        sharedPreferences = context.getSharedPreferences("languageSelect", Activity.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (!"".equals(language)) {
            currentLanguage = language;
            if (("CN").equals(language)) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else {
                if (("TW").equals(language) || ("HK").equals(language) || ("MO").equals(language)) {
                    config.locale = Locale.TRADITIONAL_CHINESE;
                } else {
                    config.locale = Locale.ENGLISH;
                }
            }
        } else {
            config.locale = Locale.getDefault();
            currentLanguage = config.locale.getCountry();
        }
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(config.locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            context.createConfigurationContext(config);
        }
        Locale.setDefault(config.locale);
        // updateConfiguration on the context's own resources is what makes the later getString
        // calls return text in the chosen language.
        context.getResources().updateConfiguration(config, dm);
    }

    /**
     * Marks the last 4 characters of name (for CN, TW, HK, MO) or the last 6 (for any other
     * language) as a link with the af4sss color, so these counts must match the length of details1
     * in each language. For example, a 20-character text in English gets the span from 14 to 20. A
     * text shorter than the count makes setSpan throw, which the caller's catch handles.
     */
    public SpannableString getClickableSpanLogin(Context context, String currentLanguage, String name, String allName) {
        SpannableString span = new SpannableString(name);
        // Uses the currentLanguage parameter, which hides the field of the same name. Clicks call
        // getDialog with allName.
        if ("CN".equals(currentLanguage) || ("TW").equals(currentLanguage) || ("HK").equals(currentLanguage) || ("MO").equals(currentLanguage)) {
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }

                @Override
                public void onClick(View widget) {
                    getDialog(allName);
                }
            }, name.length() - 4, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(context.getResources().
                            getColor(R.color.af4sss)), name.length() - 4,
                    name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                }

                @Override
                public void onClick(View widget) {
                    getDialog(allName);
                }
            }, name.length() - 6, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(context.getResources().
                            getColor(R.color.af4sss)), name.length() - 6,
                    name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return span;
    }

    /**
     * Shows the full area list with one confirm button that dismisses it. The cancelable flag is
     * set before show(), which builds the dialog that is displayed, so back presses do not close
     * it.
     */
    private void getDialog(String allName) {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(context)
                .setMessage(allName).setNegativeButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                    }
                });
        localBuilder.create();
        localBuilder.setCancelable(false);
        localBuilder.show();
    }

    /**
     * Formats a millisecond epoch stamp in the default time zone. For example, 86400000 gives
     * "1970.01.02" in a UTC zone. A new SimpleDateFormat is made on each call.
     */
    public static String stampToDate1(long s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(s);
        res = simpleDateFormat.format(date);
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_red_dialog);

        // The cached portrait fills the header at once and stays until the summary answer loads
        // the sender's own portrait.
        headPortraitGesture = context.getSharedPreferences("headPortraitGesture", Activity.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        String headPortrait = headPortraitGesture.getString("headPortraitGesture", "");

        ll_open_red = (RelativeLayout) findViewById(R.id.ll_open_red);
        tv_qiong = (ZoomTextView) findViewById(R.id.tv_qiong);
        tv_red_details = (TextView) findViewById(R.id.tv_red_details);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_point = (TextView) findViewById(R.id.tv_point);
        rl_get_info = (RelativeLayout) findViewById(R.id.rl_get_info);


        // rl points at the same view as rl_get_info.
        rl = (RelativeLayout) findViewById(R.id.rl_get_info);
        // Type "2" picks the vip background. Every other value, null included, picks the plain
        // one.
        if ("2".equals(type)) {
            ll_open_red.setBackgroundResource(R.drawable.redbag_popup_live_vip);
        } else {
            ll_open_red.setBackgroundResource(R.drawable.redbag_popup_live);
        }

        // Text size 26 when the current language maps to the en_US tag, otherwise 38.
        if ("en_US".equals(ZenmemexApplication.getLanguageTags(getCurrentLanguage()))) {
            tv_qiong.setTextSize(26f);
        } else {
            tv_qiong.setTextSize(38f);
        }


        //Scaling text view
        tv_qiong.setZoom(true);

        RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.icon_user_setting_default_big).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(headPortrait).apply(options).into(iv_head);
        // Closing posts SendRedOpenBean before dismissing. The 13007 and success paths post
        // SendRedLiveBean instead.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SendRedOpenBean());
                dismiss();
            }
        });
        // Loads a background bitmap from url. The type's drawable serves as placeholder and as the
        // fallback on error. When the bitmap arrives it becomes the background and the height is
        // fixed at 440dp.
        if ("2".equals(type)) {
            Glide.with(context).asBitmap().load(url).apply(new RequestOptions().placeholder(R.drawable.redbag_popup_live_vip).
                    error(R.drawable.redbag_popup_live_vip))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            ll_open_red.setBackground(drawable);
                            ViewGroup.LayoutParams para = ll_open_red.getLayoutParams();
                            para.height = dip2px(context, 440f);
                            ll_open_red.setLayoutParams(para);
                        }
                    });
        } else {
            Glide.with(context).asBitmap().load(url).apply(new RequestOptions().placeholder(R.drawable.redbag_popup_live).
                    error(R.drawable.redbag_popup_live))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            ll_open_red.setBackground(drawable);
                            ViewGroup.LayoutParams para = ll_open_red.getLayoutParams();
                            para.height = para.height = dip2px(context, 440f);
                            ll_open_red.setLayoutParams(para);
                        }
                    });
        }
        // Each tap sends a new open request.
        tv_qiong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpOpenRed(context);
            }
        });
        // The summary request goes out while the dialog is being created. Its answer fills the
        // header and the limits block, and also stores userName and userPortrait for the 13007
        // branch.
        httpRedInfo(context);

    }

    /**
     * applyDimension multiplies by the screen density and the cast truncates. For example, 440dp
     * at density 2.75 gives 1210 px.
     */
    private int dip2px(Context context, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }


    //Fetch red envelope summary information
    private void httpRedInfo(Context context) {
        Map<Object, Object> param = new HashMap<>();
        param.put("redRnvelopeId", redEnvelopeId);
        // The context must be an Activity or the cast throws. With no token stored, "1" is sent.
        // The answer comes back through httpRequestSuccess with GET_OPEN_RED_SIMPLE_TAG.
        WebHelper.post(null, (Activity) context, LiveRedDialog.this, param, WebSite.getRedEnvelopeSimple(mySharedPreferences.getString("sessionToken", "1")), GET_OPEN_RED_SIMPLE_TAG);
    }

    private void httpOpenRed(Context context) {
        Map<Object, Object> param = new HashMap<>();
        // liveId is added only when non-empty, so the shorter constructor sends only
        // redEnvelopeId.
        if (!TextUtils.isEmpty(liveId)) {
            param.put("liveId", liveId);
        }
        param.put("redEnvelopeId", redEnvelopeId);
        WebHelper.post(null, (Activity) context, LiveRedDialog.this, param, WebSite.openRedEnvelope(mySharedPreferences.getString("sessionToken", "1")), GET_OPEN_RED_TAG);
    }

    /**
     * Same rule as chooseLanguage but without changing the locale: the stored code, or else the
     * country of the current configuration locale.
     */
    public String getCurrentLanguage() {
        sharedPreferences = context.getSharedPreferences("languageSelect", Activity.MODE_PRIVATE);
        String language = sharedPreferences.getString("language", "");
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        if (!"".equals(language)) {
            return language;
        } else {
            return config.locale.getCountry();
        }
    }
}

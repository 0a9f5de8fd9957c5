/*
 * Shows the result of opening a red envelope. onCreate binds the views, sets a first visibility
 * state from isGot, loads a cached portrait, and posts a request for the envelope's record tagged
 * GET_RED_INFO_TAG. When the response arrives, httpRequestSuccess rebuilds the list (best-luck
 * records first, then normal ones), picks the visibility of the amount views, fills the opened
 * counts, and sets the adapter, portrait, name and comment. fmtMicrometer formats numeric strings
 * with thousands grouping and a decimal count based on the input. The constructor's context must
 * be an Activity, because the request casts it.
 */
package com.zenmemex.hdm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.LiveOpenAwardAdapter;
import com.zenmemex.hdm.bean.LiveOpenAwardBean;
import com.zenmemex.hdm.bean.SendRedOpenBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveOpenAwardDialog extends Dialog implements HttpRequestListener {
    private ImageView iv_close;//关闭
    private ImageView iv;
    private Button exitButton;//退出按钮
    private Context context;
    private int i = -1;
    private ListView lv_list;
    private List<LiveOpenAwardBean> list = new ArrayList<>();
    private LinearLayout ll;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_qiong;
    private TextView tv_red_details;
    private TextView tv_red_go;
    private TextView tv_remark;
    /**
     * Sent to the server under the key "redRnvelopeId" in httpGetRedInfo.
     */
    private String redEnvelopeId;
    /**
     * Only decides the layout shown before the response; httpRequestSuccess sets the same views
     * again from server data.
     */
    private boolean isGot = false;
    private TextView tv_get_account;
    private TextView tv_get_num;
    private TextView tv_get_remark;
    private TextView tv_get_util;
    private LinearLayout ll_get_account;
    private static final String GET_RED_INFO_TAG = "get_red_info_tag";
    /**
     * When the server amount is "0", a true value hides tv_red_go and leaves ll_get_account
     * invisible but still taking up space.
     */
    private boolean isMysafe;
    private SharedPreferences headPortraitGesture;
    private SharedPreferences.Editor headPortraitGestureEdit;

    public LiveOpenAwardDialog(Context context, String redEnvelopeId, boolean isGot, boolean isMysafe) {
        super(context, R.style.MyDialog2);
        this.context = context;
        this.redEnvelopeId = redEnvelopeId;
        this.isGot = isGot;
        this.isMysafe = isMysafe;
        // The two final fields declared further down must be assigned in this constructor; the
        // "user" preferences supply the sessionToken used by httpGetRedInfo.
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
    }

    @Override
    public void httpRequestSuccess(JSONObject webJson, Map<Object, Object> params, String tag) {
        // tag is the one passed to WebHelper.post, so any other response is ignored.
        if (GET_RED_INFO_TAG.equals(tag)) {
            try {
                // Clearing first means a repeated response replaces the list instead of appending
                // duplicates.
                list.clear();
                //运气王
                JSONArray jsonArray = webJson.getJSONArray("bestLuckRedEnvelopeRecord");
                for (int i = 0; i < jsonArray.length(); i++) {
                    //取得JSON数组中的每一个元素
                    JSONObject goods = jsonArray.getJSONObject(i);
                    // Each element is turned back into a JSON string and parsed by Gson into a
                    // bean.
                    LiveOpenAwardBean liveOpenAwardBean = new Gson().fromJson(goods.toString(), LiveOpenAwardBean.class);
                    // Best-luck entries are flagged and added before the normal ones, so they
                    // always come first in the adapter.
                    liveOpenAwardBean.setBest(true);
                    list.add(liveOpenAwardBean);
                }
                //普通红包
                JSONArray jsonArray1 = webJson.getJSONArray("redEnvelopeRecord");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    //取得JSON数组中的每一个元素
                    JSONObject goods = jsonArray1.getJSONObject(i);
                    LiveOpenAwardBean liveOpenAwardBean = new Gson().fromJson(goods.toString(), LiveOpenAwardBean.class);
                    liveOpenAwardBean.setBest(false);
                    list.add(liveOpenAwardBean);
                }
                if (list.size() == 0) {
                    //没有领取到红包
                    ll_get_account.setVisibility(View.INVISIBLE);
                    tv_get_account.setVisibility(View.GONE);
                    tv_red_go.setVisibility(View.GONE);
                } else {
                    // Only an exact "0" after trimZero counts as nothing received; any other
                    // string, including an empty one, takes the success branch.
                    String amount = ConversionHelper.trimZero(webJson.optString("amount4String"));
                    if ("0".equals(amount)) {
                        tv_red_go.setVisibility(View.VISIBLE);
                        tv_get_account.setVisibility(View.GONE);
                        //领取到红包  未领取成功
                        ll_get_account.setVisibility(View.INVISIBLE);
                        tv_get_remark.setVisibility(View.INVISIBLE);
                        tv_get_util.setVisibility(View.INVISIBLE);
                        // This overrides the tv_red_go visibility set at the start of the branch:
                        // if isMysafe is true, tv_red_go is GONE and ll_get_account stays
                        // INVISIBLE; if false, tv_red_go is VISIBLE and ll_get_account is GONE.
                        if (isMysafe) {
                            tv_red_go.setVisibility(View.GONE);
                        } else {
                            tv_red_go.setVisibility(View.VISIBLE);
                            ll_get_account.setVisibility(View.GONE);
                        }
                    } else {
                        //领取到红包  领取成功
                        tv_get_remark.setVisibility(View.VISIBLE);
                        tv_get_util.setVisibility(View.VISIBLE);
                        ll_get_account.setVisibility(View.VISIBLE);
                        tv_red_go.setVisibility(View.GONE);
                        // For example, amount "1234.5" is formatted by fmtMicrometer as "1,234.50"
                        // and then passed through trimZero.
                        tv_get_account.setText(ConversionHelper.trimZero(fmtMicrometer(amount)));
                        tv_get_account.setVisibility(View.VISIBLE);
                    }
                }
                //数量
                if (webJson.optBoolean("sender")) {
                    // A missing field becomes "" from optString, which fmtMicrometer turns into
                    // "0", so an absent currentNum shows as "0/…".
                    tv_get_num.setText(String.format(context.getString(R.string.opened_num)
                            , ConversionHelper.trimZero(fmtMicrometer((webJson.optString("currentNum")))) + "/" + ConversionHelper.trimZero(fmtMicrometer((webJson.optString("totalNum"))))
                            , ConversionHelper.trimZero(fmtMicrometer((webJson.optString("currentAmount4String")))) + "/" + ConversionHelper.trimZero(fmtMicrometer((webJson.optString("totalAmount4String"))))));
                } else {
                    tv_get_num.setText(String.format(context.getString(R.string.opened_num1)
                            , ConversionHelper.trimZero(fmtMicrometer((webJson.optString("currentNum")))) + "/" + ConversionHelper.trimZero(fmtMicrometer((webJson.optString("totalNum"))))));
                }
                LiveOpenAwardAdapter liveOpenAwardAdapter = new LiveOpenAwardAdapter(context, list);
                lv_list.setAdapter(liveOpenAwardAdapter);
                RequestOptions options = new RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.icon_user_setting_default_big)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);//缓存
                // Replaces the cached portrait loaded in onCreate with the server's one, using the
                // same circle crop and placeholder.
                Glide.with(context).load(webJson.optString("userPortrait")).apply(options).into(iv_head);
                // Names longer than six characters are cut to the first six plus "...", so an
                // eight-character name shows six characters and the ellipsis.
                if (webJson.optString("userName").length() > 6) {
                    tv_name.setText(String.format(context.getString(R.string.red_who), webJson.optString("userName").substring(0, 6) + "..."));
                } else {
                    tv_name.setText(String.format(context.getString(R.string.red_who), webJson.optString("userName")));
                }
                tv_remark.setText(webJson.optString("comment"));
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The number of characters after the first dot picks the pattern: 0 gives none, 1 or 2 give
     * two decimals, 3 and 4 keep their count, and 5 or more give five. For example, "12.345"
     * formats as "12.345", and "1000.5" as "1,000.50". A string that does not start with a dot but
     * has none uses the integer pattern. Text that Double.parseDouble rejects formats as 0.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        //小数位数
        if (text.indexOf(".") > 0) {
            int length = text.length() - text.indexOf(".") - 1;
            if (length == 0) {
                df = new DecimalFormat("###,##0");
            } else if (length == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (length == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (length == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (length == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    /**
     * Only logs the error; the views keep the state set in onCreate.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        Log.e("tag++", error.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置Dialog的布局
        setContentView(R.layout.live_red_award_dialog);
        //设置点击外部是否可以隐藏Dialog
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Holds a saved portrait under the key "headPortraitGesture", shown until the server's
        // portrait replaces it.
        headPortraitGesture = context.getSharedPreferences("headPortraitGesture",
                Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
        String headImg = headPortraitGesture.getString("headPortraitGesture", "");
        // Every view the response handler writes to is bound here, before the request at the end
        // of onCreate is sent.
        tv_get_account = findViewById(R.id.tv_get_account);
        tv_get_num = findViewById(R.id.tv_get_num);
        tv_get_remark = findViewById(R.id.tv_get_remark);
        tv_get_util = findViewById(R.id.tv_get_util);
        lv_list = findViewById(R.id.lv_list);
        iv_close = findViewById(R.id.iv_close);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        ll_get_account = findViewById(R.id.ll_get_account);
        tv_red_go = findViewById(R.id.tv_red_go);
        tv_remark = findViewById(R.id.tv_remark);
        // isGot only sets this first state; the response repeats the same choice using the server
        // amount.
        if (isGot) {
            //领取到红包  可能领取失败
            tv_get_remark.setVisibility(View.VISIBLE);
            tv_get_util.setVisibility(View.VISIBLE);
            ll_get_account.setVisibility(View.VISIBLE);
            tv_red_go.setVisibility(View.GONE);
        } else {
            //未领取到红包
            tv_get_remark.setVisibility(View.INVISIBLE);
            tv_get_util.setVisibility(View.INVISIBLE);
            ll_get_account.setVisibility(View.GONE);
            tv_red_go.setVisibility(View.VISIBLE);
        }
        //头像
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);//缓存
        Glide.with(context).load(headImg).apply(options).into(iv_head);
        //判断关闭
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing posts the event before dismissing; canceling by an outside touch or the
                // back key does not run this listener.
                EventBus.getDefault().post(new SendRedOpenBean());
                dismiss();
            }
        });
        //请求红包信息
        httpGetRedInfo();
    }

    private void httpGetRedInfo() {
        Map<Object, Object> params = new HashMap<>();
        params.put("redRnvelopeId", redEnvelopeId);
        // The cast needs the constructor's context to be an Activity. A missing sessionToken is
        // sent as "1". Passing this together with GET_RED_INFO_TAG sends the reply to
        // httpRequestSuccess, which matches that tag.
        WebHelper.post(null, (Activity) context, this, params, WebSite.getRedEnvelope(mySharedPreferences.getString("sessionToken", "1")), GET_RED_INFO_TAG);
    }


    /**
     * Both final fields are set once in the constructor; mySharedPreferences supplies the session
     * token for every request.
     */
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    private SharedPreferences sharedPreferences;

    /**
     * 获得当前语言
     */
    public String getCurrentLanguage() {
        // A non-empty saved value in "languageSelect" wins. Otherwise the device locale's country
        // code is returned, such as "US".
        sharedPreferences = context.getSharedPreferences("languageSelect",
                Context.MODE_PRIVATE);
        String data = sharedPreferences.getString("language", "");
        if (!"".equals(data)) {
            return data;
        } else {
            return context.getResources().getConfiguration().locale.getCountry();
        }
    }

    public interface ExitListener {
        void onExit();
    }
}

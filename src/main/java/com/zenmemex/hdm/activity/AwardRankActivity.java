/*
 * Shows a ranking list together with the current user's own rank and amount, fetched from the
 * tipRank endpoint. onCreate requests with both start and end time set to 0. A SeachRanks1Bean
 * received on EventBus repeats the request with that event's start and end times. Each successful
 * response clears the shared list, refills it from "ranks" through Gson, and hands it to a single
 * AwardRankAdapter created on first use. fmtMicrometer groups thousands and picks a decimal
 * pattern from the number of digits after the point.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.AwardRankAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.AwardRankBean;
import com.zenmemex.hdm.bean.SeachRanks1Bean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Award rank activity.
 */
public class AwardRankActivity extends BaseActivity implements HttpRequestListener {

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private ImageView leftImage, rightImage;
    private TextView title,tv_no_info;
    private ListView xlv;
    private AwardRankAdapter adapter;
    private final static String POINT_INFO_TAG = "point_info_tag";
    private LinearLayout ll_no_post, ll_my_rank;
    private TextView my_rank_num, my_rank_time;
    /**
     * The adapter holds this list and it is refilled in place, so notifyDataSetChanged is enough
     * to show new rows.
     */
    private ArrayList<AwardRankBean> list = new ArrayList<>();
    private RelativeLayout rl, ll_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState,R.layout.activity_award_rank,View.GONE,""));
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        title = (TextView) findViewById(R.id.title);
        xlv = (ListView) findViewById(R.id.xlv);
        my_rank_time = (TextView) findViewById(R.id.my_rank_time);
        my_rank_num = (TextView) findViewById(R.id.my_rank_num);
        title.setText(getString(R.string.participating_rules_a));
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.searchico);
        ll_my_rank = (LinearLayout) findViewById(R.id.ll_my_rank);
        tv_no_info = (TextView) findViewById(R.id.tv_no_info);
        tv_no_info.setText(getString(R.string.no_award_rank));
        // At start, the own-rank row is shown only for a logged-in user; the response can change
        // its visibility again.
        if(mySharedPreferences.getBoolean("isLogin",false)){
            ll_my_rank.setVisibility(View.VISIBLE);
        }else{
            ll_my_rank.setVisibility(View.GONE);
        }
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        ll_title.setBackgroundColor(getResources().getColor(R.color.f8f8f8f8));
        getDate(0, 0);
    }

    private void getDate(long start, long end) {
        Map<Object, Object> map = new HashMap<>();
        map.put("startTime", start);
        map.put("endTime", end);
        // A logged-in user sends the stored session token. Otherwise the literal "1" is passed to
        // tipRank.
        if(mySharedPreferences.getBoolean("isLogin",false))
            WebHelper.post(null, this, this, map, WebSite.tipRank(mySharedPreferences.getString("sessionToken","")), POINT_INFO_TAG);
        else
            WebHelper.post(null, this, this, map, WebSite.tipRank("1"), POINT_INFO_TAG);
    }


    /**
     * Form micrometer string.
     *
     * @param src the src
     * @return the string
     */
    public static String fmtMicrometer(String src) {

        DecimalFormat df;
        // indexOf greater than 0 needs at least one character before the point, so a string
        // starting with "." falls to the integer pattern.
        if (src.indexOf(".") > 0) {
            // This counts the digits after the point. For example, "12.345" gives 6 - 2 - 1 = 3,
            // which selects "###,##0.000".
            int length = src.length() - src.indexOf(".") - 1;
            switch (length) {
                // A trailing point such as "5." gives length 0 and is formatted with no decimals.
                case 0:
                    df = new DecimalFormat("###,##0");
                    break;
                // One decimal is widened to two, so "1234.5" formats as "1,234.50".
                case 1:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 2:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 3:
                    df = new DecimalFormat("###,##0.000");
                    break;
                case 4:
                    df = new DecimalFormat("###,##0.0000");
                    break;
                // Five or more decimals all use the five-place pattern.
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;
            }

        } else {
            // With no point, the value is a whole number with grouping: "1234567" becomes
            // "1,234,567".
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            // An unparsable string leaves number at 0.0, which is then formatted with the chosen
            // pattern. A null src has already thrown NullPointerException at indexOf.
            number = Double.parseDouble(src);
        } catch (Exception e) {
        }
        return df.format(number);
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }


    @Override
    public void httpRequestSuccess(JSONObject response, java.util.Map<Object, Object> map, String tag) {
        if (POINT_INFO_TAG.equals(tag)) {
            try {
                // The list is cleared before parsing. A JSONException partway through leaves only
                // the rows read so far, which the catch block then shows.
                list.clear();
                JSONArray jsonArray = response.getJSONArray("ranks");
                // A myRankIndex of "0" shows the rank as "100+", "-1" hides the row, and any other
                // value is shown as the rank itself.
                if("0".equals(response.getString("myRankIndex"))){
                    ll_my_rank.setVisibility(View.VISIBLE);
                    my_rank_time.setText(getString(R.string.my_tips_ranking)+" "+"100"+"+");
                }else if ("-1".equals(response.getString("myRankIndex"))){
                    ll_my_rank.setVisibility(View.GONE);
                }else{
                    ll_my_rank.setVisibility(View.VISIBLE);
                    my_rank_time.setText(getString(R.string.my_tips_ranking)+" "+response.getString("myRankIndex"));
                }
                // myAmount goes through getFourDot, then fmtMicrometer, then trimZero in that
                // order, and the g unit string is appended.
                my_rank_num.setText(" "+ConversionHelper.trimZero(fmtMicrometer(ConversionHelper.getFourDot(response.getDouble("myAmount"))))+" "+getString(R.string.g));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    AwardRankBean bean1 = new Gson().fromJson(jsonObject1.toString(), AwardRankBean.class);
                    list.add(bean1);
                }
                // The adapter is created once. Later responses only notify it, because list stays
                // the same object.
                if (adapter == null) {
                    adapter = new AwardRankAdapter(list, this);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty result swaps the list for the ll_no_post view.
                if (list.size() <= 0) {
                    xlv.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                } else {
                    xlv.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * On right click.
     *
     * @param view the view
     */
    public void onRightClick(View view) {
        startActivity(new Intent(this, SeachRanks1Activity.class));
    }

    /**
     * Event.
     *
     * @param seachRanks1Bean the seach ranks 1 bean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SeachRanks1Bean seachRanks1Bean) {
        // A search event re-requests the ranking with that event's time range. The response
        // replaces the current rows.
        getDate(seachRanks1Bean.getStarTime(), seachRanks1Bean.getEndTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

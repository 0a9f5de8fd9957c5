/*
 * Shows the points ranking list and, for a logged-in user, their own amount and position. On
 * creation it registers with EventBus and requests the ranking with zero start and end times. The
 * server reply is parsed into the shared list behind GradeRankAdapter. A myRankIndex of "0" shows
 * "100+", "-1" hides the personal row, and any other value is shown as is. The search icon opens
 * SeachRanksActivity, and a SeachRanksBean posted on the bus repeats the request with that bean's
 * time range.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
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
import com.zenmemex.hdm.adapter.GradeRankAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.GradeRankBean;
import com.zenmemex.hdm.bean.SeachRanksBean;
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
 * 等级排名
 */
public class GradeRankActivity extends BaseActivity implements HttpRequestListener {

    /**
     * Marks ranking responses so httpRequestSuccess handles only them.
     */
    private static final String POINT_INFO_TAG = "point_info_tag";

    private TextView title;
    private ListView xlv;
    private ImageView rightImage;
    private LinearLayout ll_no_post;
    private String REFRESH_LOADMORE = "REFRESH1";
    private int mPageNum = 1;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and
     * notifyDataSetChanged redraws it.
     */
    private ArrayList<GradeRankBean> list = new ArrayList<>();
    private GradeRankAdapter adapter;
    private TextView my_rank_time;
    private TextView my_rank_num;
    private ImageView leftImage;
    private RelativeLayout rl;
    private LinearLayout ll_my_rank;
    private RelativeLayout ll_title;
    private TextView tv_no_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_award_rank, View.GONE,""));
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mySharedPreferences=getSharedPreferences("user", Activity.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        title = (TextView) findViewById(R.id.title);
        xlv= (ListView) findViewById(R.id.xlv);
        rightImage = (ImageView) findViewById(R.id.rightImage);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.searchico);
        title.setText(getString(R.string.participating_rules_p));
        my_rank_time = (TextView) findViewById(R.id.my_rank_time);
        my_rank_num = (TextView) findViewById(R.id.my_rank_num);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        ll_my_rank = (LinearLayout) findViewById(R.id.ll_my_rank);
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        tv_no_info = (TextView) findViewById(R.id.tv_no_info);
        tv_no_info.setText(getString(R.string.no_gradle_rank));
        ll_title.setBackgroundColor(getResources().getColor(R.color.f8f8f8f8));
        // Initial visibility of the personal row; each ranking response may change it again based
        // on myRankIndex.
        if(mySharedPreferences.getBoolean("isLogin",false)){
            ll_my_rank.setVisibility(View.VISIBLE);
        }else {
            ll_my_rank.setVisibility(View.GONE);
        }
        leftImage.setVisibility(View.VISIBLE);
        // First load uses zero start and end times; a search later sends real bounds through the
        // same method.
        getDate(0,0);

    }
    private void getDate(long startTime,long endTime){
        Map<Object,Object> paramus = new HashMap<>();
        paramus.put("startTime",startTime);
        paramus.put("endTime",endTime);
        // A logged-in user's session token goes into the pointRank URL; otherwise the literal "1"
        // is passed in its place.
        if(mySharedPreferences.getBoolean("isLogin",false)){
            WebHelper.post(null,this,this,paramus, WebSite.pointRank(mySharedPreferences.getString("sessionToken","")), POINT_INFO_TAG);
        }else{
            WebHelper.post(null,this,this,paramus, WebSite.pointRank("1"), POINT_INFO_TAG);
        }

    }



    /**
     * Decimal places follow the digits after the point: 0 digits or none give 0, 1 or 2 give 2, 3
     * gives 3, 4 gives 4, more give 5. For example "1000000" becomes "1,000,000" and "3.14159"
     * stays "3.14159". Unparseable text gives "0".
     */
    public static String fmtMicrometer(String text)
    {
        DecimalFormat df = null;
        if(text.indexOf(".") > 0)
        {
            int length = text.length() - text.indexOf(".") - 1;

            if(length == 0)
            {
                df = new DecimalFormat("###,##0");
            }else if(length == 1)
            {
                df = new DecimalFormat("###,##0.00");
            }else if(length == 2){
                df = new DecimalFormat("###,##0.00");
            }else if(length == 3){
                df = new DecimalFormat("###,##0.000");
            }else if(length == 4){
                df = new DecimalFormat("###,##0.0000");
            }else
            {
                df = new DecimalFormat("###,##0.00000");
            }
        }else
        {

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

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> originalParams, String tag) {
        if(POINT_INFO_TAG.equals(tag)){
            // A missing field throws JSONException, which is caught and only refreshes the adapter,
            // so the rest of the update is skipped.
            try {
                // The list is cleared before any field is read, so a JSONException below leaves it
                // empty and the list redraws as empty.
                list.clear();
                JSONArray jsonArray = response.getJSONArray("ranks");
                // myAmount is rounded by getFourDot, grouped by fmtMicrometer, trimmed and shown
                // after a leading space.
                my_rank_num.setText(" "+ ConversionHelper.trimZero(fmtMicrometer(ConversionHelper.getFourDot(response.getDouble("myAmount")))));
                // myRankIndex is compared as a string: "0" shows the row with "100+", "-1" hides
                // the row, and any other value is shown as the position.
                if("0".equals(response.getString("myRankIndex"))) {
                    ll_my_rank.setVisibility(View.VISIBLE);
                    my_rank_time.setText(getString(R.string.my_points_ranking) + " 100+");
                }else if("-1".equals(response.getString("myRankIndex"))) {
                    ll_my_rank.setVisibility(View.GONE);
                }else {
                    ll_my_rank.setVisibility(View.VISIBLE);
                    my_rank_time.setText(getString(R.string.my_points_ranking) + " "+response.getString("myRankIndex"));
                }
                // Each ranks entry is turned into a GradeRankBean by Gson, in server order.
                for(int i = 0;i<jsonArray.length();i++) {
                    JSONObject project = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    GradeRankBean bean = gson.fromJson(project.toString(), GradeRankBean.class);
                    list.add(bean);
                }
                // The adapter is created on the first successful response and only notified on
                // later ones.
                if(adapter==null) {
                    adapter = new GradeRankAdapter(this,list);
                    xlv.setAdapter(adapter);
                }else {
                    adapter.notifyDataSetChanged();
                }
                // An empty ranking hides the list and shows the ll_no_post placeholder.
                if (list.size() <= 0) {
                    xlv.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);

                }else {
                    xlv.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);

                }
            } catch (JSONException e) {
                if(adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }

    /**
     * 搜索排行
     */

    public void onRightClick(View view) {
        // Opens the search screen; a SeachRanksBean later posted on the bus reloads this list with
        // its range.
        startActivity(new Intent(GradeRankActivity.this,SeachRanksActivity.class));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SeachRanksBean bean){
        // Runs on the main thread and replaces the list with the ranking for the bean's start and
        // end times.
        getDate(bean.getStarTime(),bean.getEndTime());
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

/*
 * Shows voucher-use records for a chosen date range as a summary list and a paged detail list, fed
 * from one of three pairs of endpoints picked by the "type" intent extra. Quick-range buttons or a
 * custom year, month and day picker set starTime1 and endString1. setDate then posts a summary
 * request and a detail request through WebHelper, and httpRequestSuccess routes each reply by its
 * tag. Summary replies replace list. Detail replies replace or extend listD, depending on
 * REFRESH_LOADMORE and page, which the pull-to-refresh callbacks set before calling setDate. The
 * picker's three wheels share list7, list1 and list2 and are rebuilt year, then month, then day,
 * because each step reads the position of the wheel before it.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.itheima.wheelpicker.WheelPicker;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CancellationARecodeBZAdapter;
import com.zenmemex.hdm.adapter.CancellationARecodeDetails1Adapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CancellationARecodeDetailsBean;
import com.zenmemex.hdm.bean.CancellationBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListViewForScrollView;
import com.zenmemex.hdm.widget.MyLinearLayout;
import com.zenmemex.hdm.widget.MyScrollView;
import com.zenmemex.hdm.widget.PullToRefreshView1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核销记录
 */
public class CancellationARecodeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView1.OnHeaderRefreshListener, PullToRefreshView1.OnFooterRefreshListener, HttpRequestListener {

    private TextView title;//标题
    private ImageView leftImage;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private TextView tv_today;
    private TextView tv_yesterday;
    private TextView tv_seven;
    private TextView tv_month;
    private TextView tv_time;
    private ImageView iv_seven;
    private ListViewForScrollView lv_bz;
    private ListViewForScrollView lv_details;
    /**
     * Summary rows for lv_bz; cleared and refilled on every summary reply, with no paging.
     */
    private List<CancellationBean> list = new ArrayList<>();
    /**
     * Detail rows for lv_details; cleared on a REFRESH1 reply and appended to otherwise, so it
     * grows by up to 10 rows per footer pull.
     */
    private List<CancellationARecodeDetailsBean> listD = new ArrayList<>();
    private CancellationARecodeBZAdapter adapter;
    private CancellationARecodeDetails1Adapter adapter1;
    /**
     * Readable range made of the start date, the localized "to" string and the end date; forwarded
     * to the detail screen on item click.
     */
    private String timeStr;
    private MyLinearLayout rl_info1;
    private ImageView iv_close1;
    private TextView tv_title1;
    private TextView tv_finish1;
    private WheelPicker wp;
    private WheelPicker wp1;
    private WheelPicker wp2;
    private LinearLayout ll_star_time;
    private TextView tv_star_time;
    private View v_star_time;
    private LinearLayout ll_end_time;
    private TextView tv_end_time;
    private View v_end_time;
    /**
     * Year entries backing wp, ascending from 2020, or from the start date's year while the end
     * date is edited; wheel callbacks parse the selected entry with Integer.valueOf.
     */
    private List< String > list7 = new ArrayList<>();
    /**
     * Month numbers backing wp1, rebuilt in place by resetMonth and resetMonth1.
     */
    private ArrayList< String > list1;
    /**
     * Day numbers backing wp2, rebuilt in place by resetDay and resetDay1.
     */
    private ArrayList< String > list2;
    /**
     * Shared calendar created lazily by initData; each date helper resets it to now before adding
     * its offset.
     */
    Calendar c;
    /**
     * Date-only formatter that initData creates only on Android N and later.
     */
    private SimpleDateFormat format7;
    /**
     * Request tags; both reply handlers branch on them to tell summary replies from detail
     * replies.
     */
    private static final String COMPAYMENT_VOUCHER = "company_voucher_tag";
    private static final String COMPAYMENT_VOUCHER_DETAILS = "company_voucher_details_tag";
    private PullToRefreshView1 main_pull_refresh_view;
    /**
     * Empty-state view, shown in place of the refresh container when a first-page reply has no
     * rows.
     */
    private LinearLayout ll_no_post;
    private MyScrollView sc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_cancellation_recorde, View.GONE,""));
        title = findViewById(R.id.title);
        leftImage = findViewById(R.id.leftImage);
        // Each request method reads the session token from this file again at call time.
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        sessionToken = mySharedPreferences.getString("sessionToken", "");

        // A missing or empty "type", and any value other than "ys", both get the generic records
        // title.
        if(TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            title.setText(getString(R.string.records));
        }else {
            if("ys".equals(getIntent().getStringExtra("type"))){
                title.setText(getString(R.string.record_sale));
            }else {
                title.setText(getString(R.string.records));
            }
        }

        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        leftImage.setVisibility(View.VISIBLE);

        tv_today = findViewById(R.id.tv_today);
        tv_yesterday = findViewById(R.id.tv_yesterday);
        tv_seven = findViewById(R.id.tv_seven);
        tv_month = findViewById(R.id.tv_month);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_seven = (ImageView) findViewById(R.id.iv_seven);
        lv_bz = (ListViewForScrollView) findViewById(R.id.lv_bz);
        lv_details = (ListViewForScrollView) findViewById(R.id.lv_details);
        rl_info1 = findViewById(R.id.rl_info1);
        iv_close1 = findViewById(R.id.iv_close1);
        tv_title1 = findViewById(R.id.tv_title1);
        tv_finish1 = findViewById(R.id.tv_finish1);
        ll_star_time = findViewById(R.id.ll_star_time);
        tv_star_time = findViewById(R.id.tv_star_time);
        v_star_time = findViewById(R.id.v_star_time);
        ll_end_time = findViewById(R.id.ll_end_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        v_end_time = findViewById(R.id.v_end_time);
        wp = (WheelPicker) findViewById(R.id.wp);
        wp1 = (WheelPicker) findViewById(R.id.wp1);
        wp2 = (WheelPicker) findViewById(R.id.wp2);
        tv_finish1 = findViewById(R.id.tv_finish1);
        main_pull_refresh_view = findViewById(R.id.main_pull_refresh_view);
        ll_no_post = findViewById(R.id.ll_no_post);
        sc = findViewById(R.id.sc);

        //下拉刷新加载
        main_pull_refresh_view.setOnHeaderRefreshListener(this);
        main_pull_refresh_view.setOnFooterRefreshListener(this);

        tv_today.setOnClickListener(this);
        tv_yesterday.setOnClickListener(this);
        tv_seven.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        iv_seven.setOnClickListener(this);
        tv_finish1.setOnClickListener(this);
        iv_close1.setOnClickListener(this);
        ll_star_time.setOnClickListener(this);
        ll_end_time.setOnClickListener(this);
        // rl_info1 has no case in onClick, so a tap on it changes nothing there.
        rl_info1.setOnClickListener(this);

        // The default range is today at both ends; the request bounds cover that whole day, from
        // 00:00:00 to 23:59:59.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        tv_time.setText(formatter.format(curDate)+" "+getString(R.string.to)+" "+formatter.format(curDate));
        timeStr = formatter.format(curDate)+" "+getString(R.string.to)+" "+formatter.format(curDate);
        starTime1 = formatter.format(curDate)+" 00:00:00";
        endString1 = formatter.format(curDate)+" 23:59:59";

        // Opening the detail screen works only in the type-less mode; in the "hx" and "ys" modes a
        // tap on a summary row does nothing. The extras carry the row's currency, amount and count
        // plus the current bounds, under the key names written here.
        lv_bz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(TextUtils.isEmpty(getIntent().getStringExtra("type"))){
                    startActivity(new Intent(CancellationARecodeActivity
                            .this,CancellationARecodeDetailsActivity.class)
                            .putExtra("currency",list.get(position).getCurrency())
                            .putExtra("currencyAmount",list.get(position).getPriceSum())
                            .putExtra("currencyNum",list.get(position).getVoucherCount())
                            .putExtra("satarTime",starTime1)
                            .putExtra("endTime",endString1)
                            .putExtra("timeStr",timeStr));
                }
            }
        });
        //获取年份
        Calendar now = getNowCalendar();
        // Years run from 2020 to the year from getNowCalendar, which is two hours ahead, so from
        // 22:00 on the last day of a year the list already holds the next year.
        for(int i = 2020; i <= now.get(Calendar.YEAR) ; i++){
            list7.add(String.valueOf(i));
        }

        // Both fields start empty, so the reset methods find no bound in them and fall back to
        // now.
        tv_star_time.setText("");
        tv_end_time.setText("");

        wp.setData(list7);
        // The last entry, the current year.
        wp.setSelectedItemPosition(list7.size() - 1);
        //月
        resetMonth();
        //日
        resetDay();

        // A year change rebuilds months before days, because resetDay1 reads the month wheel. It
        // then writes the unpadded date into the field chosen by typeT: month 3, day 5 gives
        // "Y-3-5", which simpleDateFormat still parses.
        wp.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                resetMonth1();
                resetDay1();
                // The wheels are read after the rebuild, so the values include any position the
                // resets chose.
                int currentItemPosition = wp.getCurrentItemPosition();
                int y = Integer.valueOf(list7.get(currentItemPosition));

                int currentItemPosition1 = wp1.getCurrentItemPosition();
                int m = Integer.valueOf(list1.get(currentItemPosition1));

                int currentItemPosition2 = wp2.getCurrentItemPosition();
                int d = Integer.valueOf(list2.get(currentItemPosition2));

                if("1".equals(typeT)){
                    tv_star_time.setText(""+y+"-"+m+"-"+d);
                }else if("2".equals(typeT)){
                    tv_end_time.setText(""+y+"-"+m+"-"+d);
                }

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
        // A month change leaves the year bounds as they are, so only the day list is rebuilt
        // before the date is written.
        wp1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                resetDay1();
                int currentItemPosition = wp.getCurrentItemPosition();
                int y = Integer.valueOf(list7.get(currentItemPosition));

                int currentItemPosition1 = wp1.getCurrentItemPosition();
                int m = Integer.valueOf(list1.get(currentItemPosition1));

                int currentItemPosition2 = wp2.getCurrentItemPosition();
                int d = Integer.valueOf(list2.get(currentItemPosition2));


                if("1".equals(typeT)){
                    tv_star_time.setText(""+y+"-"+m+"-"+d);
                }else if("2".equals(typeT)){
                    tv_end_time.setText(""+y+"-"+m+"-"+d);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
        // A day change needs no rebuild; it only writes the three current wheel values to the
        // active field.
        wp2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {
            }

            @Override
            public void onWheelSelected(int position) {
                int currentItemPosition = wp.getCurrentItemPosition();
                int y = Integer.valueOf(list7.get(currentItemPosition));

                int currentItemPosition1 = wp1.getCurrentItemPosition();
                int m = Integer.valueOf(list1.get(currentItemPosition1));

                int currentItemPosition2 = wp2.getCurrentItemPosition();
                int d = Integer.valueOf(list2.get(currentItemPosition2));

                if("1".equals(typeT)){
                    tv_star_time.setText(""+y+"-"+m+"-"+d);
                }else if("2".equals(typeT)){
                    tv_end_time.setText(""+y+"-"+m+"-"+d);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
        // First load, using today's range and page 1.
        setDate();
    }

    /**
     * "hx" loads per-commodity voucher-use data, "ys" loads per-commodity order data, and null,
     * empty or any other value loads company-wide voucher use. Each branch fires a summary request
     * and a paged detail request, both with the current bounds.
     */
    private void setDate() {
        if(TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            getCompanyVoucher();
            getCompanyVoucherD();
        }else {
            if("hx".equals(getIntent().getStringExtra("type"))){
                getCompanyVoucherH();
                getCompanyVoucher1();
            }else if("ys".equals(getIntent().getStringExtra("type"))){
                getCompanyVoucherY();
                getCompanyVoucher2();
            }else {
                getCompanyVoucher();
                getCompanyVoucherD();
            }
        }
    }

    /**
     * 获取核销明细
     */
    private void getCompanyVoucherD() {
        // The bounds are full timestamps; page comes from the paging state, and the page size is
        // fixed at 10 rows.
        Map<Object , Object > parmas = new HashMap<Object , Object >();
        parmas.put("startTime", starTime1);
        parmas.put("endTime", endString1);
        parmas.put("currentPage", page);
        parmas.put("pageSize", 10);
        // The detail tag sends the reply to the listD branch of httpRequestSuccess.
        WebHelper.post(null, this, this, parmas, WebSite.listMyCompanyVoucherUsed(mySharedPreferences.getString("sessionToken", "")), COMPAYMENT_VOUCHER_DETAILS);
    }

    /**
     * 按商品获取核销统计
     */
    private void getCompanyVoucherH() {
        Map<Object , Object > parmas = new HashMap<Object , Object >();
        parmas.put("startTime", starTime1);
        parmas.put("endTime", endString1);
        // commodityId comes straight from the launching intent; getStringExtra gives null if the
        // caller did not put it.
        parmas.put("commodityId",getIntent().getStringExtra("commodityId"));
        WebHelper.post(null, this, this, parmas, WebSite.getMyCompanyVoucherUsedStatisticByCommodity(mySharedPreferences.getString("sessionToken", "")), COMPAYMENT_VOUCHER);
    }

    /**
     * 按商品获取订单统计
     */
    private void getCompanyVoucherY() {
        Map<Object , Object > parmas = new HashMap<Object , Object >();
        parmas.put("startTime", starTime1);
        parmas.put("endTime", endString1);
        parmas.put("commodityId",getIntent().getStringExtra("commodityId"));
        // Shares the summary tag with the voucher-use variants, so the reply is parsed into
        // CancellationBean rows the same way.
        WebHelper.post(null, this, this, parmas, WebSite.getMyCompanyOrderStatisticByCommodity(mySharedPreferences.getString("sessionToken", "")), COMPAYMENT_VOUCHER);
    }

    /**
     * 核销使用统计
     */
    private void getCompanyVoucher() {
        Map<Object , Object > parmas = new HashMap<Object , Object >();
        parmas.put("startTime", starTime1);
        parmas.put("endTime", endString1);
        // Summary requests carry no paging fields; one reply covers the whole range.
        WebHelper.post(null, this, this, parmas, WebSite.getMyCompanyVoucherUsedStatistic(mySharedPreferences.getString("sessionToken", "")), COMPAYMENT_VOUCHER);
    }

    /**
     * 按商品获取核销明细
     */
    private void getCompanyVoucher1() {
        Map<Object , Object > parmas = new HashMap<Object , Object >();
        parmas.put("startTime", starTime1);
        parmas.put("endTime", endString1);
        parmas.put("currentPage", page);
        parmas.put("pageSize", 10);
        parmas.put("commodityId",getIntent().getStringExtra("commodityId"));
        WebHelper.post(null, this, this, parmas, WebSite.listMyCompanyVoucherUsedByCommodity(mySharedPreferences.getString("sessionToken", "")), COMPAYMENT_VOUCHER_DETAILS);
    }

    /**
     * 按商品获取订单明细
     */
    private void getCompanyVoucher2() {
        Map<Object , Object > parmas = new HashMap<Object , Object >();
        parmas.put("startTime", starTime1);
        parmas.put("endTime", endString1);
        parmas.put("currentPage", page);
        parmas.put("pageSize", 10);
        parmas.put("commodityId",getIntent().getStringExtra("commodityId"));
        // Order details also use the detail tag, so they are parsed into
        // CancellationARecodeDetailsBean like voucher details.
        WebHelper.post(null, this, this, parmas, WebSite.listMyCompanyOrderByCommodity(mySharedPreferences.getString("sessionToken", "")), COMPAYMENT_VOUCHER_DETAILS);
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // Both spinners stop whatever the tag, so a failed request does not leave a refresh
        // indicator running.
        main_pull_refresh_view.onHeaderRefreshComplete();
        main_pull_refresh_view.onFooterRefreshComplete();
        // Undoes the increment from onFooterRefresh so the next footer pull asks for the same page
        // again: a failed page 3 sets page back to 2, and the next pull requests 3. Page 1 is
        // never decremented.
        if (COMPAYMENT_VOUCHER_DETAILS.equals(tag) && "LOAD".equals(REFRESH_LOADMORE) && page > 1) {
            page--;
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map< Object , Object > parmas, String tag) {
        // A summary reply can follow a header pull or a footer pull, so both spinners are stopped.
        if (COMPAYMENT_VOUCHER.equals(tag)) {
            main_pull_refresh_view.onHeaderRefreshComplete();
            main_pull_refresh_view.onFooterRefreshComplete();
            // The list is replaced rather than appended, since every setDate call, footer pulls
            // included, fetches the whole summary again.
            list.clear();
            try {
                // Rows come from the "list" array; each element is turned back into text and
                // mapped by Gson onto CancellationBean.
                JSONArray array = response.getJSONArray("list");
                for(int i = 0 ; i < array.length() ; i ++ ){
                    JSONObject object = array.getJSONObject(i);
                    String jsonStr = object.toString();
                    Gson gson1 = new Gson();
                    CancellationBean signPostBean = gson1.fromJson(jsonStr, CancellationBean.class);
                    list.add(signPostBean);
                }
                // The adapter is built once around list; later replies only notify it, because
                // list stays the same instance. The type extra is passed to it on both paths when
                // present.
                if(adapter == null){
                    adapter = new CancellationARecodeBZAdapter(this,list);
                    if(!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
                        adapter.setType(getIntent().getStringExtra("type"));
                    }
                    lv_bz.setAdapter(adapter);
                }else {
                    if(!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                        adapter.setType(getIntent().getStringExtra("type"));
                    }
                    adapter.notifyDataSetChanged();
                }
                // The empty state appears only when page is 1; an empty reply at a later page
                // leaves the current view as it is.
                if(list.size()>0){
                    ll_no_post.setVisibility(View.GONE);
                    main_pull_refresh_view.setVisibility(View.VISIBLE);
                }else {
                    if((REFRESH_LOADMORE.equals("REFRESH") && page == 1 ) || (REFRESH_LOADMORE.equals("REFRESH1") && page == 1 )){
                        main_pull_refresh_view.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                // malformed response: keep the adapter in step with the cleared list
                Log.e("CancellationARecode", "summary parse failed", e);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }else  if (COMPAYMENT_VOUCHER_DETAILS.equals(tag)) {
            // REFRESH1 covers a header pull, a range change and the first load: old detail rows
            // are dropped and the scroll view returns to the top. Any other mode appends the new
            // page below the existing rows.
            if(REFRESH_LOADMORE.equals("REFRESH1")){
                main_pull_refresh_view.onHeaderRefreshComplete();
                listD.clear();
                sc.scrollTo(0,0);
            }else {
                main_pull_refresh_view.onFooterRefreshComplete();
            }

            try {
                // Detail rows are read from "rows", unlike the summary's "list".
                JSONArray array = response.getJSONArray("rows");
                for(int i = 0 ; i < array.length() ; i ++ ){
                    JSONObject object = array.getJSONObject(i);
                    String jsonStr = object.toString();
                    Gson gson1 = new Gson();
                    CancellationARecodeDetailsBean signPostBean = gson1.fromJson(jsonStr, CancellationARecodeDetailsBean.class);
                    listD.add(signPostBean);
                }

                // Same lazy binding as the summary adapter; listD is the list the adapter holds,
                // so appending and notifying is enough.
                if(adapter1 == null){
                    adapter1 = new CancellationARecodeDetails1Adapter(this,listD);
                    if(!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                        adapter1.setType(getIntent().getStringExtra("type"));
                    }
                    lv_details.setAdapter(adapter1);
                }else {
                    if(!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
                        adapter1.setType(getIntent().getStringExtra("type"));
                    }
                    adapter1.notifyDataSetChanged();
                }

                // In LOAD mode listD still holds earlier pages, so an empty later page keeps the
                // rows on screen.
                if(listD.size()>0){
                    ll_no_post.setVisibility(View.GONE);
                    main_pull_refresh_view.setVisibility(View.VISIBLE);
                }else {
                    if((REFRESH_LOADMORE.equals("REFRESH") && page == 1 ) || (REFRESH_LOADMORE.equals("REFRESH1") && page == 1 )){
                        main_pull_refresh_view.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                    }
                }


            } catch (JSONException e) {
                // malformed response: keep the adapter in step with the list
                Log.e("CancellationARecode", "details parse failed", e);
                if (adapter1 != null) {
                    adapter1.notifyDataSetChanged();
                }
            }

        }
    }
    /**
     * Current 1-based page of the detail list; set to 1 by range changes and header pulls, raised
     * by footer pulls.
     */
    private int page = 1;
    @Override
    public void onFooterRefresh(PullToRefreshView1 view) {

        REFRESH_LOADMORE = "LOAD";
        page ++;
        setDate();
    }

    /**
     * Paging mode read by the reply handlers: "REFRESH1" replaces the detail rows, and "LOAD"
     * appends to them.
     */
    private String REFRESH_LOADMORE = "REFRESH1";

    @Override
    public void onHeaderRefresh(PullToRefreshView1 view) {
        REFRESH_LOADMORE = "REFRESH1";
        page = 1;
        setDate();
    }


    /**
     * 获取当前月份的最大天数
     */
    private void resetDay(){
        int currentItemPosition = wp.getCurrentItemPosition();
        int y = Integer.valueOf(list7.get(currentItemPosition));

        int currentItemPosition1 = wp1.getCurrentItemPosition();
        int m = Integer.valueOf(list1.get(currentItemPosition1));

        Calendar c = getNowCalendar();
        c.set(Calendar.YEAR,y);
        c.set(Calendar.MONTH, m - 1);
        int min = 1;

        // c1 is the upper limit: now, two hours ahead, or the end date while the start field is
        // edited.
        Calendar c1 = getNowCalendar();

        if("1".equals(typeT)){
            String endText = tv_end_time.getText().toString();
            if(!TextUtils.isEmpty(endText)){
                try {
                    c1.setTime(simpleDateFormat.parse(endText));
                    min = 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else if("2".equals(typeT)){
            String startText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(startText)){
                try {
                    Calendar c2 = Calendar.getInstance();
                    c2.setTime(simpleDateFormat.parse(startText));
                    min = 1;
                    // The start date raises the first selectable day only when it falls in the
                    // shown year and month; a start on the 12th gives min 12.
                    if((c2.get(Calendar.MONTH)+1)==m && c2.get(Calendar.YEAR)==y){
                        min = c2.get(Calendar.DAY_OF_MONTH);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        int max; //最大的天数
        // The cap at c1's day keeps days after now, or after the end date, out of the list; other
        // months offer their full length.
        if((c1.get(Calendar.MONTH)+1)==m && c1.get(Calendar.YEAR)==y){
            max = c1.get(Calendar.DAY_OF_MONTH);
        }else {
            max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        list2.clear();
        for(int i = min ; i<=max; i++){
            list2.add(""+i);
        }
        wp2.setData(list2);
        // Selects c1's day counted from index 0; this is the day itself when the list starts at 1.
        wp2.setSelectedItemPosition(c1.get(Calendar.DAY_OF_MONTH)-1);
    }
    /**
     * 获取当前月份的最大天数
     */
    private void resetDay1(){
        int currentItemPosition = wp.getCurrentItemPosition();
        int y = Integer.valueOf(list7.get(currentItemPosition));

        int currentItemPosition1 = wp1.getCurrentItemPosition();
        int m = Integer.valueOf(list1.get(currentItemPosition1));

        Calendar c = getNowCalendar();
        c.set(Calendar.YEAR,y);
        c.set(Calendar.MONTH, m - 1);
        int min = 1;

        // star stays "0" when the edited field is empty; no day list holds "0", so the wheel stays
        // on its first entry.
        String star = "0";
        Calendar c1 = getNowCalendar();

        if("1".equals(typeT)){
            String endText = tv_end_time.getText().toString();
            if(!TextUtils.isEmpty(endText)){
                try {
                    c1.setTime(simpleDateFormat.parse(endText));
                    min = 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            String startText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(startText)){
                // getDate returns an int, so star has no leading zero and matches entries such as
                // "5".
                star = ""+getDate(startText,Calendar.DAY_OF_MONTH);
            }

        }else if("2".equals(typeT)){
            String startText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(startText)){
                try {
                    Calendar c2 = Calendar.getInstance();
                    c2.setTime(simpleDateFormat.parse(startText));
                    min = 1;
                    if((c2.get(Calendar.MONTH)+1)==m && c2.get(Calendar.YEAR)==y){
                        min = c2.get(Calendar.DAY_OF_MONTH);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            String endText = tv_end_time.getText().toString();
            if(!TextUtils.isEmpty(endText)){
                star = ""+getDate(endText,Calendar.DAY_OF_MONTH);
            }
        }

        int max1;
        // Example: the end is edited in the month of a start on the 12th, and today is the 20th.
        // list2 is then 12..20, and a stored end day of 15 selects index 3.
        if((c1.get(Calendar.MONTH)+1)==m && c1.get(Calendar.YEAR)==y){
            max1 = c1.get(Calendar.DAY_OF_MONTH);
        }else {
            max1 = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        list2.clear();
        for(int i = min ; i<=max1; i++){
            list2.add(""+i);
        }
        wp2.setData(list2);
        // Index 0 is set first, so a stored day outside the new range leaves min selected.
        wp2.setSelectedItemPosition(0);
        int indexStar = list2.indexOf(star);
        if (indexStar >=0 && indexStar < list2.size()){
            wp2.setSelectedItemPosition(indexStar);
        }
    }

    /**
     * Parses a "yyyy-MM-dd" field text with simpleDateFormat and returns one Calendar field of it.
     * MONTH is zero-based, so callers add 1: a text with month 3 returns 2.
     */
    public int getDate(String time, int field) {
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(date);
        return cal.get(field);
    }

    /**
     * 月
     */
    private void resetMonth(){
        int currentItemPosition = wp.getCurrentItemPosition();
        int y = Integer.valueOf(list7.get(currentItemPosition));
        int min = 1;



        // c1 is now, or the end date while the start field is edited and an end date exists; its
        // year and month cap the list.
        Calendar c1 = getNowCalendar();

        if("1".equals(typeT)){
            String endText = tv_end_time.getText().toString();
            if(!TextUtils.isEmpty(endText)){
                try {
                    c1.setTime(simpleDateFormat.parse(endText));
                    min = 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else if("2".equals(typeT)){
            String startText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(startText)){
                try {
                    Calendar c2 = Calendar.getInstance();
                    c2.setTime(simpleDateFormat.parse(startText));
                    min = 1;
                    if(c2.get(Calendar.YEAR)==y){
                        min = c2.get(Calendar.MONTH)+1;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        int max;
        // Only c1's own year is capped; other years offer all twelve months.
        if(c1.get(Calendar.YEAR)==y){
            max = c1.get(Calendar.MONTH)+1;
        }else {
            max = 12;
        }

        list1.clear();
        for(int j = min; j<=max;j++){
            list1.add(String.valueOf(j));
        }
        wp1.setData(list1);
        wp1.setSelectedItemPosition(c1.get(Calendar.MONTH)+1-min);

    }
    /**
     * Field the picker writes to: "1" for the start date, the default, and "2" for the end date;
     * set by tapping ll_star_time or ll_end_time.
     */
    private String typeT = "1";
    /**
     * 月
     */
    private void resetMonth1(){
        int currentItemPosition = wp.getCurrentItemPosition();
        int y = Integer.valueOf(list7.get(currentItemPosition));
        int min = 1;
        String star = "0";

        Calendar c1 = getNowCalendar();

        if("1".equals(typeT)){
            String endText = tv_end_time.getText().toString();
            if(!TextUtils.isEmpty(endText)){
                try {
                    c1.setTime(simpleDateFormat.parse(endText));
                    min = 1;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            String startText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(startText)){
                // getDate gives a zero-based month, so 1 is added to match the list1 text.
                star = ""+(getDate(startText, Calendar.MONTH)+1);
            }
        }else if("2".equals(typeT)){
            String startText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(startText)){
                try {
                    Calendar c2 = Calendar.getInstance();
                    c2.setTime(simpleDateFormat.parse(startText));
                    min = 1;
                    if(c2.get(Calendar.YEAR)==y){
                        min = c2.get(Calendar.MONTH)+1;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            String endText = tv_end_time.getText().toString();
            if(!TextUtils.isEmpty(endText)){
                star = ""+(getDate(endText, Calendar.MONTH)+1);
            }
        }

        int max;
        if(c1.get(Calendar.YEAR)==y){
            max = c1.get(Calendar.MONTH)+1;
        }else {
            max = 12;
        }


        list1.clear();
        for(int j = min; j<=max;j++){
            list1.add(String.valueOf(j));
        }
        wp1.setData(list1);
        // Index 0 first, so a stored month that the new range leaves out, or star "0", ends on the
        // first month.
        wp1.setSelectedItemPosition(0);
        int indexStar = list1.indexOf(star);
        if (indexStar >=0 && indexStar < list1.size()){
            wp1.setSelectedItemPosition(indexStar);
        }
    }


    /**
     * Returns a new Calendar two hours ahead of the device clock. The picker's "now" limits use
     * it, while the quick-range buttons read the plain clock, so near midnight the picker already
     * offers the next day.
     */
    private Calendar getNowCalendar() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 2);
        return c;
    }

    /**
     * Parser for the picker's field texts, shared by the reset methods, getDate and onClick.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Custom-range dates as shown in the fields, without times; cleared when the picker is
     * confirmed with both fields empty.
     */
    private String starTime = "";
    private String endString = "";
    /**
     * Bounds sent with each request: the start date plus " 00:00:00" and the end date plus "
     * 23:59:59".
     */
    private String starTime1 = "";
    private String endString1 = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Switching to the start field moves the highlight to its underline. When an end date
            // exists, years run from 2020 to the end's year, the stored start year is reselected,
            // and months and days are rebuilt in that order.
            case R.id.ll_star_time:
                typeT = "1";
                v_star_time.setBackgroundColor(getResources().getColor(R.color.f33661));
                v_end_time.setBackgroundColor(getResources().getColor(R.color.color_e));

                String endTimeText = tv_end_time.getText().toString();
                if(!TextUtils.isEmpty(endTimeText)){
                    try {
                        Calendar c1 = Calendar.getInstance();
                        c1.setTime(simpleDateFormat.parse(endTimeText));
                        getNowCalendar();
                        list7.clear();
                        for(int i = 2020; i <= c1.get(Calendar.YEAR) ; i++){
                            list7.add(String.valueOf(i));
                        }
                        wp.setData(list7);
                        String startText = tv_star_time.getText().toString();
                        if(!TextUtils.isEmpty(startText)){
                            // indexOf gives -1 when the stored year is not in list7, and the
                            // selection is then left as it is.
                            int indexStar =  list7.indexOf(""+getDate(startText,Calendar.YEAR));
                            Log.i("taffff",indexStar+"oooooooooooooooooooo");
                            if (indexStar >=0 && indexStar < list7.size()){
                                wp.setSelectedItemPosition(indexStar);
                            }
                        }
                        resetMonth1();
                        resetDay1();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Switching to the end field: when a start date exists, years run from the start's
            // year to now's year and the stored end year is reselected. With an empty start field
            // the wheels keep the lists they had.
            case R.id.ll_end_time:
                typeT = "2";
                v_star_time.setBackgroundColor(getResources().getColor(R.color.color_e));
                v_end_time.setBackgroundColor(getResources().getColor(R.color.f33661));
                String startTimeText = tv_star_time.getText().toString();
                if(!TextUtils.isEmpty(startTimeText)){
                    try {
                        Calendar c1 = Calendar.getInstance();
                        c1.setTime(simpleDateFormat.parse(startTimeText));
                        Calendar now = getNowCalendar();
                        list7.clear();
                        for(int i = c1.get(Calendar.YEAR); i <= now.get(Calendar.YEAR) ; i++){
                            list7.add(String.valueOf(i));
                        }
                        wp.setData(list7);

                        String endText = tv_end_time.getText().toString();
                        if(!TextUtils.isEmpty(endText)){
                            int indexStar =  list7.indexOf(""+getDate(endText,Calendar.YEAR));
                            Log.i("taffff",indexStar+"oooooeeeeeooooooooooooooo");
                            if (indexStar >=0 && indexStar < list7.size()){
                                wp.setSelectedItemPosition(indexStar);
                            }
                        }
                        resetMonth1();
                        resetDay1();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                break;
            // Each quick-range button sets page 1 and replace mode before it sets the new bounds,
            // so the detail list is replaced, not extended.
            case R.id.tv_today:
                REFRESH_LOADMORE = "REFRESH1";
                page = 1;
                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate2 = new Date(System.currentTimeMillis());
                tv_time.setText(formatter2.format(curDate2)+" "+getString(R.string.to)+" "+formatter2.format(curDate2));
                timeStr = formatter2.format(curDate2)+" "+getString(R.string.to)+" "+formatter2.format(curDate2);

                starTime1 = formatter2.format(curDate2)+" 00:00:00";
                endString1 = formatter2.format(curDate2)+" 23:59:59";
                // getColor greys all four buttons, then the chosen one is highlighted.
                getColor();
                tv_today.setBackgroundResource(R.drawable.by_gradient_bt_cop_red1);
                tv_today.setTextColor(getResources().getColor(R.color.ef50));
                setDate();
                break;
            // Yesterday at both ends; below Android N getYesterdayTime1 returns an empty string,
            // so the bounds hold only the time parts.
            case R.id.tv_yesterday:
                REFRESH_LOADMORE = "REFRESH1";
                page = 1;
                tv_time.setText(getYesterdayTime1()+" "+getString(R.string.to)+" "+getYesterdayTime1());
                timeStr = getYesterdayTime1()+" "+getString(R.string.to)+" "+getYesterdayTime1();
                starTime1 = getYesterdayTime1()+" 00:00:00";
                endString1 = getYesterdayTime1()+" 23:59:59";
                getColor();
                tv_yesterday.setBackgroundResource(R.drawable.by_gradient_bt_cop_red1);
                tv_yesterday.setTextColor(getResources().getColor(R.color.ef50));
                setDate();
                break;
            // Seven days inclusive: from six days back to getYesterdayTime, which adds 0 days and
            // so returns today.
            case R.id.tv_seven:
                REFRESH_LOADMORE = "REFRESH1";
                page = 1;
                tv_time.setText(getTimeAWeek()+" "+getString(R.string.to)+" "+getYesterdayTime());
                timeStr = getTimeAWeek()+" "+getString(R.string.to)+" "+getYesterdayTime();
                starTime1 = getTimeAWeek()+" 00:00:00";
                endString1 = getYesterdayTime()+" 23:59:59";
                getColor();
                tv_seven.setBackgroundResource(R.drawable.by_gradient_bt_cop_red1);
                tv_seven.setTextColor(getResources().getColor(R.color.ef50));
                setDate();
                break;
            // Thirty days inclusive, from 29 days back to today.
            case R.id.tv_month:
                REFRESH_LOADMORE = "REFRESH1";
                page = 1;
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate1 = new Date(System.currentTimeMillis());
                tv_time.setText(getTimeOneMonth()+" "+getString(R.string.to)+" "+getYesterdayTime());
                timeStr = getTimeOneMonth()+" "+getString(R.string.to)+" "+getYesterdayTime();
                starTime1 = getTimeOneMonth()+" 00:00:00";
                endString1 = getYesterdayTime()+" 23:59:59";
                getColor();
                tv_month.setBackgroundResource(R.drawable.by_gradient_bt_cop_red1);
                tv_month.setTextColor(getResources().getColor(R.color.ef50));
                setDate();
                break;
            // Opens the custom-range overlay; the wheels keep their last state.
            case R.id.iv_seven:
                rl_info1.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_close1:
                rl_info1.setVisibility(View.GONE);
                break;
            // Confirms the custom range. With both fields empty the overlay closes and the custom
            // strings are cleared without a reload. With one field empty a toast asks for it and
            // the overlay stays open. With both set, the range is applied from page 1 in replace
            // mode.
            case R.id.tv_finish1:
                int currentItemPosition = wp.getCurrentItemPosition();
                int y = Integer.valueOf(list7.get(currentItemPosition));

                int currentItemPosition1 = wp1.getCurrentItemPosition();
                int m = Integer.valueOf(list1.get(currentItemPosition1));

                int currentItemPosition2 = wp2.getCurrentItemPosition();
                int d = Integer.valueOf(list2.get(currentItemPosition2));

                getStringToDate1(tv_star_time.getText().toString().trim());
                getStringToDate1(tv_end_time.getText().toString().trim());

                if(TextUtils.isEmpty(tv_star_time.getText().toString().trim())&& TextUtils.isEmpty(tv_end_time.getText().toString().trim())){
                    rl_info1.setVisibility(View.GONE);
                    starTime = "";
                    endString = "";
                }else {
                    if(TextUtils.isEmpty(tv_star_time.getText().toString().trim())){
                        Toast.makeText(this, getString(R.string.select_star_time), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(TextUtils.isEmpty(tv_end_time.getText().toString().trim())){
                        Toast.makeText(this, getString(R.string.select_end_time), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    REFRESH_LOADMORE = "REFRESH1";
                    page = 1;
                    tv_time.setText(tv_star_time.getText().toString().trim()+" "+getString(R.string.to)+" "+tv_end_time.getText().toString().trim());
                    starTime = tv_star_time.getText().toString().trim();
                    endString = tv_end_time.getText().toString().trim();
                    rl_info1.setVisibility(View.GONE);

                    // Same bound format as the quick buttons: the field dates with whole-day times
                    // added.
                    timeStr = starTime+" "+getString(R.string.to)+" "+endString;
                    starTime1 = starTime+" 00:00:00";
                    endString1 = endString+" 23:59:59";
                    // None of the quick buttons matches a custom range, so all four are greyed.
                    getColor();
                    setDate();
                }
                break;
        }
    }

    /**
     * Puts all four quick-range buttons back to the grey background and text colour; callers then
     * highlight one, or none for a custom range.
     */
    private void getColor() {
        tv_today.setBackgroundResource(R.drawable.button_gray_shape);
        tv_yesterday.setBackgroundResource(R.drawable.button_gray_shape);
        tv_seven.setBackgroundResource(R.drawable.button_gray_shape);
        tv_month.setBackgroundResource(R.drawable.button_gray_shape);
        tv_today.setTextColor(getResources().getColor(R.color.color_999));
        tv_yesterday.setTextColor(getResources().getColor(R.color.color_999));
        tv_seven.setTextColor(getResources().getColor(R.color.color_999));
        tv_month.setTextColor(getResources().getColor(R.color.color_999));
    }

    /**
     * Formats the device's current date as yyyy-MM-dd after adding 0 days to the shared calendar.
     * Below Android N it returns an empty string, since format7 exists only on N and later.
     */
    public String getYesterdayTime() {
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            initData();
            c.setTime(new Date());
            c.add(Calendar.DATE, 0);
            Date dateTime = c.getTime();
            result = format7.format(dateTime);
        }
        return result;
    }
    /**
     * Formats the day before the device's current date; empty below Android N.
     */
    public String getYesterdayTime1() {
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            initData();
            c.setTime(new Date());
            c.add(Calendar.DATE, -1);
            Date dateTime = c.getTime();
            result = format7.format(dateTime);
        }
        return result;
    }
    /**
     * Formats the date six days before today, which gives a seven-day range ending today; empty
     * below Android N.
     */
    public String getTimeAWeek(){
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            initData();
            c.setTime(new Date());
            c.add(Calendar.DATE, -6);
            Date dateTime = c.getTime();
            result = format7.format(dateTime);
        }
        return result;
    }

    /**
     * Creates the shared Calendar and the date formatter on first use; the formatter only on
     * Android N and later, matching the version checks in the callers.
     */
    private void initData() {
        if(c == null){
            c = Calendar.getInstance();
        }
        if(format7 == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            format7 = new SimpleDateFormat(
                    "yyyy-MM-dd");
        }
    }
    /**
     * 当月一个月的时间
     */
    public String getTimeOneMonth(){
        String result = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            initData();
            c.setTime(new Date());
            c.add(Calendar.DATE, -29);
            Date dateTime = c.getTime();
            result = format7.format(dateTime);
        } else {
            result = "不支持获取";
        }

        return result;
    }

    /**
     * Static formatter, replaced by a new instance on each call of the two converters below.
     */
    private static SimpleDateFormat mSimpleDateFormat;
    /**
     * 将字符串转为时间戳
     */
    public static long getStringToDate(String stringTime) {
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        try {
            date = mSimpleDateFormat.parse(stringTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Same parse as getStringToDate, but returns the Date; a failed parse gives the current time
     * instead of an exception.
     */
    public static Date getStringToDate1(String stringTime) {
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        try {
            date = mSimpleDateFormat.parse(stringTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}

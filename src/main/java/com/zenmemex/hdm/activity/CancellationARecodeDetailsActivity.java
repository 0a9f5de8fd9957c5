/*
 * Shows a paged list of vouchers used in one currency over a time range, with every input taken
 * from intent extras. onCreate fills the header and picks labels and units by currency (VIP, HKD,
 * MOP, else points). It then registers both pull directions and requests the first page. A header
 * pull resets page to 1 and the mode flag to "REFRESH1", while a footer pull sets "LOAD" and
 * advances page. On success the mode decides whether rows replace the list or are added to it, and
 * on failure a footer load steps page back. Pages hold 10 rows.
 */
package com.zenmemex.hdm.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CancellationARecodeDetailsAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CancellationARecodeDetailsBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListViewForScrollView;
import com.zenmemex.hdm.widget.MyScrollView;
import com.zenmemex.hdm.widget.PullToRefreshView1;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancellationARecodeDetailsActivity extends BaseActivity implements HttpRequestListener, PullToRefreshView1.OnHeaderRefreshListener, PullToRefreshView1.OnFooterRefreshListener {

    private TextView title, tv_time;
    private ImageView leftImage;
    private ListViewForScrollView lv_details;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    /**
     * Handed to the adapter by reference and cleared or extended in place, so notifyDataSetChanged
     * is enough for the adapter to see changes.
     */
    private List<CancellationARecodeDetailsBean> listD = new ArrayList<>();
    private CancellationARecodeDetailsAdapter adapter1;
    private TextView tv_currency_money,tv_num_title,tv_num,tv_currency;
    private PullToRefreshView1 main_pull_refresh_view;
    private static final String COMPAYMENT_VOUCHER_DETAILS = "company_voucher_details_tag";
    /**
     * Read when the response arrives: "REFRESH1" clears the list first, and any other value
     * appends to it. Its starting value makes the first load count as a refresh.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * Starts at 1 and is sent as currentPage.
     */
    private int page = 1;
    private LinearLayout ll_no_post;
    private MyScrollView sc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_cancellation_recorde_details, View.GONE, ""));
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.records));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(getIntent().getStringExtra("timeStr"));
        tv_currency = (TextView) findViewById(R.id.tv_currency);
        tv_currency_money = (TextView) findViewById(R.id.tv_currency_money);
        tv_num_title = (TextView) findViewById(R.id.tv_num_title);
        tv_num = (TextView) findViewById(R.id.tv_num);
        lv_details = (ListViewForScrollView) findViewById(R.id.lv_details);
        main_pull_refresh_view = (PullToRefreshView1) findViewById(R.id.main_pull_refresh_view);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        sc = (MyScrollView) findViewById(R.id.sc);
        // A missing currency extra falls to the points branch.
        if ("VIP".equals(getIntent().getStringExtra("currency"))){
            tv_currency.setText(getString(R.string.amount_gold));
            // currencyAmount has to be present: fmtMicrometer calls indexOf on it, so null throws.
            tv_currency_money.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("currencyAmount"))) + " "+getString(R.string.gram_of_gold));
        }else if ("HKD".equals(getIntent().getStringExtra("currency"))){
            tv_currency.setText(getString(R.string.amount_hdk));
            tv_currency_money.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("currencyAmount"))) + " "+getString(R.string.hdk));
        }else if ("MOP".equals(getIntent().getStringExtra("currency"))){
            tv_currency.setText(getString(R.string.amount_mop));
            tv_currency_money.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("currencyAmount"))) + " "+getString(R.string.mop));
        }else {
            tv_currency.setText(getString(R.string.amount_point));
            tv_currency_money.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("currencyAmount"))) + " "+getString(R.string.points));
        }
        tv_num.setText(getIntent().getStringExtra("currencyNum"));
        main_pull_refresh_view.setOnHeaderRefreshListener(this);
        main_pull_refresh_view.setOnFooterRefreshListener(this);
        getCompanyVoucherD();
    }

    /**
     * Chooses the decimal places from the number of characters after the first '.' and adds comma
     * grouping. For example "1234.5" has one decimal, uses two places and gives "1,234.50", and
     * "0.123456" is capped at five places and gives "0.12346". Text without a '.' after its first
     * character uses the whole-number pattern, so "12." gives "12" and ".5" gives "0" under
     * DecimalFormat's half-even rounding. Unparseable text formats as 0.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if(text.indexOf(".") > 0){
            int a = text.length() - text.indexOf(".") - 1;
            if (a == 0) {
                df = new DecimalFormat("###,##0");
            } else if (a == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (a == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (a == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (a == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        }else{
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

    private void getCompanyVoucherD() {
        Map<Object, Object> params = new HashMap<>();
        // The extra names here differ from the request keys and must match what the launching
        // screen puts in the intent.
        params.put("startTime",getIntent().getStringExtra("satarTime"));
        params.put("endTime",getIntent().getStringExtra("endTime"));
        params.put("currency",getIntent().getStringExtra("currency"));
        params.put("currentPage",page);
        params.put("pageSize",10);
        // Reads the session token from preferences again for each request; the tag routes the
        // response to the callbacks below.
        WebHelper.post(null, this, this, params, WebSite.listMyCompanyVoucherUsedByCurrency(mySharedPreferences.getString("sessionToken", "")),COMPAYMENT_VOUCHER_DETAILS);
    }

    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String tag) {
        if (COMPAYMENT_VOUCHER_DETAILS.equals(tag)){
            // A refresh closes the header indicator and empties the list before the new rows are
            // added; a load closes the footer indicator and keeps existing rows.
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                main_pull_refresh_view.onHeaderRefreshComplete();
                listD.clear();
            } else {
                main_pull_refresh_view.onFooterRefreshComplete();
            }
            try {
                JSONArray rowsArray = object.getJSONArray("rows");
                for (int i = 0;i<rowsArray.length();i++){
                    JSONObject rowsArrayInt = rowsArray.getJSONObject(i);
                    // Each row is turned into a bean with Gson; a field missing from the JSON
                    // keeps its Java default.
                    CancellationARecodeDetailsBean bean = new Gson().fromJson(rowsArrayInt.toString(),CancellationARecodeDetailsBean.class);
                    listD.add(bean);
                }
                // The adapter is built on the first successful response; later responses only
                // notify it.
                if (adapter1 == null) {
                    adapter1 = new CancellationARecodeDetailsAdapter(this,listD);
                    lv_details.setAdapter(adapter1);
                } else {
                    adapter1.notifyDataSetChanged();
                }
                // An empty list on page 1 hides the pull view and shows the empty placeholder,
                // then returns before the footer state below is set.
                if (listD.size() <= 0) {
                    if ("REFRESH".equals(REFRESH_LOADMORE) && page == 1 || "REFRESH1".equals(REFRESH_LOADMORE) && page == 1) {
                        main_pull_refresh_view.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        return;
                    }
                } else {
                    ll_no_post.setVisibility(View.GONE);
                    main_pull_refresh_view.setVisibility(View.VISIBLE);
                }
                // This counts only the rows of the latest page.
                if (rowsArray.length() < 10) {
                    // With 10 rows per page, a page of 7 rows passes 0 and a full page of 10
                    // passes 1.
                    main_pull_refresh_view.onFooterRefreshComplete(0);
                } else {
                    main_pull_refresh_view.onFooterRefreshComplete(1);
                }
            } catch (JSONException e) {
                // A JSON error, such as a missing "rows" array, keeps any rows already added,
                // redraws them and passes 1.
                if (adapter1 != null) {
                    adapter1.notifyDataSetChanged();
                }
                main_pull_refresh_view.onFooterRefreshComplete(1);
            }
        }
    }

    /**
     * Completes the refresh indicator and steps back a page advanced by onFooterRefresh.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (COMPAYMENT_VOUCHER_DETAILS.equals(tag)) {
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                main_pull_refresh_view.onHeaderRefreshComplete();
            } else {
                main_pull_refresh_view.onFooterRefreshComplete();
                // For example, a failed request for page 3 sets page back to 2, so the next footer
                // pull asks for page 3 again.
                page--;
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView1 view) {
        // The flag must be set before the request because the success and fail callbacks read it
        // only when the response arrives.
        REFRESH_LOADMORE = "LOAD";
        page++;
        getCompanyVoucherD();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView1 view) {
        // Resetting page to 1 makes the response replace the whole list rather than add to it.
        REFRESH_LOADMORE = "REFRESH1";
        page = 1;
        getCompanyVoucherD();
    }
}

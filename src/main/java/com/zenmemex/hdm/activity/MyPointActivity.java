/*
 * Shows the signed-in user's point totals and a list of point kinds, and opens a detail screen for
 * the kind the user taps. onCreate binds the views, installs the item click handler and calls
 * setDate, which posts a request tagged POINT_TAG; the reply arrives in httpRequestSuccess, which
 * fills the totals, rebuilds the shared list and toggles between the list and the empty view. The
 * click handler reads the same list by position and picks the title language from the stored or
 * device region. fmtMicrometer adds thousands separators and sets the decimal places for every
 * number shown.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyPointAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.MyPointBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListViewForScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class MyPointActivity extends BaseActivity implements HttpRequestListener {
    private ImageView leftImage;
    private TextView title, tv_point_num, tv_point_num_get, tv_point_num_used;
    private ListViewForScrollView lv_my_point;
    private LinearLayout ll_no_post;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    private MyPointAdapter adapter;
    /**
     * Request tag shared by setDate and httpRequestSuccess, so only the point-summary reply is
     * handled.
     */
    private static final String POINT_TAG = "point_tag";

    /**
     * Backs both the adapter and the click handler, so a clicked position always indexes the rows
     * currently shown.
     */
    private List<MyPointBean> list = new ArrayList<MyPointBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_my_point, View.GONE, ""));
        mySharedPreferences = getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.my_points));
        tv_point_num = (TextView) findViewById(R.id.tv_point_num);
        tv_point_num_get = (TextView) findViewById(R.id.tv_point_num_get);
        tv_point_num_used = (TextView) findViewById(R.id.tv_point_num_used);
        lv_my_point = (ListViewForScrollView) findViewById(R.id.lv_my_point);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);

        lv_my_point.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch passes the same extras, which MyPointDetailsActivity reads by these
                // exact keys; only the title differs, using the Simplified Chinese, Traditional
                // Chinese or English field of the tapped row.
                if ("zh_CN".equals(getLanguageTags(getCurrentLanguage()))) {
                    startActivity(new Intent(MyPointActivity.this, MyPointDetailsActivity.class)
                            .putExtra("pointKind", list.get(position).getPointKind()).putExtra("currentPoint", list.get(position).getCurrentPoint4String())
                            .putExtra("leijiPoint", list.get(position).getAccumulatedObtainedPoint4String()).putExtra("usedPoint", list.get(position).getAccumulatedUsedPoint4String())
                            .putExtra("title", list.get(position).getPointKindTitleCn()));
                } else if ("zh_TW".equals(getLanguageTags(getCurrentLanguage()))) {
                    startActivity(new Intent(MyPointActivity.this, MyPointDetailsActivity.class)
                            .putExtra("pointKind", list.get(position).getPointKind()).putExtra("currentPoint", list.get(position).getCurrentPoint4String())
                            .putExtra("leijiPoint", list.get(position).getAccumulatedObtainedPoint4String()).putExtra("usedPoint", list.get(position).getAccumulatedUsedPoint4String())
                            .putExtra("title", list.get(position).getPointKindTitleHk()));
                } else {
                    startActivity(new Intent(MyPointActivity.this, MyPointDetailsActivity.class)
                            .putExtra("pointKind", list.get(position).getPointKind()).putExtra("currentPoint", list.get(position).getCurrentPoint4String())
                            .putExtra("leijiPoint", list.get(position).getAccumulatedObtainedPoint4String()).putExtra("usedPoint", list.get(position).getAccumulatedUsedPoint4String())
                            .putExtra("title", list.get(position).getPointKindTitleEn()));
                }
            }
        });

        setDate();
    }

    /**
     * Maps a region code to a language tag: "CN" gives zh_CN, "TW", "HK" or "MO" give zh_TW, and
     * anything else, including null or an empty string, gives en_US.
     */
    public static String getLanguageTags(String languageTag) {
        String language = null;
        if ("CN".equals(languageTag)) {
            language = "zh_CN";
        } else if ("TW".equals(languageTag) || "HK".equals(languageTag) || "MO".equals(languageTag)) {
            language = "zh_TW";
        } else {
            language = "en_US";
        }
        return language;
    }

    public String getCurrentLanguage() {
        // A non-empty value saved under "language" in the "languageSelect" preferences wins;
        // otherwise the device locale's country is returned, so getLanguageTags always receives a
        // region code such as "HK".
        sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);
        String lagn = sharedPreferences.getString("language", "");
        if (!"".equals(lagn)) {
            return lagn;
        } else {
            Locale locale = getResources().getConfiguration().locale;
            return locale.getCountry();
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> requestData, String TAG) {
        if (POINT_TAG.equals(TAG)) {
            // The list is emptied first so a repeated reply replaces the rows instead of appending
            // to them.
            list.clear();
            try {
                // Each total is formatted by fmtMicrometer and then passed through
                // ConversionHelper.trimZero; the obtained and used totals are prefixed with their
                // labels.
                tv_point_num.setText(ConversionHelper.trimZero(fmtMicrometer(response.getString("currentPoint4String"))));
                tv_point_num_get.setText(getString(R.string.get_point) + ConversionHelper.trimZero(fmtMicrometer(response.getString("accumulatedObtainedPoint4String"))));
                tv_point_num_used.setText(getString(R.string.used_point1) + ConversionHelper.trimZero(fmtMicrometer(response.getString("accumulatedUsedPoint4String"))));
                JSONArray resp = response.getJSONArray("list");
                for (int i = 0; i < resp.length(); i++) {
                    JSONObject object = resp.getJSONObject(i);
                    // Every element of the "list" array becomes one MyPointBean through Gson, in
                    // array order.
                    MyPointBean bean = new Gson().fromJson(object.toString(), MyPointBean.class);
                    list.add(bean);
                }
                adapter = new MyPointAdapter(this, list);
                lv_my_point.setAdapter(adapter);
                // An empty "list" array hides the list and shows ll_no_post instead.
                if (list.size() > 0) {
                    lv_my_point.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                } else {
                    lv_my_point.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 输入货币格式
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        // Greater than zero rather than not -1, so text that starts with a dot such as ".5" uses
        // the integer pattern.
        if (text.indexOf(".") > 0) {
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (text.length() - text.indexOf(".") - 1 == 4) {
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
            number = 0;
        }
        // Text that does not parse formats as 0 with the chosen pattern; extra digits are rounded
        // to the pattern's places.
        return df.format(number);
    }

    @Override
    public void httpRequestFail(VolleyError error, String TAG) {

    }

    private void setDate() {
        Map<Object, Object> map;
        map = new HashMap<>();
        // Posts an empty body to the point-summary address built from the session token in the
        // "user" preferences, or from an empty token when none is stored; the reply is routed back
        // by POINT_TAG.
        WebHelper.post(null, this, this, map, WebSite.pointSum(mySharedPreferences.getString("sessionToken", "")), POINT_TAG);
    }
}

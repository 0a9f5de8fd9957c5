/*
 * Loads the current company's staff list and shows it as two lists: entries whose staffType is
 * "manager" go to xlv1, all others go to xlv. onCreate reads the session token from the "user"
 * preferences and fires the first request through WebHelper.post. The response comes back in
 * httpRequestSuccess under MALL_LIST_STAFF_TAG, which refills both backing lists and creates or
 * refreshes their adapters. While the activity is registered with EventBus, any DelectContactBean
 * event repeats the same request, and the header's right button opens AddContactActivity.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.SellFollowAdapter;
import com.zenmemex.hdm.adapter.SellFollowAdapter1;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.DelectContactBean;
import com.zenmemex.hdm.bean.SellFollowBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：员工页面
 */
public class SellFollowActivity extends BaseActivity implements HttpRequestListener {

    private Handler mHandler;

    private int mPageNum = 1;

    private String REFRESH_LOADMORE = "REFRESH1";

    private TextView title, tv_name,tv_code,tv_phone,rightText;

    private ImageView iv_user_head_portrait, leftImage;

    private SharedPreferences.Editor myEditor;

    private SharedPreferences mySharedPreferences;

    private ListViewForScrollView xlv, xlv1;

    private SellFollowAdapter adapter;

    private SellFollowAdapter1 adapter1;

    private List<SellFollowBean> list = new ArrayList<>();

    private List<SellFollowBean> list1 = new ArrayList<>();

    private LoadDialog loadDialog;

    private String sessionToken;

    private static final String MALL_LIST_STAFF_TAG = "mall_listMyCompanyStaff_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id goes in through BaseActivity.getBundle, and every findViewById call below
        // depends on that layout.
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_sell_follow, View.GONE, ""));

        // Registering here is paired with the unregister in onDestroy, so reloads from Event can
        // only happen between these two calls.
        EventBus.getDefault().register(this);

        title = findViewById(R.id.title);
        title.setText(getString(R.string.employee));

        mHandler = new Handler();

        leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        // This is the same "user" preference file that SetNameActivity reads and writes.
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        // getDate reads the token from the preferences again on each call instead of using this
        // cached field, so a reload always sends the token that is stored at that moment.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        iv_user_head_portrait = findViewById(R.id.iv_user_head_portrait);
        tv_name = findViewById(R.id.tv_name);
        tv_code = findViewById(R.id.tv_code);
        tv_phone = findViewById(R.id.tv_phone);

        rightText = findViewById(R.id.rightText);
        rightText.setText(getString(R.string.add_text));
        rightText.setVisibility(View.VISIBLE);

        xlv = findViewById(R.id.xlv);
        xlv1 = findViewById(R.id.xlv1);

        loadDialog = new LoadDialog(SellFollowActivity.this);

        // The first load; the data is applied later, when httpRequestSuccess is called.
        getDate();
    }

    /**
     * Public and takes a View, so it can serve as a click handler. No result is read back from
     * AddContactActivity, so the list reloads only through Event.
     */
    public void onRightClick(View view1) {
        startActivity(new Intent(this, AddContactActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends an empty parameter map with the token built into the URL. The tag is what
     * httpRequestSuccess checks to recognise this response.
     */
    private void getDate() {
        //调用接口
        WebHelper.post(null, this, this, new HashMap<>(), WebSite.listMyCompanyStaff(mySharedPreferences.getString("sessionToken", "")), MALL_LIST_STAFF_TAG);
    }

    /**
     * The event's content is ignored and any DelectContactBean causes a full reload. MAIN mode
     * means getDate runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(DelectContactBean type) {
        getDate();
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
        if (MALL_LIST_STAFF_TAG.equals(tag)) {
            // Both lists are cleared before they are refilled, because the adapters hold these
            // same list objects. The lists must be refilled in place and never reassigned, or
            // notifyDataSetChanged would not reach the new data.
            list.clear();
            list1.clear();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    SellFollowBean sellFollowBean = gson.fromJson(jsonObject1.toString(), SellFollowBean.class);

                    // Only the exact string "manager" selects list1, and a null staffType falls
                    // into list. For example, staff types ["manager", "sales", null] give list1
                    // one entry and list two entries.
                    if ("manager".equals(sellFollowBean.getStaffType())) {
                        list1.add(sellFollowBean);
                    } else {
                        list.add(sellFollowBean);
                    }
                }
                // Each adapter is created on the first successful response only; later responses
                // only notify it.
                if (adapter1 == null) {
                    adapter1 = new SellFollowAdapter1(this, list1);
                    xlv1.setAdapter(adapter1);
                } else {
                    adapter1.notifyDataSetChanged();
                }
                if (adapter == null) {
                    adapter = new SellFollowAdapter(this, list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException jsone) {
                // When parsing fails, the lists stay cleared or hold only the items parsed before
                // the error, and the adapters are notified so the screen matches them. If the
                // first response fails, the adapters are still null and nothing is shown.
                if (adapter1 != null) {
                    adapter1.notifyDataSetChanged();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }
}

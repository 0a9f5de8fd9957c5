/*
 * Shows red envelopes in a pull-to-refresh list, filtered by the "liveId" extra when it is not
 * empty. getList posts the request, and httpRequestSuccess refills list2, which the adapter
 * shares, and then stops the refresh indicator. Both EventBus events and pull-to-refresh call
 * getList again. Tapping an item opens LiveOpenAwardDialog for an opened envelope and
 * LiveRedDialog otherwise, with a 1000 ms guard against double taps. The rules link posts a second
 * request, and its reply opens a text page or a web page.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.RedListAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.RedListBean;
import com.zenmemex.hdm.bean.SendDia2Bean;
import com.zenmemex.hdm.bean.SendRedLiveBean;
import com.zenmemex.hdm.dialog.LiveOpenAwardDialog;
import com.zenmemex.hdm.dialog.LiveRedDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedListActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener, XListView.IXListViewListener {
    private RelativeLayout rl;
    private LinearLayout llz;
    private TextView tv_rules;
    private ImageView iv_close;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private XListView listView;
    private LinearLayout ll_no_post;
    private RedListAdapter adapter;
    /**
     * The tags route each WebHelper reply to the right branch in httpRequestSuccess and
     * httpRequestFail.
     */
    private static final String GET_OPEN_RED_LIST_TAG = "get_red_list_tag";
    private static final String AGREE_INTO_TAG = "agreen_into_tag";
    /**
     * The same list instance is given to the adapter and is cleared and refilled on each list
     * reply, so item clicks index the rows being shown.
     */
    private List<RedListBean> list2 = new ArrayList<>();
    /**
     * Holds the most recent LiveRedDialog; each tap on an unopened envelope replaces it.
     */
    private LiveRedDialog dialog;
    //二次防点击机制
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and only on API 26 when the window theme is translucent or
        // floating.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {
            fixOrientation();
        }
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_red_list,
                View.GONE, ""));

    }

    /**
     * 解决 Android 8.0 在透明主题下没办法固定方向的问题
     */
    private boolean fixOrientation() {

        // Reaches the private mActivityInfo field of Activity by reflection and sets its
        // screenOrientation to UNSPECIFIED; returns true on success and false if any reflection
        // step throws.
        try {

            Field field = Activity.class.getDeclaredField("mActivityInfo");

            field.setAccessible(true);

            ActivityInfo o = (ActivityInfo) field.get(this);

            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            field.setAccessible(false);

            return true;

        } catch (Exception e) {

            e.printStackTrace();

        }

        return false;

    }

    private boolean isTranslucentOrFloating() {

        boolean isTranslucentOrFloating = false;

        try {
            // Reads the hidden Window styleable ids, resolves them against this activity's theme
            // and passes the result to the hidden static ActivityInfo.isTranslucentOrFloating; any
            // reflection failure leaves the result false.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTranslucentOrFloating;

    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Registered here and unregistered in onDestroy; the two Event methods get posts only
        // while registered.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        rl = (RelativeLayout) findViewById(R.id.rl);
        llz = (LinearLayout) findViewById(R.id.llz);
        tv_rules = (TextView) findViewById(R.id.tv_rules);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        listView = (XListView) findViewById(R.id.listView);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        // rl and iv_close both close the screen; llz has the listener too, but it falls to the
        // default branch, so tapping it does nothing.
        tv_rules.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        llz.setOnClickListener(this);
        rl.setOnClickListener(this);
        // 设置下拉刷新和上拉加载的可用性
        listView.setPullRefreshEnable(true);
        // Load-more is off, which matches the empty onLoadMore.
        listView.setPullLoadEnable(false);
        // 设置自动加载更多，当列表底端才显示更多
        listView.setAutoLoadEnable(true);
        // 设置下拉刷新和加载更多的监听器
        listView.setXListViewListener(this);

        getList();
    }

    private void getList() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        // liveId is sent only when the extra is not empty, otherwise the request has no
        // parameters; the session token falls back to "1" when none is stored.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("liveId"))) {
            params.put("liveId", getIntent().getStringExtra("liveId"));
        }
        WebHelper.post(null, this, this, params,
                WebSite.listRedEnvelope(mySharedPreferences.getString("sessionToken", "1")),
                GET_OPEN_RED_LIST_TAG);
    }

    private void getRules() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        // The rule key is fixed to the red envelope rule, and the language code comes from
        // getServerRequireLanguage.
        params.put("ruleKey", "red_rule");
        params.put("language", getServerRequireLanguage(currentLanguage));
        WebHelper.post(null, this, this, params,
                WebSite.agreementInto,
                AGREE_INTO_TAG);
    }

    /**
     * Maps a country code to a server locale: "CN" gives zh_CN; "TW", "HK" or "MO" give zh_TW;
     * anything else, null included, gives en_US.
     */
    public static String getServerRequireLanguage(String country) {
        // 如果是简体中文
        if ("CN".equals(country))
            return "zh_CN";
            // 如果是繁体中文 台湾 香港 澳门
        else if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country))
            return "zh_TW";
            // 其他默认英语
        else
            return "en_US";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl:
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_rules:
                getRules();
                break;
            default:
                break;
        }
    }

    /**
     * Either event reloads the list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendRedLiveBean event) {
        getList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendDia2Bean event) {
        getList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        getList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void httpRequestSuccess(JSONObject body, Map<Object, Object> requestParams, String tag) {
        if (GET_OPEN_RED_LIST_TAG.equals(tag)) {
            try {
                // Clearing first means old rows are never mixed with the new reply.
                list2.clear();
                JSONArray redEnvelopes = body.getJSONArray("redEnvelopes");
                for (int i = 0; i < redEnvelopes.length(); i++) {
                    // A new Gson is built for each element, and each element's JSON text becomes
                    // one RedListBean.
                    Gson gson = new Gson();
                    JSONObject jsonObject = redEnvelopes.getJSONObject(i);
                    RedListBean redListBean = gson.fromJson(jsonObject.toString(), RedListBean.class);
                    list2.add(redListBean);
                }
                if (adapter == null) {
                    adapter = new RedListAdapter(this, list2);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setList(list2);
                    adapter.notifyDataSetChanged();
                }
                // An empty array hides the list and shows the empty-state layout.
                if (list2.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse error, list2 keeps whatever was added before the failure, and the
                // visibilities are not updated.
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            // Runs after success and after a JSONException, so the pull-to-refresh indicator stops
            // in both cases.
            onLoad();
            // The click listener is set again on every list reply, and it reads list2 at tap time.
            if (adapter != null) adapter.setItemClickListener(new RedListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    //用于二次防点击(也可以用防抖动按钮)
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // The gap must be strictly greater than 1000 ms. With taps at 5000 ms and 5600
                    // ms only the first is handled, and a tap exactly 1000 ms later is also
                    // dropped.
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        // Both branches show LiveOpenAwardDialog, and they differ only in the
                        // third argument, which carries the item's isGot flag.
                        if (list2.get(position).isOpened()) {
                            if (list2.get(position).isGot()) {
                                new LiveOpenAwardDialog(RedListActivity.this, list2.get(position).getRedEnvelopeId(), true,false).show();
                            } else {
                                new LiveOpenAwardDialog(RedListActivity.this, list2.get(position).getRedEnvelopeId(), false,false).show();

                            }
                        } else {
                            // With a liveId extra, the LiveRedDialog constructor also takes the
                            // live id.
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("liveId"))) {
                                // Types "0" and "1" use the background stored under redBgA, and
                                // every other type uses redBgB; both default to an empty string.
                                if ("1".equals(list2.get(position).getRedEnvelopeType()) || "0".equals(list2.get(position).getRedEnvelopeType())) {
                                    dialog = new LiveRedDialog(RedListActivity.this, getIntent().getStringExtra("liveId"), list2.get(position).getRedEnvelopeId(), list2.get(position).isFinished(), list2.get(position).getRedEnvelopeType(), mySharedPreferences.getString("redBgA", ""));
                                    dialog.setCanceledOnTouchOutside(true);
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                } else {
                                    dialog = new LiveRedDialog(RedListActivity.this, getIntent().getStringExtra("liveId"), list2.get(position).getRedEnvelopeId(), list2.get(position).isFinished(), list2.get(position).getRedEnvelopeType(), mySharedPreferences.getString("redBgB", ""));
                                    dialog.setCanceledOnTouchOutside(true);
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }
                            } else {
                                if ("1".equals(list2.get(position).getRedEnvelopeType()) || "0".equals(list2.get(position).getRedEnvelopeType())) {
                                    dialog = new LiveRedDialog(RedListActivity.this, list2.get(position).getRedEnvelopeId(), list2.get(position).isFinished(), list2.get(position).getRedEnvelopeType(), mySharedPreferences.getString("redBgA", ""));
                                    dialog.setCanceledOnTouchOutside(true);
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                } else {
                                    dialog = new LiveRedDialog(RedListActivity.this, list2.get(position).getRedEnvelopeId(), list2.get(position).isFinished(), list2.get(position).getRedEnvelopeType(), mySharedPreferences.getString("redBgB", ""));
                                    dialog.setCanceledOnTouchOutside(true);
                                    if (!dialog.isShowing()) {
                                        dialog.show();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        } else if (AGREE_INTO_TAG.equals(tag)) {
            // Only retCode "00000" opens a page; any other code is dropped without notice.
            String body_retcode = body.optString("retCode");
            if ("00000".equals(body_retcode)) {
                try {

                    // ruleType "MTE" opens IntoGoldRulesActivity with the rule title and text, and
                    // any other type opens SingleH5Activity on ruleUrl with an empty title. A
                    // missing rule field throws JSONException, which is logged, and nothing opens.
                    if ("MTE".equals(body.getJSONObject("rule").getString("ruleType"))) {
                        startActivity(new Intent(RedListActivity.this, IntoGoldRulesActivity.class).putExtra("title", body.getJSONObject("rule").getString("ruleTitle")).putExtra("text", body.getJSONObject("rule").getString("ruleText")));

                    } else {
                        Intent intent = new Intent(RedListActivity.this, SingleH5Activity.class);
                        intent.putExtra("webAddress", body.getJSONObject("rule").getString("ruleUrl"));
                        intent.putExtra("title", "");
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // Only a failed list request stops the refresh indicator; a failed rules request has no
        // visible effect.
        if (GET_OPEN_RED_LIST_TAG.equals(tag)) {
            onLoad();
        }
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}

/*
 * Paged message list for one push type, taken from the intent's "type" extra. On creation it posts
 * a read request and the first page request, both carrying the session token from the "user"
 * preferences. httpRequestSuccess routes replies by tag: list pages fill the shared list and
 * adapter and switch the empty view and load-more, while the read reply posts MessMainEventBean.
 * XListView gestures set REFRESH_LOADMORE, and after a one-second delay they change mPageNum and
 * request a page. onLoad relies on that field to stop the matching indicator.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MessMainDetailsAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.MessMainDetailsBean;
import com.zenmemex.hdm.bean.MessMainEventBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessMainDetailsActivity extends BaseActivity implements HttpRequestListener, XListView.IXListViewListener {

    private XListView lv_mess_main_details;
    private MessMainDetailsAdapter adapter;
    private ImageView leftImage;
    private TextView title;
    //网络请求用的SharedPreferences
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private static final String LISTMESSAGE_TAG = "listMessage_tag";
    private static final String RESDMESSAGE_TAG = "readMessage_tag";
    /**
     * Holds every loaded page. It is cleared only when a refresh reply for page 1 arrives.
     */
    private List<MessMainDetailsBean> list = new ArrayList<>();
    private LinearLayout ll_no_post;

    /**
     * Either "REFRESH" or "LOADMORE". It is set by onRefresh and onLoadMore, and read by onLoad
     * and both reply handlers. It starts as "REFRESH", so the first load counts as a refresh.
     */
    private String REFRESH_LOADMORE = "REFRESH";

    /**
     * Page number, starting at 1. onLoadMore raises it before requesting, and httpRequestFail
     * lowers it again when a load-more fails.
     */
    private int mPageNum = 1;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_mess_main_details, View.GONE, "");
        super.onCreate(bundle);
        //网络请求用的SharedPreferences
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        mHandler = new Handler();
        initView();
    }

    private void initView() {
        lv_mess_main_details = (XListView) findViewById(R.id.lv_mess_main_details);
        ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        // This intent title shows only until the first list reply replaces it with the server
        // title for the current language.
        title.setText(getIntent().getStringExtra("title"));
        lv_mess_main_details.setPullRefreshEnable(true);
        lv_mess_main_details.setPullLoadEnable(true);
        lv_mess_main_details.setAutoLoadEnable(true);
        lv_mess_main_details.setXListViewListener(this);

        // Both requests go out at once, so their replies may arrive in either order.
        readMess(); //读取消息
        setDate(mPageNum);
    }

    private void readMess() {
        Map<Object, Object> paramMap = new HashMap<>();
        paramMap.put("pushTypeId", getIntent().getStringExtra("type"));
        WebHelper.post(null, this, this, paramMap, WebSite.readMessageType(mySharedPreferences.getString("sessionToken", "")), RESDMESSAGE_TAG);
    }

    private void setDate(int page) {
        Map<Object, Object> paramMap = new HashMap<>();
        paramMap.put("currentPage", page);  //当前页
        // The page size of 10 must match the "< 10" check in httpRequestSuccess that decides
        // whether more pages exist.
        paramMap.put("pageSize", 10);  //每页条数
        paramMap.put("pushTypeId", getIntent().getStringExtra("type"));
        WebHelper.post(null, this, this, paramMap, WebSite.listMessage(mySharedPreferences.getString("sessionToken", "")), LISTMESSAGE_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> paramMap, String tag) {
        if (LISTMESSAGE_TAG.equals(tag)) {
            // A page-1 refresh reply clears the list first so rows are not duplicated. Load-more
            // replies append.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                list.clear();
            }

            try {
                // The server sends three titles, and the current language picks one: zh_CN, zh_TW,
                // or English otherwise.
                if ("zh_CN".equals(getLanguageTags(getCurrentLanguage()))) {
                    title.setText(result.optJSONObject("pushType").optString("pushTypeTitileCn"));
                } else if ("zh_TW".equals(getLanguageTags(getCurrentLanguage()))) {
                    title.setText(result.optJSONObject("pushType").optString("pushTypeTitileHk"));
                } else {
                    title.setText(result.optJSONObject("pushType").optString("pushTypeTitileEn"));
                }
                JSONArray jsonArray = result.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MessMainDetailsBean bean = new Gson().fromJson(jsonObject.toString(), MessMainDetailsBean.class);
                    list.add(bean);
                }
                if (adapter == null) {
                    adapter = new MessMainDetailsAdapter(this, list);
                    lv_mess_main_details.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // An empty first page hides the list, shows ll_no_post, stops loading and returns
                // before the paging check.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                        lv_mess_main_details.setPullRefreshEnable(false);
                        lv_mess_main_details.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                } else {
                    lv_mess_main_details.setPullRefreshEnable(true);
                    lv_mess_main_details.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // A page with fewer than 10 rows is treated as the last one. For example, 23
                // messages arrive as 10, 10 and 3, and the third page disables load-more.
                if (jsonArray.length() < 10) {
                    lv_mess_main_details.setPullLoadEnable(false);
                } else {
                    lv_mess_main_details.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A missing "rows" array or a bad row stops further paging but keeps the rows
                // added before the error.
                lv_mess_main_details.setPullLoadEnable(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            onLoad();

        }else if (RESDMESSAGE_TAG.equals(tag)){
            EventBus.getDefault().post(new MessMainEventBean());
        }
    }

    /**
     * Static and stateless. Any code other than CN, TW, HK or MO, including null, maps to en_US.
     */
    public static String getLanguageTags(String currentLanguage) {
        //简体中文 CN, 繁体中文：台湾~~TW，香港~~HK，澳门~~MO，English 其他
        if ("CN".equals(currentLanguage)) {
            return "zh_CN";
        } else if ("TW".equals(currentLanguage) || "HK".equals(currentLanguage) || "MO".equals(currentLanguage)) {
            return "zh_TW";
        } else {
            return "en_US";
        }
    }

    /**
     * A non-empty saved "language" wins. Otherwise the system locale's country code is returned.
     */
    public String getCurrentLanguage() {
        SharedPreferences sharedPreferences = getSharedPreferences("languageSelect", Context.MODE_PRIVATE);  // 初始化语言 默认为自动
        String language = sharedPreferences.getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            String currentLanguage = getResources().getConfiguration().locale.getCountry();
            return currentLanguage;
        }
    }

    private void onLoad() {
        // Stops only the indicator for the last gesture, so REFRESH_LOADMORE must still describe
        // the request that just finished.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            lv_mess_main_details.stopRefresh();
        } else {
            lv_mess_main_details.stopLoadMore();
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (LISTMESSAGE_TAG.equals(tag)) {
            // A failed load-more rolls the page back, e.g. 3 to 2, so the next attempt asks for
            // page 3 again. Page 1 is never decremented.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
                mPageNum--;
            }
            onLoad();
        }
    }


    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The request goes out 1000 ms later through mHandler. mPageNum is reset to 1 inside the
        // delayed task, not immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                setDate(mPageNum);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        // mPageNum is incremented only when the delayed task runs, e.g. from 2 to 3, and setDate
        // then asks for page 3.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum++;
                setDate(mPageNum);
            }
        }, 1000);
    }
}

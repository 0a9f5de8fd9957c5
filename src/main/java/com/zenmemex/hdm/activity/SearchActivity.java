/*
 * Runs a search screen. On start it loads the first page of labels for the "search" scenario and
 * shows them as keyword suggestions. Typing text or tapping a suggestion posts a search to the
 * activity-video listing, and its rows fill a two-column grid through Video8Adapter. Several
 * members share state across the methods: labId (the chosen label, sent with every search), list1
 * (the current rows, read by both the adapter and the item click handler) and isOpen (taken from
 * the response config). The text watcher and the response handler both switch the suggestions
 * panel, the result views and ll_video1 on and off. EventBus events either close the screen
 * (AwareBean) or rerun the current search.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.KeyWord1Adapter;
import com.zenmemex.hdm.adapter.Video5Adapter;
import com.zenmemex.hdm.adapter.Video8Adapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.AwareBean;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.KeyWord1Bean;
import com.zenmemex.hdm.bean.KeyWordBean;
import com.zenmemex.hdm.bean.PostZanBean;
import com.zenmemex.hdm.bean.PostZanCancelBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.Video5Bean;
import com.zenmemex.hdm.bean.Video5ZanBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own view clicks and every WebHelper response; a response is routed by the tag
 * string that was passed with its request.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,HttpRequestListener{
    private ImageView iv_search;
    private EditText et_search;
    private TextView tv_cancel_search;
    private TextView tv_search_num;
    private View v_search_content;
    private ListView lv_search_content;
    private LinearLayout ll_key_word;
    private ListView lv_search_key_word;
    private RecyclerView lv_search_content1;
    private ArrayList<CommunityBean> list;
    private ImageView iv_delete;
    private TextView vt_search;
    private TextView tv_key_word;
    /**
     * Set from config.tipOpen of the last video-search response that parsed that far, and passed
     * to the detail screen as "isOpen".
     */
    private boolean isOpen;
    private LinearLayout ll_video1;
    /**
     * Label id of the tapped suggestion, or empty for no label filter. It is sent as labelId with
     * every search and is cleared only by the delete icon.
     */
    private String labId="";

    /**
     * These tag strings label requests so httpRequestSuccess and httpRequestFail can tell
     * responses apart.
     */
    private static final String SEARCH_TAG = "search_tag";
    private static final String POST_SEARCH_TAG = "postSearch_tag";
    private static final String POST_INVITE_SEARCH_TAG = "postSearch_invite_tag";
    private static final String POST_VIDEO_SEARCH_TAG = "postSearch_video_tag";

    /**
     * Rows of the latest video search. The list is cleared and refilled in place on each response,
     * and the same instance is handed to adapter1 and read by the item click handler.
     */
    private ArrayList<Video5Bean> list1 = new ArrayList<>();

    //视频
    private Video5Adapter adapter;

    private ArrayList<KeyWord1Bean> list3 = new ArrayList<>();

    /**
     * Rows behind lv_search_key_word; each holds a label title as keyword plus its label id, and a
     * tapped row is read back from here by index.
     */
    private ArrayList<KeyWordBean> list2 = new ArrayList<>();
    private KeyWord1Adapter adapter2;

    private TagContainerLayout tcl_title;
    private Video8Adapter adapter1;

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;

    /**
     * Used once, to delay showing the soft keyboard; cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Applies only to the label request; searches ask for 100 rows.
     */
    private static final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_search, View.GONE, ""));

    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Registered here and unregistered in onDestroy, so events stop reaching this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
        mySharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken","");
        iv_search = (ImageView) findViewById(R.id.iv_search);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
        tv_search_num = (TextView) findViewById(R.id.tv_search_num);
        lv_search_content = (ListView) findViewById(R.id.lv_search_content);
        v_search_content = findViewById(R.id.v_search_content);
        lv_search_content1 = (RecyclerView) findViewById(R.id.lv_search_content1);
        ll_key_word = (LinearLayout) findViewById(R.id.ll_key_word);
        lv_search_key_word = (ListView) findViewById(R.id.lv_search_key_word);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_key_word = (TextView) findViewById(R.id.tv_key_word);
        vt_search = (TextView) findViewById(R.id.vt_search);
        ll_video1 = (LinearLayout) findViewById(R.id.ll_video1);
        // Results are laid out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        lv_search_content1.setLayoutManager(gridLayoutManager);

        // The results header stays hidden until a video-search response reaches getDetails.
        v_search_content.setVisibility(View.GONE);
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        timer = new Timer();
        // Requests the keyboard once, 200 ms after setup; the TimerTask runs on the Timer's own
        // thread, not the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_search.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
            }
        },200);

        setListener();
        // Loads the suggestions; the response comes back under SEARCH_TAG.
        setDate();

    }

    /**
     * Asks for page 0 with PAGE_SIZE (20) labels in the "search" scenario; httpRequestSuccess
     * turns the rows into list2.
     */
    private void setDate() {
        Map<Object, Object> params = new HashMap<>();
        params.put("currentPage", 0);
        params.put("pageSize", PAGE_SIZE);
        params.put("scenario", "search");
        WebHelper.post(null, this, this, params, WebSite.listLabel(), SEARCH_TAG);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the keyboard task if the screen closes before the delay runs out.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void setListener() {
        iv_search.setOnClickListener(this);
        tv_cancel_search.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        // Every edit is handled here, so each keystroke that leaves text sends a new search.
        // Clearing the box shows the suggestions without sending a request; the delete icon's
        // setText("") also ends up in that branch.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(et_search.getText().toString()) || et_search.getText().toString().length() == 0){
                    ll_video1.setVisibility(View.GONE);
                    ll_key_word.setVisibility(View.VISIBLE);
                    lv_search_content.setVisibility(View.GONE);
                    lv_search_content1.setVisibility(View.GONE);
                } else {

                    ll_key_word.setVisibility(View.GONE);
                    lv_search_content.setVisibility(View.VISIBLE);
                    lv_search_content1.setVisibility(View.VISIBLE);
                    // The response handler sets visibility again, based on the text and labId at
                    // the time the response arrives.
                    httpSearch(et_search.getText().toString());
                }
            }
        });
        // The keyboard's search key repeats the search when there is text. Returning true consumes
        // that action; any other action returns false and falls through.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(et_search.getText().toString())){
                        httpSearch(et_search.getText().toString());
                    }
                    return true;
                }
                return false;
            }

        });

        // Tapping a suggestion hides the EditText and shows "#" plus the label title in vt_search.
        // It stores the label id and searches with an empty keyword, so the label alone filters
        // the results. Any typed text is kept but not sent.
        lv_search_key_word.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                iv_delete.setVisibility(View.VISIBLE);
                vt_search.setVisibility(View.VISIBLE);
                et_search.setVisibility(View.GONE);
                vt_search.setText("#"+list2.get(i).getKeyWord());
                labId=list2.get(i).getLabelIds();
                httpSearch("");
            }
        });


    }

    /**
     * Any AwareBean posted on the bus closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AwareBean bean) {
        finish();
    }

    /**
     * Refreshes the current results. It uses the typed text, or else an empty keyword, leaving the
     * chosen label in labId as the filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RemardBean bean) {
        if (!TextUtils.isEmpty(et_search.getText().toString())){
            httpSearch(et_search.getText().toString());
        } else {
            httpSearch("");
        }
    }
    /**
     * Reruns the search by the same rule as the RemardBean handler, on PostZanBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean bean) {
        if (!TextUtils.isEmpty(et_search.getText().toString())){
            httpSearch(et_search.getText().toString());
        } else {
            httpSearch("");
        }
    }
    /**
     * Same refresh, triggered by Video5ZanBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Video5ZanBean bean) {
        if (!TextUtils.isEmpty(et_search.getText().toString())){
            httpSearch(et_search.getText().toString());
        } else {
            httpSearch("");
        }
    }
    /**
     * Same refresh, triggered by PostZanCancelBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean bean) {
        if (!TextUtils.isEmpty(et_search.getText().toString())){
            httpSearch(et_search.getText().toString());
        } else {
            httpSearch("");
        }
    }

    /**
     * Posts page 0 with up to 100 rows, keyword s, the current labId, orderType 0 and concern
     * false. A logged-in user's session token is re-read from preferences and put into the URL,
     * with "1" as the fallback when the token is missing; a user who is not logged in gets "1"
     * directly. For example, tapping a suggestion sends keyword "" and that label's id.
     */
    private void httpSearch(String s) {
        Map<Object, Object> paramsVideo= new HashMap<>();
        paramsVideo.put("currentPage", 0);
        paramsVideo.put("pageSize", 100);
        paramsVideo.put("keyword",s);
        paramsVideo.put("labelId",labId);
        paramsVideo.put("orderType",0);
        paramsVideo.put("concern",false);
        if (mySharedPreferences.getBoolean("isLogin", false)){
            WebHelper.post(null, this, this, paramsVideo, WebSite.listActivityVideo1(mySharedPreferences.getString("sessionToken","1")), POST_VIDEO_SEARCH_TAG);
        }else {
            WebHelper.post(null, this, this, paramsVideo, WebSite.listActivityVideo1("1"), POST_VIDEO_SEARCH_TAG);
        }
    }

    /**
     * Uses POST_VIDEO_SEARCH_TAG, so its response would go through the same branch as httpSearch.
     */
    private void httpVideoSearch(String s) {
        Map<Object, Object> params = new HashMap<>();
        params.put("keyword", s);
        WebHelper.post(null, this, this, params, WebSite.activityVideoSearch, POST_VIDEO_SEARCH_TAG);
    }

    private void httpInviteSearch(String s) {
        Map<Object, Object> params = new HashMap<>();
        params.put("keyword", s);
        WebHelper.post(null, this, this, params, WebSite.touristPostSearch, POST_INVITE_SEARCH_TAG);
    }

    @Override
    protected void getData() {
        super.getData();
        // Only creates the list field; no request is made here.
        list = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reopens the keyboard for the input box.
            case R.id.iv_search:
                InputMethodManager inputManager =
                        (InputMethodManager) et_search.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
                break;
            case R.id.tv_cancel_search:
                // Hides the keyboard before closing so it does not stay on screen after finish.
                InputMethodManager imm = (InputMethodManager)et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //隐藏键盘
                finish();
                break;
            case R.id.iv_delete:
                // Clears the text and the label filter and brings back the EditText in place of
                // vt_search. The text change runs the watcher's empty branch, which shows the
                // suggestions. The count is reset to "0" in the search_result format.
                et_search.setText("");
                labId="";
                iv_delete.setVisibility(View.GONE);
                et_search.setVisibility(View.VISIBLE);
                vt_search.setVisibility(View.GONE);
                tv_search_num.setText(String.format(getString(R.string.search_result),"0"));
                break;
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (POST_VIDEO_SEARCH_TAG.equals(tag)){
            // Only a retCode of "00000" fills the results; "16001" is handled below, and any other
            // code leaves the screen unchanged.
            if (response.optString("retCode").equals("00000")){
                ll_video1.setVisibility(View.GONE);
                // The grid shows when there is typed text or a label filter. With neither, for
                // example a refresh event after clearing, the suggestions panel shows instead.
                if (!TextUtils.isEmpty(et_search.getText().toString())){
                    lv_search_content.setVisibility(View.GONE);
                    lv_search_content1.setVisibility(View.VISIBLE);
                    ll_key_word.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(labId)){
                    lv_search_content.setVisibility(View.GONE);
                    lv_search_content1.setVisibility(View.VISIBLE);
                    ll_key_word.setVisibility(View.GONE);
                }else {
                    lv_search_content.setVisibility(View.GONE);
                    lv_search_content1.setVisibility(View.GONE);
                    ll_key_word.setVisibility(View.VISIBLE);
                }


                // Clearing in place, rather than making a new list, keeps the instance that
                // adapter1 and the click handler already hold.
                list1.clear();
                try {
                    // Each row is mapped to a Video5Bean with Gson. If a JSONException occurs, it
                    // is logged and the rows parsed before it stay in list1; getDetails still runs
                    // after the catch.
                    JSONArray jr = response.getJSONArray("rows");
                    for (int i = 0; i < jr.length(); i++) {
                        JSONObject obj = jr.getJSONObject(i);
                        Video5Bean video5Bean = new Gson().fromJson(obj.toString(), Video5Bean.class);
                        list1.add(video5Bean);
                    }
                    // Kept for the detail screen and also pushed into the adapter below.
                    isOpen = response.getJSONObject("config").getBoolean("tipOpen");
                    // The adapter is created on the first response and reused after that;
                    // notifyDataSetChanged redraws it with the refilled list.
                    if (adapter1 == null) {
                        adapter1 = new Video8Adapter(SearchActivity.this);
                        adapter1.setList(list1);
                        adapter1.setOpen(response.getJSONObject("config").getBoolean("tipOpen"));
                        lv_search_content1.setAdapter(adapter1);
                    } else {
                        adapter1.setList(list1);
                        adapter1.setOpen(response.getJSONObject("config").getBoolean("tipOpen"));
                        adapter1.notifyDataSetChanged();
                    }
                    // Only the first entry of opts reaches the adapter, as a string. An absent or
                    // empty array leaves whatever value the adapter already had.
                    if (response.optJSONArray("opts") != null && response.optJSONArray("opts").length()>0){
                        adapter1.setOpts(response.optJSONArray("opts").get(0).toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getDetails(list1);
            }else if ("16001".equals(response.optString("retCode"))) {
                // With typed text, ll_video1 is shown in place of the grid and the count. Without
                // text it stays hidden and the other views keep their state.
                if (!TextUtils.isEmpty(et_search.getText().toString()) && !(et_search.getText().toString().length() == 0)){
                    ll_video1.setVisibility(View.VISIBLE);
                    lv_search_content1.setVisibility(View.GONE);
                    tv_search_num.setVisibility(View.GONE);
                }else {
                    ll_video1.setVisibility(View.GONE);
                }

            }
        }else if (SEARCH_TAG.equals(tag)){
            // Rebuilds the suggestions. Each label row becomes a KeyWordBean that takes its
            // keyword from the title and its id from labelId. The tv_key_word header shows only
            // when at least one row exists, and a new adapter is set on each response.
            list2.clear();

            try {
                JSONArray jr = response.getJSONArray("rows");
                for (int i = 0; i < jr.length(); i++) {
                    JSONObject obj = jr.getJSONObject(i);
                    KeyWord1Bean keyWord1Bean = new Gson().fromJson(obj.toString(), KeyWord1Bean.class);
                    list3.add(keyWord1Bean);
                    KeyWordBean bean  = new KeyWordBean();
                    bean.setKeyWord(keyWord1Bean.getTitle());
                    bean.setLabelIds(keyWord1Bean.getLabelId());
                    list2.add(bean);
                }
                if (list2.size() <= 0) {
                    tv_key_word.setVisibility(View.GONE);
                } else {
                    tv_key_word.setVisibility(View.VISIBLE);
                }
                adapter2 = new KeyWord1Adapter(this, list2);
                lv_search_key_word.setAdapter(adapter2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the row count into the search_result string (for example, 7 rows format "7") and
     * reveals the header. The click listener is set again on every response and reads list1 only
     * at click time, so a tap opens the row now at that position.
     */
    private void getDetails(ArrayList<Video5Bean> list1) {
            tv_search_num.setText(String.format(getString(R.string.search_result),list1.size()+""));
            tv_search_num.setVisibility(View.VISIBLE);
            v_search_content.setVisibility(View.VISIBLE);

            adapter1.setOnItemClickListener(new Video8Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // The detail screen opens only when Utils.isFastClick returns true; otherwise
                    // the tap does nothing.
                    if (Utils.isFastClick()) {
                        Intent intent = new Intent(SearchActivity.this, VideoDetail2Activity.class);
                        intent.putExtra("img",list1.get(position).getVideoCover());
                        intent.putExtra("videoVid",list1.get(position).getVideoVid());
                        intent.putExtra("videoId",list1.get(position).getActivityVideoId());
                        intent.putExtra("memberCode",list1.get(position).getMemberCode());
                        intent.putExtra("type","24");
                        intent.putExtra("isOpen",isOpen);
                        startActivity(intent);
                    }
                }
            });
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // Only failures tagged POST_SEARCH_TAG are logged; other failures leave the screen as it
        // was.
        if (POST_SEARCH_TAG.equals(tag)){
            Log.i("error",error.toString());
        }
    }
}

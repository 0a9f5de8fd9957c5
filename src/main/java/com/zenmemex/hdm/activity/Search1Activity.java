/*
 * Shows the video results for one label, either as a label video list or as the clips of one slot,
 * depending on whether the starting intent carries a "slotId" extra. initPageView reads the intent
 * and posts the matching request through WebHelper with a tag. WebHelper calls back
 * httpRequestSuccess with that tag, which parses the rows into list1 or list4 and fills the
 * matching adapter on the two-column RecyclerView. getDetails or getDetails1 then show the result
 * count and wire item clicks to a detail screen. Several EventBus events rerun the same request,
 * and AwareBean closes the screen, which needs register in initPageView paired with unregister in
 * onDestroy.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.KeyWord1Adapter;
import com.zenmemex.hdm.adapter.Video4Adapter;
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
import com.zenmemex.hdm.bean.Slot1Bean;
import com.zenmemex.hdm.bean.Video4Bean;
import com.zenmemex.hdm.bean.Video5Bean;
import com.zenmemex.hdm.bean.Video5ZanBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜索结果
public class Search1Activity extends BaseActivity implements  View.OnClickListener, HttpRequestListener {

    /**
     * The tag passed to WebHelper.post comes back unchanged in httpRequestSuccess and
     * httpRequestFail, and is the only thing that picks which branch parses a response.
     */
    private final static String SEARCH_TAG = "search_tag";
    private final static String POST_SEARCH_TAG = "postSearch_tag";
    private final static String POST_VIDEO_SEARCH_TAG = "postSearch_video_tag";
    private final static String POST_INVITE_SEARCH_TAG = "postSearch_invite_tag";
    private final static String VIDEO_LIST_TAG = "video_list_tag";
    private ListView lv_search_content;
    private LinearLayout ll_key_word;
    private LinearLayout ll_video1;
    private ImageView iv_search;
    private TextView et_search;
    private ImageView tv_cancel_search;
    private TextView tv_search_num;
    private View v_search_content;
    private RecyclerView lv_search_content1;
    private TagContainerLayout tcl_title;
    /**
     * Created empty in getData.
     */
    private ArrayList<CommunityBean> list;
    /**
     * Rows of the label video request, cleared and refilled on each successful response; click
     * positions in getDetails index this list.
     */
    private ArrayList<Video5Bean> list1 = new ArrayList<>();
    /**
     * Filled by the SEARCH_TAG branch alongside list2, one entry per row.
     */
    private ArrayList<KeyWord1Bean> list3 = new ArrayList<>();
    private ArrayList<KeyWordBean> list2 = new ArrayList<>();
    /**
     * Clip rows of the slot request, cleared and refilled on each response; click positions in
     * getDetails1 index this list.
     */
    private List<Video4Bean> list4 = new ArrayList<>();
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private Video5Adapter adapter;
    private Video8Adapter adapter1;
    private KeyWord1Adapter adapter2;
    private Video4Adapter adapter3;
    /**
     * Copied from config.tipOpen of the last label video response and forwarded to the detail
     * screen as "isOpen".
     */
    private boolean isOpen;
    private Timer timer;
    private String labId = "";
    /**
     * Chooses the mode: null or empty means the label video request, otherwise the slot clip
     * request; the event handlers check it again.
     */
    private String slotId;
    /**
     * Parsed from the "slot" object of the clip response and given to adapter3 together with its
     * tipOpen flag.
     */
    private Slot1Bean slot1Bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_search1, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Registration happens before any request is sent, so events arriving during loading
        // already trigger a refresh.
        EventBus.getDefault().register(this);
        mySharedPreferences = this.getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken","");

        iv_search = findViewById(R.id.iv_search);
        et_search = findViewById(R.id.et_search);
        tv_cancel_search = findViewById(R.id.tv_cancel_search);
        tv_search_num = findViewById(R.id.tv_search_num);
        lv_search_content = findViewById(R.id.lv_search_content);
        v_search_content = findViewById(R.id.v_search_content);
        lv_search_content1 = (RecyclerView) findViewById(R.id.lv_search_content1);
        ll_key_word = findViewById(R.id.ll_key_word);
        ll_video1 = findViewById(R.id.ll_video1);
        // The "title" extra is shown in et_search, and the event handlers later read the text back
        // from this view.
        et_search.setText(getIntent().getStringExtra("title"));
        // Both adapters share this two-column grid; only the adapter attached to it changes
        // between modes.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        lv_search_content1.setLayoutManager(manager);
        // Stays hidden until a response reaches getDetails or getDetails1, which make it visible
        // together with the count.
        v_search_content.setVisibility(View.GONE);
        setListener();
        slotId = getIntent().getStringExtra("slotId");
        // With no slotId the label request uses the "id" extra; with one, the slot request sends
        // both "id" and "slotId".
        if(TextUtils.isEmpty(slotId)){
            httpSearch(getIntent().getStringExtra("title"));
        }else{
            httpSearchLive();
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setListener() {
        iv_search.setOnClickListener(this);
        tv_cancel_search.setOnClickListener(this);
    }

    /**
     * Asks for page 0 with a page size of 100, so one response holds at most 100 rows and no later
     * pages are requested.
     */
    private void httpSearch(String keyword) {
        Map<Object, Object> params = new HashMap<>();
        params.put("currentPage", 0);
        params.put("pageSize", 100);
        params.put("keyword", "");
        params.put("labelId", getIntent().getStringExtra("id"));
        params.put("orderType", 0);
        params.put("concern", false);
        // A logged-in user's stored session token goes into the request URL, falling back to "1"
        // if the key is absent; a guest always sends "1".
        if (mySharedPreferences.getBoolean("isLogin",false)) {

            WebHelper.post(null, this, this, params, WebSite.listActivityVideo1(
                    mySharedPreferences.getString("sessionToken", "1")), POST_VIDEO_SEARCH_TAG);
        } else {
            WebHelper.post(null, this, this, params, WebSite.listActivityVideo1("1"), POST_VIDEO_SEARCH_TAG);
        }

    }

    /**
     * Takes labelId and slotId straight from the intent extras on every call, so a refresh repeats
     * the same slot query.
     */
    private void httpSearchLive() {
        Map<Object, Object> params = new HashMap<>();
        params.put("labelId", getIntent().getStringExtra("id"));
        params.put("slotId", getIntent().getStringExtra("slotId"));
        if (mySharedPreferences.getBoolean("isLogin",false)) {

            WebHelper.post(null, this, this, params, WebSite.listClipBySlot(
                    mySharedPreferences.getString("sessionToken", "1")), VIDEO_LIST_TAG);
        } else {
            WebHelper.post(null, this, this, params, WebSite.listClipBySlot("1"), VIDEO_LIST_TAG);
        }

    }

    /**
     * Any AwareBean posted anywhere closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AwareBean esBean){
        finish();
    }

    /**
     * Reruns whichever request matches the current mode, so the list reflects the change the event
     * reports.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RemardBean esBean){
        if(TextUtils.isEmpty(slotId)){
            httpSearch(et_search.getText().toString());
        }else{
            httpSearchLive();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanBean esBean){
        if(TextUtils.isEmpty(slotId)){
            httpSearch(et_search.getText().toString());
        }else{
            httpSearchLive();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Video5ZanBean esBean){
        if(TextUtils.isEmpty(slotId)){
            httpSearch(et_search.getText().toString());
        }else{
            httpSearchLive();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PostZanCancelBean esBean){
        if(TextUtils.isEmpty(slotId)){
            httpSearch(et_search.getText().toString());
        }else{
            httpSearchLive();
        }
    }

    /**
     * Shares POST_VIDEO_SEARCH_TAG, so its response goes through the same parsing branch as the
     * label video request.
     */
    private void httpVideoSearch(String title) {
        Map<Object, Object> params = new HashMap<>();
        params.put("keyword", title);
        WebHelper.post(null, this, this, params, WebSite.activityVideoSearch, POST_VIDEO_SEARCH_TAG);
    }

    private void httpInviteSearch(String title) {
        Map<Object, Object> params = new HashMap<>();
        params.put("keyword", title);
        WebHelper.post(null, this, this, params, WebSite.touristPostSearch, POST_INVITE_SEARCH_TAG);
    }

    @Override
    protected void getData() {
        super.getData();
        // Runs through BaseActivity, giving list an empty value.
        list = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_search:
                finish();
                break;
            case R.id.iv_search:


                // The search icon only brings up the soft keyboard for et_search and sends no
                // request.
                InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_search, 0);
                break;
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> parameters, String tag) {
        // Only retCode "00000" updates the list; "16001" shows ll_video1, and any other code
        // leaves the screen as it was.
        if (POST_VIDEO_SEARCH_TAG.equals(tag)) {
            if ("00000".equals(response.optString("retCode"))) {
                ll_video1.setVisibility(View.GONE);
                lv_search_content.setVisibility(View.GONE);
                lv_search_content1.setVisibility(View.VISIBLE);
                // Clearing first makes a refresh replace the rows instead of appending to them.
                list1.clear();
                try {

                    JSONArray jsonArray = response.getJSONArray("rows");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Video5Bean videoBean = new Gson().fromJson(jsonObject.toString(), Video5Bean.class);
                        list1.add(
                                videoBean);
                    }
                    // If config or tipOpen is missing, getBoolean throws, the catch skips the
                    // adapter update, and getDetails still runs with the rows parsed so far.
                    isOpen = response.getJSONObject("config").getBoolean("tipOpen");
                    // The first response creates the adapter and attaches it; later ones hand it
                    // list1 again and notify it, keeping scroll state.
                    if (adapter1 == null) {
                        adapter1 = new Video8Adapter(this);
                        adapter1.setList(list1);
                        adapter1.setOpen(response.getJSONObject("config").getBoolean("tipOpen"));
                        lv_search_content1.setAdapter(adapter1);
                    } else {
                        adapter1.setList(list1);
                        adapter1.setOpen(response.getJSONObject("config").getBoolean("tipOpen"));
                        adapter1.notifyDataSetChanged();
                    }
                    // Only the first element of opts reaches the adapter; an empty or absent array
                    // leaves its earlier value.
                    JSONArray opts = response.optJSONArray("opts");
                    if (opts != null && opts.length() > 0) {
                        adapter1.setOpts(opts.get(0).toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Runs after the try block, so the count is shown even when parsing stopped part
                // way.
                getDetails(list1);
            }else if("16001".equals(response.optString("retCode"))){
                ll_video1.setVisibility(View.VISIBLE);
            }

        } else if (SEARCH_TAG.equals(tag)) {

            // Each row yields a KeyWord1Bean, and its title and labelId are copied into a new
            // KeyWordBean.
            list2.clear();
            try {
                JSONArray jsonArray = response.getJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    KeyWord1Bean keyWord1Bean = new Gson().fromJson(jsonObject.toString(), KeyWord1Bean.class);
                    list3.add(
                            keyWord1Bean);
                    KeyWordBean keyWordBean = new KeyWordBean();
                    keyWordBean.setKeyWord(keyWord1Bean.getTitle());
                    keyWordBean.setLabelIds(keyWord1Bean.getLabelId());
                    list2.add(keyWordBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (VIDEO_LIST_TAG.equals(tag)) {

            // This branch does not look at retCode; parsing starts straight away and fails into
            // the catch if "clips" is absent.
            list4.clear();
            lv_search_content.setVisibility(View.GONE);
            lv_search_content1.setVisibility(View.VISIBLE);
            try {
                JSONArray jsonArray = response.getJSONArray("clips");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Video4Bean videoBean = new Gson().fromJson(jsonObject.toString(), Video4Bean.class);
                    list4.add(
                            videoBean);
                }
                // Parsed after the clips, so a missing "slot" object throws here and leaves
                // adapter3 untouched on that response.
                slot1Bean = new Gson().fromJson(response.getJSONObject("slot").toString(),Slot1Bean.class);
                if (adapter3 == null) {
                    adapter3 = new Video4Adapter(this);
                    adapter3.setList(list4);
                    adapter3.setOpen(slot1Bean.isTipOpen());
                    adapter3.setSlot1Bean(slot1Bean);
                    lv_search_content1.setAdapter(adapter3);
                } else {
                    adapter3.setList(list4);
                    adapter3.setOpen(slot1Bean.isTipOpen());
                    adapter3.setSlot1Bean(slot1Bean);
                    adapter3.notifyDataSetChanged();

                }

            } catch (JSONException e) {
                e.printStackTrace();


            }
            // Also runs after the try block, with the count taken from whatever list4 holds.
            getDetails1();
        }
    }

    private void getDetails(ArrayList<Video5Bean> list) {
        // With 12 parsed rows, the search_result format string receives "12" as its argument.
        tv_search_num.setText(String.format(getString(R.string.search_result), list.size() + ""));
        tv_search_num.setVisibility(View.VISIBLE);
        v_search_content.setVisibility(View.VISIBLE);
        // The listener is set on adapter1, which stays null if parsing failed before it was created.
        if (adapter1 == null) return;
        // Clicked positions index list1, the same list the adapter was given, so rows and
        // positions match.
        adapter1.setOnItemClickListener(new Video8Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The detail screen opens only when Utils.isFastClick returns true for this tap.
                if(Utils.isFastClick()){
                    Intent intent = new Intent(Search1Activity.this, VideoDetail2Activity.class);
                    intent.putExtra("img",list1.get(position).getVideoCover());
                    intent.putExtra("videoVid",list1.get(position).getVideoVid());
                    intent.putExtra("videoId",list1.get(position).getActivityVideoId());
                    intent.putExtra("memberCode",list1.get(position).getMemberCode());
                    intent.putExtra("type","24");
                    // Passes the tipOpen value of the last response, not a per-row value.
                    intent.putExtra("isOpen",isOpen);
                    startActivity(intent);
                }
            }
        });
    }

    private void getDetails1() {
        // Counts list4, so a slot with 7 clips shows the format string filled with "7".
        tv_search_num.setText(String.format(getString(R.string.search_result), list4.size() + ""));
        tv_search_num.setVisibility(View.VISIBLE);
        v_search_content.setVisibility(View.VISIBLE);
        // adapter3 stays null if parsing failed before it was created, which is why it is checked
        // here.
        if(adapter3 != null){
            adapter3.setOnItemClickListener(new Video4Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    if(Utils.isFastClick()){
                        Intent intent = new Intent(Search1Activity.this, Video4DetailsActivity.class);
                        intent.putExtra("img",list4.get(position).getVideoCover());
                        intent.putExtra("videoVid",list4.get(position).getVideoVid());
                        intent.putExtra("videoId",list4.get(position).getVideoId());
                        intent.putExtra("clipId",list4.get(position).getClipId());
                        intent.putExtra("slotId",list4.get(position).getSlotId());
                        // Marks the detail screen as entered from the slot clip list.
                        intent.putExtra("mainInto","live");
                        intent.putExtra("memberCode",list4.get(position).getMemberCode());
                        intent.putExtra("headImg",list4.get(position).getUserPortrait());
                        startActivity(intent);
                    }
                }
            });
        }

    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // Only POST_SEARCH_TAG failures are logged; failures for any other tag leave the screen as
        // it was without any message.
        if (POST_SEARCH_TAG.equals(tag)) {
            Log.i("error", error.toString());
        }
    }
}

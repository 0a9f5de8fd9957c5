/*
 * Shows a paged grid of video posts, always requested with postTheme "V", and a banner image whose
 * visibility follows a separate status request. httpGetCommunity fetches a page; the COMMNUITY_TAG
 * response appends posts to list, after clearing it for a page-1 refresh, and sets whether pull-up
 * stays enabled. Pull-down, a tab click and a VideoEvent reload page 1 or a given page, while
 * pull-up advances mPageNum. HttpGetVideoStutas runs on every onResume and with those reloads, and
 * the returned activityId decides whether the banner is visible. Tapping a grid item opens the
 * detail list with the whole list, the tapped index and the current page.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.VideoDetailListActivity;
import com.zenmemex.hdm.activity.VideoVoteActivity;
import com.zenmemex.hdm.adapter.VideoAdapter;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.VideoEvent;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.OnTabClickListener;

import java.io.Serializable;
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
 * Acts as the HTTP result listener for both request tags and as the tab-click listener, so its
 * click method reloads page 1.
 */
public class VideoFragment extends Fragment implements HttpRequestListener, OnTabClickListener {
    private static final String GET_AUDITION_TAG = "getAuditionByOpen_tag";
    private static final String COMMNUITY_TAG = "Community_tag";
    private ImageView iv_video_ad;
    private PullToRefreshGridView ptrg_video_ad;
    /**
     * Set from the status response: -1 hides the banner, and any other value shows it and is
     * passed to the vote screen.
     */
    private int activityId;
    private String token;
    private List<CommunityBean> list = new ArrayList<>();
    private VideoAdapter adapter;
    /**
     * Only "REFRESH" with mPageNum 1 clears the list on a response; "LOADMORE" appends.
     */
    private String REFRESH_LOADMORE = "REFRESH";
    private int mPageNum = 1;
    private int userId;
    private String areaCode;
    private String userPhone;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private boolean isLogin;
    private String sessionToken;

    public static VideoFragment getInstance(String postTheme) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putString("postTheme", postTheme);
        videoFragment.setArguments(args);
        return videoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        iv_video_ad = (ImageView) view.findViewById(R.id.iv_video_ad);
        ptrg_video_ad = (PullToRefreshGridView) view.findViewById(R.id.ptrg_video_ad);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        areaCode = mySharedPreferences.getString("areaCode", "");
        userId = mySharedPreferences.getInt("userId", 0);
        userPhone = mySharedPreferences.getString("userPhone", "");
        // This first request usually runs before onResume, so sessionToken is read here as well.
        // While it is empty, "1" is sent.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        // Page 1 is requested before any adapter exists; the success branch builds the adapter
        // when the first page arrives.
        httpGetCommunity(1);
        initDate();
        setListen();
        return view;
    }

    /**
     * Status request with no parameters; its response carries the activityId read in
     * httpRequestSuccess.
     */
    private void HttpGetVideoStutas() {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        WebHelper.post(null, getActivity(), this, params, WebSite.getAuditionByOpen, GET_AUDITION_TAG);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the token and login flag every time the fragment resumes, so later page
        // requests and the banner click reflect a login or logout done elsewhere.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
        HttpGetVideoStutas();
    }

    private void httpGetCommunity(int mPageNum) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("currentPage", mPageNum);
        params.put("pageSize", 10);
        params.put("identity", CommunityFragment.uuId);
        params.put("postTheme", "V");
        // A non-empty session token goes into the URL; otherwise "1" is sent in its place.
        if (!TextUtils.isEmpty(sessionToken)) {
            WebHelper.post(null, getActivity(), this, params, WebSite.officialAdSite1(sessionToken), COMMNUITY_TAG);
        } else {
            WebHelper.post(null, getActivity(), this, params, WebSite.officialAdSite1("1"), COMMNUITY_TAG);
        }

    }

    private void initDate() {
        // adapter is normally still null here. The grid gets its real adapter in
        // httpRequestSuccess.
        ptrg_video_ad.setAdapter(adapter);
        ptrg_video_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Passes the whole list, whose runtime type is ArrayList and so is Serializable,
                // plus the tapped index and the current page to VideoDetailListActivity.
                bundle.putSerializable("communityBean", (Serializable) list);
                bundle.putInt("index", position);
                bundle.putInt("mPageNum", mPageNum);
                Intent intent = new Intent(getActivity(), VideoDetailListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setListen() {
        iv_video_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses isLogin as last read in onResume: a logged-in user opens the vote screen
                // with activityId, anyone else goes to login.
                if (isLogin) {
                    startActivity(new Intent(getActivity(), VideoVoteActivity.class).putExtra("token", token)
                            .putExtra("activityId", activityId));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        // BOTH enables pull-down and pull-up. A short page later narrows the mode to
        // PULL_FROM_START until a full page arrives again.
        ptrg_video_ad.setMode(PullToRefreshBase.Mode.BOTH);
        ptrg_video_ad.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                REFRESH_LOADMORE = "REFRESH";
                mPageNum = 1;
                httpGetCommunity(mPageNum);
                HttpGetVideoStutas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                REFRESH_LOADMORE = "LOADMORE";
                // The page advances before the response. httpRequestFail steps it back if this
                // request fails.
                mPageNum++;
                httpGetCommunity(mPageNum);
            }
        });
    }

    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String tag) {
        if (COMMNUITY_TAG.equals(tag)) {
            // The list is cleared only when both conditions hold. The VideoEvent handler resets
            // only mPageNum, so its page-1 response replaces the list only if the last gesture
            // was a pull-down or a tab click.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                list.clear();
            }
            try {
                JSONArray postsArray = object.getJSONArray("posts");
                for (int i = 0; i < postsArray.length(); i++) {
                    JSONObject postObject = postsArray.getJSONObject(i);
                    CommunityBean communityBean = new Gson().fromJson(postObject.toString(), CommunityBean.class);
                    list.add(communityBean);
                }
                // For example, 6 posts mean the last page, so pull-up is turned off; exactly 10
                // keep both directions.
                if (postsArray.length() < 10) {
                    ptrg_video_ad.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    ptrg_video_ad.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even after a parse failure, so the adapter exists and the pull indicator is
            // released after any successful response.
            if (adapter == null) {
                adapter = new VideoAdapter(getActivity(), list);
                ptrg_video_ad.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            ptrg_video_ad.onRefreshComplete();
        } else if (GET_AUDITION_TAG.equals(tag)) {
            try {
                // If activityId is missing, getInt throws, and the empty catch leaves the banner
                // as it was.
                activityId = object.getInt("activityId");
                if (activityId == -1) {
                    iv_video_ad.setVisibility(View.GONE);
                } else {
                    iv_video_ad.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {

            }
        }
    }

    private SharedPreferences getHomeSharePreferences() {
        return getActivity().getSharedPreferences("realSimple", Context.MODE_PRIVATE);
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // Releases the pull indicator. A failed pull-up steps mPageNum back so the page is retried.
        if (COMMNUITY_TAG.equals(tag) && "LOADMORE".equals(REFRESH_LOADMORE) && mPageNum > 1) {
            mPageNum--;
        }
        ptrg_video_ad.onRefreshComplete();
    }

    @Override
    public void click() {
        // Same reset as a pull-down: refresh mode and page 1, so the response replaces the list,
        // then the banner status is re-fetched.
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        httpGetCommunity(1);
        HttpGetVideoStutas();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onUnVisible() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VideoEvent videoEvent){
        // A non-null, non-zero page requests that page without changing mPageNum or the mode. For
        // example, page 3 loads while mPageNum stays at 1, and a later pull-up asks for page 2.
        // Otherwise mPageNum is reset to 1 and page 1 is requested.
        if (videoEvent.page != null && videoEvent.page != 0) {
            httpGetCommunity(videoEvent.page);
        }else {
            mPageNum=1;
            httpGetCommunity(1);
        }
        HttpGetVideoStutas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate, so VideoEvent posts no longer reach this fragment
        // after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

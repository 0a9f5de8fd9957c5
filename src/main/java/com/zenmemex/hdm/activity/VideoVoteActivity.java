/*
 * Shows the audition videos of the activity given by the "activityId" extra in a pull-to-refresh
 * grid, ten per page. Pulling down reloads page 1 and replaces the list; pulling up requests the
 * next page and appends it. REFRESH_LOADMORE and mPageNum record what the last request was for,
 * and the reply and failure handlers read them to decide whether to clear the list or step the
 * page back. Tapping an item opens VideoDetailList1Activity with the whole loaded list, the tapped
 * index and the current page.
 */
package com.zenmemex.hdm.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.VideoVoteAdapter;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.VideoVoteBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoVoteActivity extends NewBaseActivity implements HttpRequestListener {
    private static final String VIDEO_VOTE_TAG = "video_vote_tag";
    private TextView tv_effective_time, title, rightText;
    private ImageView leftImage;
    private PullToRefreshGridView gv_video_vote;

    /**
     * Mode of the latest list request, "REFRESH" or "LOADMORE". It is set before each pull request
     * and read when the reply arrives.
     */
    private String REFRESH_LOADMORE = "REFRESH";
    /**
     * 1-based index of the latest requested page. It resets to 1 on refresh and goes up by one on
     * load-more.
     */
    private int mPageNum = 1;
    private String sessionToken;
    private SharedPreferences.Editor myEditor;
    private VideoVoteAdapter adapter;
    /**
     * The adapter holds this same list object, so changing it only needs notifyDataSetChanged.
     */
    private List<VideoVoteBean> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_video_vote, R.drawable.icon_back_arrow_main, "", getString(R.string.post_object), "", 0));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");

        leftImage = (ImageView) findViewById(R.id.leftImage);
        title = (TextView) findViewById(R.id.title);
        rightText = (TextView) findViewById(R.id.rightText);
        gv_video_vote = (PullToRefreshGridView) findViewById(R.id.gv_video_vote);

        httpGetVideoVote(mPageNum);

        setListener();
    }

    /**
     * The parameter shadows the field, and callers pass the field itself. Without a session token,
     * the literal "1" goes into the URL in place of a token. activityId is -1 when the extra is
     * missing.
     */
    private void httpGetVideoVote(int mPageNum) {
        Map<Object, Object> params = new HashMap<>();
        params.put("activityId", getIntent().getIntExtra("activityId", -1));
        params.put("currentPage", mPageNum);
        params.put("pageSize", 10);

        if (!TextUtils.isEmpty(sessionToken)) {
            WebHelper.post(null, this, this, params, WebSite.auditionList(sessionToken), VIDEO_VOTE_TAG);
        } else {
            WebHelper.post(null, this, this, params, WebSite.auditionList("1"), VIDEO_VOTE_TAG);
        }


    }

    private void setListener() {
        // BOTH allows pull-down and pull-up until a short page narrows it.
        gv_video_vote.setMode(Mode.BOTH);
        gv_video_vote.setOnRefreshListener(new OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                REFRESH_LOADMORE = "REFRESH";
                mPageNum = 1;
                httpGetVideoVote(mPageNum);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                REFRESH_LOADMORE = "LOADMORE";
                mPageNum++;
                httpGetVideoVote(mPageNum);

            }
        });

        // Tapping the grid view itself, as opposed to an item, closes the screen.
        gv_video_vote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        gv_video_vote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                Intent intent = new Intent(VideoVoteActivity.this, VideoDetailList1Activity.class);
                // list is an ArrayList, so the cast to Serializable holds. The whole loaded list
                // is sent, not just the tapped item.
                bundle.putSerializable("ideoVoteBean", (Serializable) list);
                bundle.putInt("index", position);
                bundle.putInt("mPageNum", mPageNum);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
        if (VIDEO_VOTE_TAG.equals(tag)) {
            // A refresh of page 1 replaces the list, a load-more page is appended to it. Any
            // other reply only stops the refresh indicator.
            if ((REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) || REFRESH_LOADMORE.equals("LOADMORE")) {//刷新列表的判定
                if (REFRESH_LOADMORE.equals("REFRESH")) {
                    list.clear();
                }
                // The indicator is stopped before parsing, so it also stops when the JSON has no
                // "rows".
                gv_video_vote.onRefreshComplete();
                try {
                    JSONArray array = jsonObject.getJSONArray("rows");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        VideoVoteBean videoBean = new Gson().fromJson(object.toString(), VideoVoteBean.class);
                        list.add(videoBean);


                    }

                    // A page under 10 rows is taken as the last one: 7 rows switch to
                    // PULL_FROM_START and disable pull-up, while 10 rows keep BOTH. An exactly
                    // full last page leaves pull-up on, and the next page comes back empty.
                    if (array.length() < 10) {
                        gv_video_vote.setMode(Mode.PULL_FROM_START);
                    } else {
                        gv_video_vote.setMode(Mode.BOTH);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is created on the first reply and reused after that.
                if (adapter == null) {
                    adapter = new VideoVoteAdapter(this, list);
                    gv_video_vote.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

            } else {
                gv_video_vote.onRefreshComplete();
            }


        }

    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // A failed list request stops the refresh indicator and steps back a load-more page.
        if (VIDEO_VOTE_TAG.equals(tag)) {
            // Example: a failed pull-up from page 2 to 3 puts mPageNum back at 2, so the next
            // pull-up asks for page 3 again.
            if (REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) mPageNum--;
            gv_video_vote.onRefreshComplete();
        }
        Log.i("tag", String.valueOf(error));
    }


}

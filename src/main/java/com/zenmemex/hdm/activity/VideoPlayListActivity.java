/*
 * Hosts a vertical list screen for video items. onCreate sets the layout. initPageView adds the
 * activity to CloseActivityHelper.activityList, looks up the recycler and back views and builds a
 * vertical MyLayoutManager; its findViewById calls rely on that layout already being set. The
 * inner MyAdapter sizes itself from the activity's list field and inflates one item_view_pager1
 * row per item, with ViewHolder caching that row's child views. Network results reach the activity
 * through the HttpRequestListener callbacks.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.VideoVoteBean;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.tools.MyLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoPlayListActivity extends BaseActivity implements HttpRequestListener {

    private View mRecyclerView;
    private MyLayoutManager myLayoutManager;
    private ImageView iv_back;
    /**
     * Shared by the activity and MyAdapter; getItemCount reads its size on each call, so the row
     * count tracks whatever the list holds at that moment.
     */
    private List<VideoVoteBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPageView's lookups of recycler and iv_back search this layout, so it must be in
        // place before they run, or they return null.
        setContentView(R.layout.activity_video_list_detail);
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        CloseActivityHelper.activityList.add(this);
        // Kept as a plain View, so it must be cast to RecyclerView before a layout manager or
        // adapter can be set on it.
        mRecyclerView = findViewById(R.id.recycler);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        myLayoutManager = new MyLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> requestParams, String tag) {

    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private ViewHolder viewHolder;

        public MyAdapter() {
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches rows itself; parent is still
            // passed so the row's layout params are generated from it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_pager1, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // With three beans in the activity's list, the RecyclerView requests three rows; an
            // empty list shows none.
            return list.size();
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            SimpleDraweeView loadImg;
            VideoView videoView;
            RelativeLayout rootView;
            TextView tv_name;
            ImageView iv_header;
            ImageView iv_thumbs_up;
            LinearLayout ll_poss;
            Button bt_video_title;
            TextView tv_thumbs_up;
            TextView tv_video_title;
            ImageView iv_release;
            LinearLayout ll_head;


            /**
             * Each id is looked up once when the row is created, so binding can reuse these
             * references instead of searching the row's view tree again.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                videoView = (VideoView) itemView.findViewById(R.id.video_view);
                rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                iv_header = (ImageView) itemView.findViewById(R.id.iv_header);
                iv_thumbs_up = (ImageView) itemView.findViewById(R.id.iv_thumbs_up);
                ll_poss = (LinearLayout) itemView.findViewById(R.id.ll_poss);
                bt_video_title = (Button) itemView.findViewById(R.id.bt_video_title);
                tv_thumbs_up = (TextView) itemView.findViewById(R.id.tv_thumbs_up);
                tv_video_title = (TextView) itemView.findViewById(R.id.tv_video_title);
                ll_head = (LinearLayout) itemView.findViewById(R.id.ll_head);
            }
        }
    }
}

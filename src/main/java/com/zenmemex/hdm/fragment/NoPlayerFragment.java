/*
 * Lists the user's slots in pages of 20 in an XListView with pull refresh and automatic load-more,
 * and sends a replace request when a MyVideo3Bean event names a new video for a clip in a slot.
 * The list and replace requests share one HttpRequestListener and are told apart by tag, and a
 * replace that succeeds reloads page 1. Each non-empty list load is posted as a ShareEvent1Bean,
 * and a ShareEvent2Bean forces a page-1 reload. REFRESH_LOADMORE and mPageNum, set before each
 * request, decide in the callbacks whether the list is cleared and which indicator stops.
 */
package com.zenmemex.hdm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.NoPlayerAdapter;
import com.zenmemex.hdm.bean.ListMySlotBean1;
import com.zenmemex.hdm.bean.MyVideo1Bean;
import com.zenmemex.hdm.bean.MyVideo3Bean;
import com.zenmemex.hdm.bean.ShareEvent1Bean;
import com.zenmemex.hdm.bean.ShareEvent2Bean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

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

public class NoPlayerFragment extends Fragment implements HttpRequestListener,XListView.IXListViewListener {
    private LoadDialog loadDialog;
    private NoPlayerAdapter adapter;
    /**
     * The adapter is built with this list, so the callbacks change it in place and then call
     * notifyDataSetChanged.
     */
    private List<ListMySlotBean1> list=new ArrayList<ListMySlotBean1>();
    /**
     * "REFRESH1" for the first load, "REFRESH" for pulls and reloads, "LOADMORE" for pushes.
     */
    private String REFRESH_LOADMORE="REFRESH1";
    private int mPageNum=1;//当前页码
    private XListView lv_my_time;
    /**
     * Delays pull and push requests by one second.
     */
    private Handler mHandler;
    private LinearLayout ll_no_post;
    private TextView tv_no_info;
    /**
     * BUG_TIME_LIST_TAG and REPLACE_TAG route responses in httpRequestSuccess.
     */
    private static final String BUG_TIME_LIST_TAG="buy_time_list_tag";
    private static final String REPLACE_TAG="replace_tag";
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy. Both subscribers run on the main thread.
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken=mySharedPreferences.getString("sessionToken","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        initView(view);
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        mHandler=new Handler();
        loadDialog=new LoadDialog(getActivity());
        lv_my_time= (XListView) view.findViewById(R.id.lv_my_time);
        tv_no_info= (TextView) view.findViewById(R.id.tv_no_info);
        tv_no_info.setText(getActivity().getString(R.string.hdk_show_no));
        ll_no_post= (LinearLayout) view.findViewById(R.id.ll_no_post);
        lv_my_time.setPullRefreshEnable(true);
        lv_my_time.setPullLoadEnable(true);
        // Auto load lets the list ask for the next page without a push gesture.
        lv_my_time.setAutoLoadEnable(true);
        lv_my_time.setXListViewListener(this);
        //设置数据
        setDate();


    }

    //停止刷新或加载更多
    private void onLoad() {
        // Only "REFRESH" stops the header. "REFRESH1" and "LOADMORE" both stop the footer.
        if (REFRESH_LOADMORE.equals("REFRESH")){
            lv_my_time.stopRefresh();
        }else{
            lv_my_time.stopLoadMore();
        }
    }
    //请求数据
    private void setDate(){
        //下载、刷新数据
        Map<Object, Object> params = new HashMap<>();
        // Page number and size 20 are sent with the session token read fresh from preferences.
        params.put("currentPage",mPageNum);
        params.put("pageSize",20);
        String token = mySharedPreferences.getString("sessionToken","");
        WebHelper.post(null,getActivity(),this,params, WebSite.listMySlot(token), BUG_TIME_LIST_TAG);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK==resultCode&&10001==requestCode){

            //回传的数据
            int position = data.getIntExtra("position",-1);
            int videoNum = data.getIntExtra("clipId",-1);
            int slotId = data.getIntExtra("slotId",-1);
            MyVideo1Bean video= (MyVideo1Bean) data.getSerializableExtra("video");//回传的视频信息

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyVideo3Bean b){
        //视频替换
        int videoNum = b.getcId();
        int slotId = b.getsId();
        httpRelace(b.getVideoId(),videoNum,slotId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts clip, slot and video ids. The reply comes back under REPLACE_TAG.
     */
    private void httpRelace(String videoId,int clipId, int slotId) {
        Map<Object,Object> params=new HashMap<>();
        params.put("clipId",clipId);
        params.put("slotId",slotId);
        params.put("videoId",videoId);
        String token = mySharedPreferences.getString("sessionToken","");
        WebHelper.post(null,getActivity(),this,params, WebSite.replaceClipVideo(token), REPLACE_TAG);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ShareEvent2Bean b){
        //重新获取数据
        REFRESH_LOADMORE="REFRESH";
        mPageNum=1;
        setDate();
    }



    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
        if(BUG_TIME_LIST_TAG.equals(tag)){
            // The load dialog is dismissed only after the first load.
            if ("REFRESH1".equals(REFRESH_LOADMORE)){
                loadDialog.dismiss();
            }
            // A page-1 response in either refresh mode replaces the list. Load-more pages append.
            if (REFRESH_LOADMORE.equals("REFRESH")&&mPageNum==1
                    ||REFRESH_LOADMORE.equals("REFRESH1")&&mPageNum==1){
                list.clear();
            }
            try {
                JSONArray rows = jsonObject.getJSONArray("rows");
                for (int i=0;i<rows.length();i++){
                    JSONObject rows2 = rows.getJSONObject(i);
                    ListMySlotBean1 listMySlotBean=new Gson().fromJson(rows2.toString(), ListMySlotBean1.class);
                    list.add(listMySlotBean);
                }
                // The adapter is created once, on the first successful response, and later pages
                // only notify it.
                if (adapter==null){
                    adapter=new NoPlayerAdapter(list,getActivity());
                    lv_my_time.setAdapter(adapter);
                }else{
                    adapter.notifyDataSetChanged();
                }
                // An empty list stops the indicator and returns here.
                if (list.size()<=0){
                    lv_my_time.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                    onLoad();
                    return;
                }else{
                    // Posted with the current list after every non-empty load.
                    EventBus.getDefault().post(new ShareEvent1Bean(list));
                    lv_my_time.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                    // Fewer than 10 rows turns load-more off. Example: a page of 15 rows keeps it
                    // on, while a page of 9 turns it off.
                    if (rows.length()<10){
                        lv_my_time.setPullLoadEnable(false);
                    }else{
                        lv_my_time.setPullLoadEnable(true);
                    }
                }
            } catch (JSONException e) {
                // A malformed response turns load-more off before the indicator is stopped below.
                lv_my_time.setPullLoadEnable(false);
            }
            onLoad();
        }else if (REPLACE_TAG.equals(tag)){
            // optString gives "" for a missing key, so the comparison below cannot throw. Any
            // other code is ignored.
            String retCode = jsonObject.optString("retCode");
            // "00000" is the success code. The reload runs in "REFRESH" mode from page 1, so
            // onLoad stops the header.
            if (retCode.equals("00000")){
                Toast.makeText(getActivity(),getActivity().getString(R.string.replace_success),Toast.LENGTH_LONG).show();
                REFRESH_LOADMORE="REFRESH";
                mPageNum=1;
                setDate();
            }
        }
    }

    @Override

    public void httpRequestFail(VolleyError volleyError, String tag) {
        // A failed load-more on a page above 1 steps the page back so the same page is asked for
        // again.
        if (BUG_TIME_LIST_TAG.equals(tag)){
            if ("LOADMORE".equals(REFRESH_LOADMORE)&&mPageNum>1){
                mPageNum=mPageNum-1;
            }
            onLoad();
            // Offline (null error) the request helper has already shown its own message.
            if (volleyError!=null){
                Toast.makeText(getActivity(),getActivity().getString(R.string.error_net_try_again),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE="REFRESH";
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPageNum=1;
                setDate();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE="LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum=mPageNum+1;
                setDate();
            }
        }, 1000);
    }
}

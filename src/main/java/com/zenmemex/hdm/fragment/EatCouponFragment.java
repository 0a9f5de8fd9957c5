/*
 * Shows the user's paged list of lucky-activity awards as coupons, fetched 10 at a time with
 * language en_US and invalid false, with pull-to-refresh and load-more. REFRESH_LOADMORE tracks
 * the mode: REFRESH1 for the first load (shows the loading dialog), REFRESH after a pull-down,
 * LOADMORE for later pages. getDate posts a request tagged lIST_COUPON_DATE_TAG.
 * httpRequestSuccess clears the shared list on a first page in a refresh mode, appends parsed
 * rows, swaps between list and empty placeholder, and sets the load-more footer from the page
 * length. onLoad then stops the indicator that matches the mode, and a network-error view offers a
 * retry button.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.CoponOtherItemAdapter;
import com.zenmemex.hdm.bean.CoponOtherItemBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    吃货经验值-优惠券
 */
public class EatCouponFragment extends Fragment implements XListView.IXListViewListener,HttpRequestListener {
    private static final String lIST_COUPON_DATE_TAG ="list_coupon_date_tag" ;
    private XListView lv_my_post;
    /**
     * Starts as REFRESH1, which only the first request and retries made before any pull or
     * load-more still carry; after those it is REFRESH or LOADMORE.
     */
    private String REFRESH_LOADMORE="REFRESH1";
    /**
     * One-based page index, raised by onLoadMore and lowered on a failed load-more, never below 1.
     */
    private int mPageNum=1;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private Handler mHandler;
    private LoadDialog loadDialog;
    private LinearLayout ll_no_post;
    /**
     * Created in initView before the first request, since httpRequestSuccess appends to it
     * directly.
     */
    private List<CoponOtherItemBean> list;
    private CoponOtherItemAdapter adapter;

    //****************网络断开******
    private Object ll_not_net;
    /**
     * Retry button of the network-error view.
     */
    private TextView tv_net_refer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_my_post, container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        ll_not_net= view.findViewById(R.id.ll_not_net);
        tv_net_refer=(TextView)view.findViewById(R.id.tv_net_refer);
        ll_no_post=(LinearLayout)view.findViewById(R.id.ll_no_post);
        lv_my_post= (XListView) view.findViewById(R.id.lv_my_post);
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        lv_my_post.setXListViewListener(this);
        loadDialog = new LoadDialog(getActivity());
        // The list must exist before getDate(1) below, because the response handler adds rows to
        // it.
        list = new ArrayList<>();
        mHandler = new Handler();
        setListener();
        getDate(1);
    }

    private void setListener() {
        tv_net_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests page 1 in whatever mode is current; the field mPageNum is left
                // unchanged, and the list is cleared on success only if that field is already 1.
                getDate(1);
            }
        });
    }

    /**
     * 调用接口获取数据
     *
     * @param mPageNum
     */
    private void getDate(int mPageNum) {
        // The parameter shadows the field of the same name; the field, not this argument, decides
        // clearing in httpRequestSuccess.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object,Object> map = new HashMap<>();
        map.put("currentPage", mPageNum);
        map.put("pageSize",10);
        // Language and the invalid flag are fixed for every page request.
        map.put("language", "en_US");
        map.put("invalid",false);
        WebHelper.post(null, getActivity(), this, map,
                WebSite.listLuckyActivityAward4User(mySharedPreferences.getString("sessionToken", ""))
                ,lIST_COUPON_DATE_TAG);
    }


    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
        if (lIST_COUPON_DATE_TAG.equals(tag)) {

            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }

            // && binds tighter than ||, so only page 1 in REFRESH or REFRESH1 clears the list;
            // load-more pages append.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
               if(list!=null){
                   list.clear();
               }

            }
            try {
                JSONArray rows = jsonObject.getJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject jsonObject1 = rows.getJSONObject(i);
                    CoponOtherItemBean postBean = new Gson().fromJson(jsonObject1.toString(), CoponOtherItemBean.class);
                    list.add(postBean);
                }
                // Adapter is created once over the shared list; later pages only notify it.
                if (adapter == null) {
                    adapter = new CoponOtherItemAdapter(getActivity(),list);
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Unlike the other paths of this handler, this branch returns before the onLoad
                // call at its end.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                       lv_my_post.setPullRefreshEnable(false);
                        lv_my_post.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        return;
                    }
                }else {
                    lv_my_post.setPullRefreshEnable(true);
                    lv_my_post.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // Fewer than 10 rows marks the last page and disables load-more; exactly 10 keeps
                // it enabled.
                if (rows.length()<10) {
                    lv_my_post.setPullLoadEnable(false);
                }else {
                    lv_my_post.setPullLoadEnable(true);
                }

            } catch (JSONException e) {
                // A parse failure disables load-more, and onLoad below still stops the indicator.
                lv_my_post.setPullLoadEnable(false);
            }
            onLoad();
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // Dismissed for every failure regardless of tag or mode, which is harmless when the dialog
        // is not showing.
        loadDialog.dismiss();
        if (lIST_COUPON_DATE_TAG.equals(tag)) {
            // The > 1 guard keeps the page from dropping below 1 when a load-more fails.
            if ("LOADMORE".equals(REFRESH_LOADMORE) && mPageNum > 1) {
                mPageNum--;
            }
            onLoad();
        }
    }


    @Override
    public void onRefresh() {
        // Mode changes immediately; the page reset to 1 and the request run one second later on
        // the main-thread handler.
        REFRESH_LOADMORE="REFRESH";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                getDate(mPageNum);//刷新
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE="LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The increment happens inside the delayed runnable, and httpRequestFail reverses
                // it if the request fails.
                mPageNum++;
                getDate(mPageNum);
            }
        }, 1000);
    }

    private void onLoad() {
        // REFRESH stops the pull-down header; LOADMORE and REFRESH1 stop the load-more footer.
        if (REFRESH_LOADMORE.equals("REFRESH"))
            lv_my_post.stopRefresh();
        else
            lv_my_post.stopLoadMore();
    }

}

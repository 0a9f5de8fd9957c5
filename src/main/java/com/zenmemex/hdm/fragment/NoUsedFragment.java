/*
 * Lists ticket records page by page in an XListView that supports pull to refresh and load more.
 * The records are fetched with useStatus 0. Every request goes through setDate, which posts the
 * page number, page size and sort type under TICKET_RECORD_TAG. httpRequestSuccess parses the
 * "rows" array into TickBean objects and appends them to list, clearing it first when page 1 is
 * being refreshed. REFRESH_LOADMORE and mPageNum are shared by all paths: they decide whether the
 * list is cleared, whether the loading dialog shows and which indicator onLoad stops.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.CardandVoucherCenterActivity;
import com.zenmemex.hdm.activity.MyCardVoucherActivity;
import com.zenmemex.hdm.activity.MyCardVoucherDetailsActivity;
import com.zenmemex.hdm.adapter.NoUserAdapter;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.bean.TickBean;
import com.zenmemex.hdm.bean.TvChangeBean;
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

public class NoUsedFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener, HttpRequestListener {
    private XListView xlv;
    private TextView tv_date_time, tv_get_time;
    private TextView tv_hosity;
    private LinearLayout tv_imge_get;
    private List<TickBean> list = new ArrayList<>();
    private NoUserAdapter adapter;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    /**
     * Load mode shared by the request and reply handlers. "REFRESH1" is used only for the first
     * load and is the only mode that shows and dismisses the loading dialog. "REFRESH" is used for
     * pull to refresh and reload, and "LOADMORE" for paging. Once it leaves "REFRESH1", it is
     * never set back.
     */
    private String REFRESH_LOADMORE = "REFRESH1";
    /**
     * 1-based page sent as currentPage. It is reset to 1 on refresh, incremented on load more, and
     * decremented again if that load fails.
     */
    private int mPageNum = 1;
    private Handler mHandler;
    private static final String TICKET_RECORD_TAG = "ticket_record_tag";
    private LinearLayout ll_no_post;
    /**
     * Sent as sortingType with every request and reused by refresh, load more and the event
     * handlers, so the chosen order stays in effect until a sort button is tapped again.
     */
    private int sortingType = 0;//默认排序
    private LoadDialog loadDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDate rereads the token from these preferences for every request, so requests do not
        // use the sessionToken field copied here.
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_no_used, container,
                false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        // The three Event methods only receive events between this registration and the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        mHandler = new Handler();
        loadDialog = new LoadDialog(getActivity());
        tv_date_time = (TextView) view.findViewById(R.id.tv_date_time);
        tv_get_time = (TextView) view.findViewById(R.id.tv_get_time);
        xlv = (XListView) view.findViewById(R.id.xlv);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        tv_imge_get = (LinearLayout) view.findViewById(R.id.tv_imge_get);
        tv_hosity = (TextView) view.findViewById(R.id.tv_hosity);
        tv_hosity.setText(getClickableSpanLogin(getActivity()));
        tv_hosity.setMovementMethod(LinkMovementMethod.getInstance());
        tv_imge_get.setVisibility(View.VISIBLE);

        tv_date_time.setOnClickListener(this);
        tv_get_time.setOnClickListener(this);
        tv_imge_get.setOnClickListener(this);
        tv_hosity.setOnClickListener(this);
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
        xlv.setAutoLoadEnable(true);
        xlv.setXListViewListener(this);
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one before indexing list, so the row at position 1
                // opens the details of list.get(0). The expiry time is sent as a string; the type
                // and slot duration are sent as they are.
                startActivity(new Intent(getActivity(), MyCardVoucherDetailsActivity.class)
                        .putExtra("time", list.get(position - 1).getExpireTime() + "")
                        .putExtra("type", list.get(position - 1).getCommodityType())
                        .putExtra("timeLong", list.get(position - 1).getSlotVideoDuration())
                );
            }
        });
        // The first request runs with sort 0 while REFRESH_LOADMORE is still "REFRESH1", so it
        // shows the loading dialog.
        setDate(0);
    }

    /**
     * Builds the link text for tv_hosity: the whole history_use string is made clickable, opening
     * MyCardVoucherActivity, and is colored with ff7f000000. The span only reacts to taps because
     * initView sets LinkMovementMethod on the TextView.
     */
    public SpannableString getClickableSpanLogin(final Context context) {
        //设置字体有下滑线和颜色
        String string = context.getString(R.string.history_use);
        SpannableString spannable = new SpannableString(context.getString(R.string.history_use));
        //设置文字的单击事件
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Drops input events already posted for the TextView, such as a pending click, so
                // its own OnClickListener, which opens the same screen, does not also run for this
                // tap.
                view.cancelPendingInputEvents();
                startActivity(new Intent(getActivity(), MyCardVoucherActivity.class));
            }
        }, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文字的颜色
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.ff7f000000)), 0,
                string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void onClick(View view) {
        // The two sort buttons restart the list from page 1 in the chosen order. The other two
        // views open other screens without touching the list.
        switch (view.getId()) {
            case R.id.tv_date_time:
                reload(0);
                break;
            case R.id.tv_get_time:
                reload(1);
                break;
            case R.id.tv_hosity:
                startActivity(new Intent(getActivity(), MyCardVoucherActivity.class));
                break;
            case R.id.tv_imge_get:
                startActivity(new Intent(getActivity(), CardandVoucherCenterActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the first request shows the loading dialog; later ones rely on the list's own
     * indicators. pageSize 10 matches the "fewer than 10 rows" test that ends paging in
     * httpRequestSuccess.
     */
    private void setDate(int m) {
        sortingType = m;
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> mParams = new HashMap<>();
        mParams.put("currentPage", mPageNum);
        mParams.put("pageSize", 10);
        mParams.put("useStatus", 0);
        mParams.put("sortingType", sortingType);
        WebHelper.post(null, getActivity(), NoUsedFragment.this, mParams
                , WebSite.ticketRecord(mySharedPreferences.getString("sessionToken", "")), TICKET_RECORD_TAG);
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The mode switches at once. The page reset and the request follow one second later on the
        // main-thread Handler.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPageNum = 1;
                setDate(sortingType);
            }
        }, 1000L);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Because the page is incremented before the request, httpRequestFail undoes it on
                // failure. For example, if page 3 fails, mPageNum goes back to 2, so the next load
                // more asks for page 3 again.
                mPageNum++;
                setDate(sortingType);
            }
        }, 1000L);
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> params, String tag) {
        if (TICKET_RECORD_TAG.equals(tag)) {
            // The dialog was only shown in this mode, so it is only dismissed in it.
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            // Returns before touching any views when the fragment is detached. This exit also
            // skips the onLoad call at the end.
            if (getActivity() == null) {
                return;
            }
            Log.i("tag", sortingType + "");
            // Page 1 of the first load, a refresh or a reload replaces the list; load-more pages
            // append to it.
            if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                list.clear();
            }
            try {
                JSONArray data = result.getJSONArray("rows");
                JSONObject mJSONObject = null;
                for (int i = 0; i < data.length(); i++) {
                    mJSONObject = data.getJSONObject(i);
                    // Each row is turned back into text and mapped onto TickBean by Gson, matching
                    // JSON keys to field names.
                    TickBean mlist = new Gson().fromJson(mJSONObject.toString(), TickBean.class);
                    list.add(mlist);
                }
                // The adapter wraps this same list object, so later replies only need
                // notifyDataSetChanged. On every reply, a non-empty "code" extra from the host
                // activity's intent is passed to the adapter.
                if (adapter == null) {
                    adapter = new NoUserAdapter(getActivity(), list);
                    if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("code"))) {
                        adapter.code(getActivity().getIntent().getStringExtra("code"));
                    }
                    xlv.setAdapter(adapter);
                } else {
                    if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("code"))) {
                        adapter.code(getActivity().getIntent().getStringExtra("code"));
                    }
                    adapter.notifyDataSetChanged();
                }
                // If the list is still empty after page 1 of a refresh, the ll_no_post placeholder
                // is shown and pull to refresh is disabled. The indicator is then stopped and the
                // method returns, skipping the load-more toggle below.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1 || REFRESH_LOADMORE.equals("REFRESH1") && mPageNum == 1) {
                        xlv.setPullRefreshEnable(false);
                        xlv.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                        onLoad();
                        return;
                    }
                } else {
                    xlv.setPullRefreshEnable(true);
                    xlv.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                }
                // A short page means there is no more data. With pageSize 10, a reply of 7 rows
                // disables load more, while exactly 10 rows keep it on.
                if (data.length() < 10) {
                    xlv.setPullLoadEnable(false);
                } else {
                    xlv.setPullLoadEnable(true);
                }
            } catch (JSONException e) {
                // A reply without a readable "rows" array ends paging.
                xlv.setPullLoadEnable(false);
            }
        }
        // This runs for every tag. The empty-page branch above runs it before returning.
        onLoad();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(SendCouponBean mSendCouponBean) {
        // All three event types trigger the same reload of page 1 in the current sort order.
        // ThreadMode.MAIN delivers them on the main thread, where the views can be updated.
        reload(sortingType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TvChangeBean mTvChangeBean) {
        reload(sortingType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BackToForBean mBackToForBean) {
        reload(sortingType);
    }

    /**
     * Asks for the first page again, sorted by m (0 by expiry, 1 by time received); its reply
     * replaces the list.
     */
    private void reload(int m) {
        REFRESH_LOADMORE = "REFRESH";
        mPageNum = 1;
        setDate(m);
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        // Dismissed whatever the mode or tag.
        loadDialog.dismiss();
        // Only a failed load more rolls the page back; a failed refresh had already asked for page
        // 1.
        if (TICKET_RECORD_TAG.equals(tag) && REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
            mPageNum--;
        }
        onLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void onLoad() {

        // Only "REFRESH" stops the pull-to-refresh header. The first-load mode "REFRESH1" and
        // "LOADMORE" both end through stopLoadMore.
        if (REFRESH_LOADMORE.equals("REFRESH")) {
            xlv.stopRefresh();
        } else {
            xlv.stopLoadMore();
        }
    }

}

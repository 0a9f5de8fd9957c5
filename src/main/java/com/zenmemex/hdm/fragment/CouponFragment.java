/*
 * Shows the signed-in user's vouchers as a list inside a scroll view, with two tappable links to
 * an external mall page. onCreate reads the session from the "user" preferences and subscribes to
 * EventBus. The first onCreateView builds the views and sends the ticket request through
 * WebHelper, whose reply comes back to httpRequestSuccess or httpRequestFail under the
 * CARD_CENTER_TAG flag. The reply fills the shared list and the url field that the link handlers
 * read, and posts the ticket count as a CouponPutBean so a listening tab label can show it.
 * REFRESH_LOADMORE and mPageNum together decide whether the loading dialog shows and whether the
 * list is cleared before new items are added.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.CardandVoucherCenterDetailsActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.adapter.CardandVoucherCenterAdapter;
import com.zenmemex.hdm.bean.CardandVoucherCenterBean;
import com.zenmemex.hdm.bean.ConBean;
import com.zenmemex.hdm.bean.CouponPutBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListViewForScrollView;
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

public class CouponFragment extends Fragment  implements HttpRequestListener, XListView.IXListViewListener {
    private View view;
    private ListViewForScrollView lv_my_post;
    private TextView title;
    private ImageView leftImage;
    private TextView rightText, tv_lianhua_sta, tv_lianhua_sta1;
    private Handler mHandler;
    private LoadDialog loadDialog;
    /**
     * REFRESH_LOADMORE is "REFRESH1" for the first load, "REFRESH" after onRefresh and "LOADMORE"
     * after onLoadMore. Only "REFRESH1" shows and dismisses the loading dialog.
     */
    private String REFRESH_LOADMORE = "REFRESH1", sessionToken;
    private CardandVoucherCenterAdapter adapter;//数据适配器
    private LinearLayout ll_no_post;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private static final String CARD_CENTER_TAG = "card_center_tag"; //请求
    /**
     * Mall address taken from the "lotusTVMall" field of the last successful reply. It stays null
     * until that reply arrives, and the link handlers build their target from it.
     */
    private String url;
    /**
     * Backing list shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<CardandVoucherCenterBean> list = new ArrayList<>();
    private int mPageNum = 1;
    private int sortingType = 0;
    private ScrollView ll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);//订阅事件
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so the widgets, listeners and
        // first request are set up only once per fragment instance.
        if (view != null) {

        } else {
            view = inflater.inflate(R.layout.activity_card_voucher_center, container, false);
            lv_my_post = (ListViewForScrollView) view.findViewById(R.id.lv_my_post);
            title = (TextView) view.findViewById(R.id.title);
            ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
            tv_lianhua_sta1 = (TextView) view.findViewById(R.id.tv_lianhua_sta1);
            tv_lianhua_sta = (TextView) view.findViewById(R.id.tv_lianhua_sta);
            ll = (ScrollView) view.findViewById(R.id.ll);
            tv_lianhua_sta.setText(getClickableSpanLogin(getActivity()));
            // LinkMovementMethod routes touches to the ClickableSpan; without it the span text
            // would show its colour but would not react to taps.
            tv_lianhua_sta.setMovementMethod(LinkMovementMethod.getInstance());
            tv_lianhua_sta1.setText(getClickableSpanLogin(getActivity()));
            tv_lianhua_sta1.setMovementMethod(LinkMovementMethod.getInstance());
            mHandler = new Handler();
            loadDialog = new LoadDialog(getActivity());
            setListener();//监听数据
            setDate();//请求数据
        }
        return view;
    }

    /**
     * Wraps the whole lianhua_store string in one ClickableSpan and one colour span. The target is
     * chosen when tapped, not when built, so it uses whatever url and login state hold at that
     * moment.
     */
    public SpannableString getClickableSpanLogin(final Context mContext) {
        String strOne = mContext.getString(R.string.lianhua_store);
        SpannableString mSpan = new SpannableString(mContext.getString(R.string.lianhua_store));
        mSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri uri;
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    // Logged-in users get their phone number appended. For example, area code
                    // "+44" and phone "7000" give url + "?phone=44-7000".
                    String phoneUrl = url + "?phone=" + mySharedPreferences.getString("areaCode", "").replace("+", "") + "-" + mySharedPreferences.getString("userPhone", "");
                    uri = Uri.parse(phoneUrl);
                } else {
                    uri = Uri.parse(url);
                }
                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(mIntent);

            }
        }, 0, strOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_003eb6)), 0, strOne.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpan;
    }


    private void setDate() {
        httpCollect(sortingType, mPageNum);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any ConBean post triggers a reload with the current mode and page, so after a load-more the
     * list is not cleared first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ConBean conBean) {
        setDate();
    }


    private void httpCollect(int code, int page) {
        // Sends an empty parameter map. The session token is read again from preferences rather
        // than from the cached sessionToken field, so a login after onCreate is picked up.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.show();
        }
        Map<Object, Object> params = new HashMap<>();
        WebHelper.post(null, getActivity(), this, params, WebSite.ticketPaymentInfo(mySharedPreferences.getString("sessionToken", "")), CARD_CENTER_TAG);
    }

    private void setListener() {
        lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    Intent intent = new Intent(getActivity(), CardandVoucherCenterDetailsActivity.class);
                    intent.putExtra("type", "yes");
                    intent.putExtra("sellId", list.get(position).getSellId());
                    intent.putExtra("time", list.get(position).getExpireDate());
                    intent.putExtra("type", list.get(position).getTicketType());
                    intent.putExtra("timeLong", list.get(position).getSlotVideoDuration());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        tv_lianhua_sta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ends a text selection returns early, so selecting the link text does
                // not open the browser.
                if (((TextView) v).hasSelection()) {
                    return;
                }
                Uri uri;
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    String phoneUrl = url + "?phone=" + mySharedPreferences.getString("areaCode", "").replace("+", "") + "-" + mySharedPreferences.getString("userPhone", "");
                    uri = Uri.parse(phoneUrl);
                } else {
                    uri = Uri.parse(url);
                }
                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(mIntent);
            }
        });
        tv_lianhua_sta1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((TextView) v).hasSelection()) {
                    return;
                }
                Uri uri;
                if (mySharedPreferences.getBoolean("isLogin", false)) {
                    String phoneUrl = url + "?phone=" + mySharedPreferences.getString("areaCode", "").replace("+", "") + "-" + mySharedPreferences.getString("userPhone", "");
                    uri = Uri.parse(phoneUrl);
                } else {
                    uri = Uri.parse(url);
                }
                Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(mIntent);
            }
        });
    }


    public static Video5Fragment getInstance(String postTheme) {
        Video5Fragment fragment = new Video5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("postTheme", postTheme);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String flag) {
        // Replies carrying any other flag are ignored by this listener.
        if (CARD_CENTER_TAG.equals(flag)) {//判断哪个接口返回的数据
            if ("REFRESH1".equals(REFRESH_LOADMORE)) {
                loadDialog.dismiss();
            }
            ll_no_post.setVisibility(View.GONE);
            Log.i("tag", sortingType + "");
            // The list is cleared only for page 1 of a first load or a pull refresh; a load-more
            // reply appends to what is already there.
            if ((REFRESH_LOADMORE.equals("REFRESH") && (mPageNum) == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && (mPageNum) == 1)) {
                list.clear();
            }

            try {
                // getString throws when "lotusTVMall" is missing. That skips the ticket parsing
                // below and goes straight to the catch block.
                url = response.getString("lotusTVMall");
                // Both links are hidden when the mall address is empty or is the literal "none".
                if (TextUtils.isEmpty(url) || "none".equals(url)) {
                    tv_lianhua_sta.setVisibility(View.GONE);
                    tv_lianhua_sta1.setVisibility(View.GONE);
                } else {
                    tv_lianhua_sta.setVisibility(View.VISIBLE);
                    tv_lianhua_sta1.setVisibility(View.VISIBLE);
                }
                JSONArray array = response.getJSONArray("tickets");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Gson maps each ticket object field by field onto the bean.
                    CardandVoucherCenterBean oneBean = new Gson().fromJson(object.toString(), CardandVoucherCenterBean.class);
                    list.add(oneBean);
                }
                // The adapter is created on the first reply and reused afterwards, keeping the
                // same list reference.
                if (adapter == null) {
                    adapter = new CardandVoucherCenterAdapter(getActivity(), list);//创建适配器
                    lv_my_post.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // The count badge caps at "99+". For example, 100 tickets post "99+" and 42
                // tickets post "42". CouponStoreFragment shows this text in its first tab label.
                if (list.size() > 99) {
                    EventBus.getDefault().post(new CouponPutBean("99+"));
                } else {
                    EventBus.getDefault().post(new CouponPutBean("" + list.size()));
                }

                // The empty view appears only on a page-1 load; an empty load-more leaves the
                // current rows on screen.
                if (list.size() <= 0) {
                    if ((REFRESH_LOADMORE.equals("REFRESH") && (mPageNum) == 1) || (REFRESH_LOADMORE.equals("REFRESH1") && (mPageNum) == 1)) {//展示暂时没有帖子的界面
                        lv_my_post.setVisibility(View.GONE);
                        tv_lianhua_sta.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                    lv_my_post.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // On a parse failure, items already added stay listed; the empty view shows only
                // if the list holds nothing.
                Log.e("tag", "tickets response", e);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (list.size() <= 0) {
                    lv_my_post.setVisibility(View.GONE);
                    tv_lianhua_sta.setVisibility(View.GONE);
                    ll.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String flag) {
        // The dialog is dismissed only in first-load mode, because only that mode showed it.
        if ("REFRESH1".equals(REFRESH_LOADMORE)) {
            loadDialog.dismiss();
        }
        // When error is null, the list and both links are hidden; a non-null error leaves the
        // screen as it was.
        if (error == null) {
            lv_my_post.setVisibility(View.GONE);
            tv_lianhua_sta.setVisibility(View.GONE);
            tv_lianhua_sta1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        REFRESH_LOADMORE = "REFRESH";
        // The request runs one second later on the main thread via mHandler. The page is reset to
        // 1 inside the runnable, so the reply clears the list.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPageNum = 1;
                httpCollect(sortingType, mPageNum);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        REFRESH_LOADMORE = "LOADMORE";
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances inside the delayed runnable, so two quick calls each add one.
                mPageNum = mPageNum + 1;
                httpCollect(sortingType, mPageNum);
            }
        }, 1000);
    }
}

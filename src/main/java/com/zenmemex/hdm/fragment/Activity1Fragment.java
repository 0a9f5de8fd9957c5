package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.ClearMessBean;
import com.zenmemex.hdm.bean.MessEvent2Bean;
import com.zenmemex.hdm.bean.MessEventBean;
import com.zenmemex.hdm.bean.MessMainEventBean;
import com.zenmemex.hdm.bean.UnReadMessBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fourth main tab ("activities"). It holds three pages: activity notices (AdFragment), news
 * (MessFragment) and messages (MessMainFragment). The pages are switched with hide/show, so
 * MessFragment reloads through onHiddenChanged each time it is shown. MessMainFragment loads only on
 * MessEvent2Bean, posted here whenever the messages page is shown, and its clear-all button follows
 * the UnReadMessBean posted from the unread count.
 */
public class Activity1Fragment extends Fragment implements View.OnClickListener, HttpRequestListener {
    private static final String MESSAGE_TAG = "message_tag";
    private static final String[] PAGE_TAGS = {"activity1_ad", "activity1_news", "activity1_mess"};
    private LinearLayout ll_activity;
    private TextView tv_activity;
    private View v_activity;
    private LinearLayout ll_news;
    private TextView tv_news;
    private View v_news;
    private LinearLayout ll_message;
    private TextView tv_message;
    private View v_message;
    private Fragment[] fragments = new Fragment[3];
    private int currentPage = -1;
    private SharedPreferences mySharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity1, container, false);
        ll_activity = (LinearLayout) view.findViewById(R.id.ll_activity);
        tv_activity = (TextView) view.findViewById(R.id.tv_activity);
        v_activity = view.findViewById(R.id.v_activity);
        ll_news = (LinearLayout) view.findViewById(R.id.ll_news);
        tv_news = (TextView) view.findViewById(R.id.tv_news);
        v_news = view.findViewById(R.id.v_news);
        ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        v_message = view.findViewById(R.id.v_message);
        ll_activity.setOnClickListener(this);
        ll_news.setOnClickListener(this);
        ll_message.setOnClickListener(this);

        // Pages kept by the child manager after a re-creation are reused, not added twice.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < PAGE_TAGS.length; i++) {
            fragments[i] = fm.findFragmentByTag(PAGE_TAGS[i]);
            if (fragments[i] == null) {
                if (i == 0) {
                    fragments[i] = new AdFragment();
                } else if (i == 1) {
                    fragments[i] = new MessFragment();
                } else {
                    fragments[i] = new MessMainFragment();
                }
                transaction.add(R.id.fl_activity1, fragments[i], PAGE_TAGS[i]);
            }
        }
        transaction.commit();
        showPage(currentPage == -1 ? 0 : currentPage);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_activity:
                showPage(0);
                break;
            case R.id.ll_news:
                showPage(1);
                break;
            case R.id.ll_message:
                showPage(2);
                break;
        }
    }

    /**
     * Shows one page and hides the others, then highlights its tab. Showing the messages page
     * loads its list and the unread flag.
     */
    private void showPage(int page) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == page) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
        currentPage = page;
        getColor();
        if (page == 0) {
            tv_activity.setTextColor(getResources().getColor(R.color.black));
            v_activity.setVisibility(View.VISIBLE);
        } else if (page == 1) {
            tv_news.setTextColor(getResources().getColor(R.color.black));
            v_news.setVisibility(View.VISIBLE);
        } else {
            tv_message.setTextColor(getResources().getColor(R.color.black));
            v_message.setVisibility(View.VISIBLE);
            loadMessages();
        }
    }

    private void loadMessages() {
        EventBus.getDefault().post(new MessEvent2Bean());
        getUnReadNum();
    }

    /**
     * Greys all three tabs and hides their underlines; showPage then highlights one.
     */
    private void getColor() {
        tv_activity.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_news.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_message.setTextColor(getResources().getColor(R.color.eb8b8b8));
        v_activity.setVisibility(View.INVISIBLE);
        v_news.setVisibility(View.INVISIBLE);
        v_message.setVisibility(View.INVISIBLE);
    }

    private void getUnReadNum() {
        WebHelper.post(null, getActivity(), this, new HashMap<Object, Object>(),
                WebSite.getMessageNumByNotRead(mySharedPreferences.getString("sessionToken", "")), MESSAGE_TAG);
    }

    /**
     * MainActivity posts this each time the tab is selected; the messages page, if shown, is
     * loaded again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessEventBean bean) {
        if (currentPage == 2) {
            loadMessages();
        }
    }

    /**
     * Posted by MessMainFragment after a clear-all; the clear-all button then follows the new
     * count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ClearMessBean bean) {
        getUnReadNum();
    }

    /**
     * Posted after a message type was read in MessMainDetailsActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessMainEventBean bean) {
        getUnReadNum();
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (MESSAGE_TAG.equals(tag)) {
            // opts[0] is the unread count, the same reply MainActivity reads for its badge.
            try {
                String num = response.getJSONArray("opts").get(0).toString();
                EventBus.getDefault().post(new UnReadMessBean(!"0".equals(num)));
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }
}

/*
 * Fetches a list of message categories from the server and lets the user open one or mark all
 * messages as read. onCreate registers the fragment with EventBus and reads the session token from
 * the "user" preferences, and onCreateView binds the views and click listeners. setDate starts a
 * category load. httpRequestSuccess handles replies by tag: it rebuilds the list, or after a
 * successful mark-all-read it reloads and broadcasts ClearMessBean. EventBus events trigger
 * reloads or show and hide the clear-all row. Tapping an item opens MessMainDetailsActivity with
 * the category id and a title chosen by language.
 */
package com.zenmemex.hdm.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MessMainDetailsActivity;
import com.zenmemex.hdm.adapter.MessMainAdapter;
import com.zenmemex.hdm.bean.ClearMessBean;
import com.zenmemex.hdm.bean.MessEvent2Bean;
import com.zenmemex.hdm.bean.MessMainBean;
import com.zenmemex.hdm.bean.MessMainEventBean;
import com.zenmemex.hdm.bean.UnReadMessBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessMainFragment extends Fragment implements HttpRequestListener {
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;

    private ListView lv_mess_main;
    /**
     * Backing list shared with MessMainAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps the same instance and notifyDataSetChanged is enough to show
     * new rows.
     */
    private List<MessMainBean> list = new ArrayList<>();
    private MessMainAdapter adapter;
    private static final String LISTMESSAGE_TAG = "listMessageType_tag";
    private LinearLayout ll_clear_all;
    private static final String READMESSALL_TAG = "readMessageAll_tag";
    /**
     * With mPageNum, this decides in httpRequestSuccess whether a reply replaces or extends the
     * list. In this class it is only ever set to "REFRESH".
     */
    private String REFRESH_LOADMORE = "REFRESH";
    private int mPageNum = 1;
    private String localLanguage;
    private String sessionToken;
    private Handler mHandler;
    private LinearLayout ll_no_post;
    private View v_clear_all;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber methods at the bottom
        // receive events for the fragment's lifetime.
        EventBus.getDefault().register(this);
        localLanguage = getCurrentLanguage();
        mySharedPreferences = getActivity().getSharedPreferences("user",
                Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
    }

    /**
     * Returns the value saved under "language" in the "languageSelect" preferences if it is
     * non-empty, otherwise the device locale's country code. For example, with nothing saved on a
     * device whose locale country is HK, it returns "HK", which getLanguageTags then maps.
     */
    public String getCurrentLanguage() {
        String language = getActivity().getSharedPreferences("languageSelect", Context.MODE_PRIVATE).getString("language", "");
        if (!"".equals(language)) {
            return language;
        } else {
            Locale locale = getResources().getConfiguration().locale;
            return locale.getCountry();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mess_main, container, false);
        initView(view);
        setListener();
        return view;
    }

    /**
     * Posts the category request with an empty parameter map. The token is read fresh from
     * preferences rather than from sessionToken, and the reply arrives in httpRequestSuccess under
     * LISTMESSAGE_TAG.
     */
    private void setDate(int pageNum) {
        Map params = new HashMap();
        WebHelper.post(null, getActivity(), this, params, WebSite.listMessageType
                (mySharedPreferences.getString("sessionToken", "")), LISTMESSAGE_TAG);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setListener() {
        lv_mess_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MessMainDetailsActivity.class);
                // position indexes list directly. This matches the rows on screen because the
                // adapter was built on the same list instance.
                intent.putExtra("type", list.get(position).getPushTypeId());
                // The title is chosen for each tap. For example, "MO" maps to "zh_TW", so the Hk
                // title is sent, and any unrecognised value falls back to the En title.
                if ("zh_CN".equals(getLanguageTags(getCurrentLanguage()))) {
                    intent.putExtra("title", list.get(position).getPushTypeTitileCn());
                } else if ("zh_TW".equals(getLanguageTags(getCurrentLanguage()))) {
                    intent.putExtra("title", list.get(position).getPushTypeTitileHk());
                } else {
                    intent.putExtra("title", list.get(position).getPushTypeTitileEn());
                }
                startActivity(intent);
            }

        });
        ll_clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setMessage(getActivity().getString(R.string.clear_nuread_dialog))
                        .setNegativeButton(getActivity().getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setPositiveButton(getActivity().getString(R.string.clear_nuread_comf), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                clearAllMess();
                            }
                        });
                builder.create();
                // Because cancel is disabled, the dialog can only be closed through its two
                // buttons.
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

    /**
     * Posts the mark-all-read request. Its reply is handled in httpRequestSuccess under
     * READMESSALL_TAG.
     */
    private void clearAllMess() {
        Map params = new HashMap();
        WebHelper.post(null, getActivity(), this, params, WebSite.readMessageAll
                (mySharedPreferences.getString("sessionToken", "")), READMESSALL_TAG);

    }

    //根据语言类型获取服务器对应的类型
    public static String getLanguageTags(String countryStr) {
        // Matching is exact and case-sensitive. "CN" gives "zh_CN"; "TW", "HK" or "MO" give
        // "zh_TW"; every other value, including null, gives "en_US".
        if ("CN".equals(countryStr)) {
            return "zh_CN";
        } else if ("TW".equals(countryStr)
                || "HK".equals(countryStr)
                || "MO".equals(countryStr)) {
            return "zh_TW";
        } else {
            return "en_US";
        }
    }

    private void initView(View view) {
        mHandler = new Handler();
        ll_clear_all = (LinearLayout) view.findViewById(R.id.ll_clear_all);
        lv_mess_main = (ListView) view.findViewById(R.id.lv_mess_main);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        v_clear_all = view.findViewById(R.id.v_clear_all);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (LISTMESSAGE_TAG.equals(tag)) {
            try {
                // getJSONArray throws if "list" is missing, and this happens before list.clear().
                // A malformed reply therefore leaves the rows already shown untouched, and the
                // exception is swallowed below.
                JSONArray jsonArray = response.getJSONArray("list");
                // Rows are parsed into a separate list first, so the shown list is cleared only
                // after the whole array has parsed.
                List<MessMainBean> newList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MessMainBean messMainBean = new Gson().fromJson(jsonObject.toString(), MessMainBean.class);
                    newList.add(messMainBean);
                }
                // Both conditions hold on every path in this class, so each category reply
                // replaces the previous contents rather than appending to them.
                if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                    list.clear();
                }
                list.addAll(newList);
                // The adapter is created on the first successful reply, and later replies only
                // notify it.
                if (adapter == null) {
                    adapter = new MessMainAdapter(getActivity(), list);
                    lv_mess_main.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // The empty placeholder is shown only for a first-page refresh. A non-empty result
                // restores the list and hides the placeholder.
                if (list.size() <= 0) {
                    if (REFRESH_LOADMORE.equals("REFRESH") && mPageNum == 1) {
                        lv_mess_main.setVisibility(View.GONE);
                        ll_no_post.setVisibility(View.VISIBLE);
                    }
                } else {
                    lv_mess_main.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);

                }
            } catch (JSONException e) {
            }
        } else if (READMESSALL_TAG.equals(tag)) {
            String retCode = response.optString("retCode");
            // Only a retCode of "00000" triggers the reload and the broadcast. Any other code is
            // ignored without feedback.
            if (retCode.equals("00000")) {
                setDate(1);
                // Posting ClearMessBean lets other subscribers update their unread state once the
                // server has accepted mark-all-read.
                EventBus.getDefault().post(new ClearMessBean());
            }

        }
    }

    /**
     * Failures are ignored, so the list keeps whatever it last showed.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both refresh events reset the paging state before reloading, so the reply is treated as a
     * fresh first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessMainEventBean messMainEventBean) {
        mPageNum = 1;
        REFRESH_LOADMORE = "REFRESH";
        setDate(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessEvent2Bean messEvent2Bean) {
        mPageNum = 1;
        REFRESH_LOADMORE = "REFRESH";
        setDate(1);
    }

    /**
     * Shows the clear-all row and its divider only while the event reports unread messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UnReadMessBean unReadMessBean) {
        if (unReadMessBean.isUnRead()) {
            ll_clear_all.setVisibility(View.VISIBLE);
            v_clear_all.setVisibility(View.VISIBLE);
        } else {
            ll_clear_all.setVisibility(View.GONE);
            v_clear_all.setVisibility(View.GONE);
        }
    }

}

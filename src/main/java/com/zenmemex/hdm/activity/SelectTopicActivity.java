/*
 * Shows the list of post topics fetched from the server and hands back the one the user taps.
 * initPageView loads the stored session token and starts the request. httpRequestSuccess then
 * turns the postThemes array into SelectTopicBean items in the list that backs the adapter. A tap
 * posts an EventsSelectBean with the topic's getThemeTitleCn value and its id as text on the
 * default EventBus, then closes the screen, so the choice goes to whichever subscriber listens for
 * that event.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.SelectTopicAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.EventsSelectBean;
import com.zenmemex.hdm.bean.SelectTopicBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectTopicActivity extends BaseActivity implements HttpRequestListener{




    private TextView title,rightText;
    private ImageView leftImage;
    private ListView xlv;
    private SelectTopicAdapter adapter;
    /**
     * Refilled on each reply; the adapter is built from this same list, and item clicks index into
     * it by position.
     */
    private List<SelectTopicBean> list = new ArrayList<>();
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;

    /**
     * Tag that httpRequestSuccess matches to pick out the topic-list reply; replies with other
     * tags are ignored.
     */
    private static final String GET_POST_REMARD = "get_post_them_list_tag";
    private LinearLayout ll_no_post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState,R.layout.activity_select_topic, View.GONE,""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Preferences must be loaded before setDate runs, because the request reads sessionToken
        // from them.
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        title = findViewById(R.id.title);
        title.setText("选择话题");
        leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        xlv=findViewById(R.id.xlv);
        ll_no_post=findViewById(R.id.ll_no_post);

        setDate();

        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getThemeId is turned into text by string concatenation before it goes into the
                // event.
                EventBus.getDefault().post(new EventsSelectBean(list.get(position).getThemeTitleCn(),"" + list.get(position).getThemeId()));
                finish();
            }
        });

    }

    private void setDate() {
        Map<Object,Object>data = new HashMap<>();
        // The request body carries the single key all set to true; the reply comes back through
        // httpRequestSuccess under GET_POST_REMARD.
        data.put("all", true);
        WebHelper.post(null,this, this,data, WebSite.postThemeList(mySharedPreferences.getString("sessionToken", "")),GET_POST_REMARD);
    }


    @Override
    public void httpRequestSuccess(JSONObject retCodeBean, Map<Object, Object> map, String tag) {

        if (GET_POST_REMARD.equals(tag)){
            // Cleared first, so a repeated reply replaces the topics rather than appending to
            // them.
            list.clear();
            try {


                JSONArray jsonArray = retCodeBean.getJSONArray("postThemes");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each array element is serialised back to text and mapped onto
                    // SelectTopicBean by Gson through its field names.
                    SelectTopicBean selectTopicBean= new Gson().fromJson(jsonObject.toString(), SelectTopicBean.class);
                    list.add(selectTopicBean);
                }
                // The first reply creates and attaches the adapter with this list; later replies
                // refill the list and call notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new SelectTopicAdapter(this, list);
                    xlv.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // An empty topic array hides the ListView and shows the ll_no_post placeholder
                // instead.
                if (list.size() > 0) {
                    xlv.setVisibility(View.VISIBLE);
                    ll_no_post.setVisibility(View.GONE);
                } else {
                    xlv.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                }


            } catch (JSONException e) {

            }
        }

    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }
}

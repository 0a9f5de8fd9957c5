/*
 * Shows the linked gold account and lets the user toggle whether it is shown, or move on to change
 * it. initPageView registers on EventBus, wires the views and calls setDate, which fetches the
 * account info. A tap on iv_open sends isOpen as the new goldeckShow value, and the reply updates
 * the icon. The confirm button opens AccountBindingActivtiy without the "new" extra, so that
 * screen runs in change mode. A BangdingEventBean from a successful bind or unbind finishes this
 * screen; registration in initPageView is paired with unregistration in onDestroy.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.BangdingEventBean;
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

public class AccountChangeActivtiy extends BaseActivity implements HttpRequestListener {
    /**
     * Holds the goldeckShow value the next toggle will send, always the opposite of the state last
     * confirmed by the server.
     */
    private boolean isOpen = false;
    private TextView tv_account, title, rightText, tv_account1;
    private Button bt_confirm;
    private ImageView iv_open, leftImage;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private static final String GET_BANGDING_INFO_TAG = "get_bang_info_tag";
    private static final String CHANGE_INFO_TAG = "change_info_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_account_change, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        // Registering here means Event can receive BangdingEventBean while this screen is in the
        // back stack behind the binding or cancellation screen.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        tv_account = (TextView) findViewById(R.id.tv_account);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.bind_account));
        iv_open = (ImageView) findViewById(R.id.iv_open);
        leftImage.setVisibility(View.VISIBLE);
        rightText = (TextView) findViewById(R.id.rightText);
        tv_account1 = (TextView) findViewById(R.id.tv_account1);
        rightText.setText(getString(R.string.terms));
        rightText.setVisibility(View.VISIBLE);
        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getChangeBangding();
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AccountChangeActivtiy.this, AccountBindingActivtiy.class));
            }
        });
        // Loads the account info right after the views exist, so the first reply has tv_account,
        // tv_account1 and iv_open to fill.
        setDate();
    }

    public void onRightClick(View view) {
        Intent intent = new Intent(AccountChangeActivtiy.this, SingleH5Activity.class);
        intent.putExtra("webAddress", WebSite.clauseAgreement);
        intent.putExtra("title", "");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getChangeBangding() {
        Map<Object, Object> parameters = new HashMap<Object, Object>();
        // Example: the server reported goldeckShow true, so isOpen is false and this request sends
        // false.
        parameters.put("goldeckShow", isOpen);
        WebHelper
                .post(tagList, this, this, parameters,
                        WebSite.showGoldeckAccount(mySharedPreferences.getString("sessionToken", "")), CHANGE_INFO_TAG);
    }

    private void setDate() {
        HashMap<Object, Object> parameters = new HashMap<>();
        WebHelper
                .post(tagList, this, this, parameters, WebSite.goldeckAccountInfo(mySharedPreferences.getString("sessionToken", "")), GET_BANGDING_INFO_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> parameters, String tag) {
        if (GET_BANGDING_INFO_TAG.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                try {
                    // getJSONObject and getString throw JSONException when a key is missing; the
                    // catch leaves any views not yet set unchanged.
                    tv_account.setText(response.getJSONObject("goldeckAccountInfo").getString("goldeckAreaCode") + " " + response.getJSONObject("goldeckAccountInfo").getString("goldeckUserPhone"));
                    tv_account1.setText(response.getJSONObject("goldeckAccountInfo").getString("goldeckUserName"));
                    // goldeckShow true means the account is shown: the open icon is used and
                    // isOpen is set to false so the next tap hides it; false does the reverse.
                    if (response.getJSONObject("goldeckAccountInfo").getBoolean("goldeckShow")) {
                        isOpen = false;
                        iv_open.setImageResource(R.drawable.jinku_open);
                    } else {
                        isOpen = true;
                        iv_open.setImageResource(R.drawable.jinku_close);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (CHANGE_INFO_TAG.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                // The sent parameters come back with the reply and decide the new state.
                // Continuing the example, false was sent, so isOpen becomes true and the closed
                // icon is shown. Boolean.TRUE.equals also treats a missing value as false.
                if (Boolean.TRUE.equals(parameters.get("goldeckShow"))) {
                    isOpen = false;
                    iv_open.setImageResource(R.drawable.jinku_open);
                } else {
                    isOpen = true;
                    iv_open.setImageResource(R.drawable.jinku_close);
                }
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    /**
     * Runs on the main thread for each BangdingEventBean, posted after a successful bind or
     * unbind, and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BangdingEventBean bangdingEventBean) {
        finish();
    }
}

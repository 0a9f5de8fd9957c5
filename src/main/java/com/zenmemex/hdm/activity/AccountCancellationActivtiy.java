/*
 * Confirms unbinding of the linked gold account, whose label arrives in the "jinGoldAccount"
 * intent extra. Tapping confirm posts an unbind request with an empty body, and the sessionToken
 * from the "user" preferences is put into the URL. On retCode "00000" it posts BangdingEventBean,
 * so a registered AccountChangeActivtiy finishes too, then shows a toast and closes.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONObject;

public class AccountCancellationActivtiy extends BaseActivity implements HttpRequestListener {
    private TextView tv_account, title;
    private Button bt_confirm;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Tag that routes the unbind response in httpRequestSuccess.
     */
    private static final String GET_CANCEL_BANGDING_TAG = "get_cancel_bangding_tag";
    private ImageView leftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_account_cancellation, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_account.setText(getIntent().getStringExtra("jinGoldAccount"));
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.change_account1));
        leftImage.setVisibility(View.VISIBLE);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap sends a new request, so repeated taps before the reply can send the
                // unbind more than once.
                httpCancleBangding();
            }
        });
    }

    private void httpCancleBangding() {
        HashMap<Object, Object> parameters = new HashMap<>();
        WebHelper
                .post(tagList, this, this, parameters, WebSite.unbindJinGoldAccount(mySharedPreferences.getString("sessionToken", "")), GET_CANCEL_BANGDING_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> parameters, String tag) {
        // Only "00000" has any effect; other codes, and failures in httpRequestFail, leave the
        // screen open with no message.
        if (GET_CANCEL_BANGDING_TAG.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                EventBus.getDefault().post(new BangdingEventBean());
                Toast.makeText(this, getString(R.string.been_unbind), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }
}

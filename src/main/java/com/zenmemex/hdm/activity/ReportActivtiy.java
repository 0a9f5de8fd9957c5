/*
 * Lets the user pick one reason for reporting a post and sends it to the server. Setup reads the
 * session token from the "user" preferences and the post id from the intent. The radio group
 * listener turns the checked button into a numeric reportType. The confirm button refuses to send
 * until a reason is chosen. The request's outcome comes back through the two HttpRequestListener
 * callbacks, which show a toast.
 */
package com.zenmemex.hdm.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 举报
 */

public class ReportActivtiy extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, HttpRequestListener {

    private ImageView leftImage;
    private TextView title;
    private RadioGroup radioGroup_gender;
    private RadioButton radioButton_ad;
    private Button bt_confirm;
    /**
     * -1 means no reason has been chosen yet; onClick blocks sending until the radio group sets a
     * value from 0 to 7.
     */
    private int reportType = -1;
    private int postId;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private static final String REPORT_POST_TAG = "report_post_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_report, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();

        // Read once at setup, with "" when nothing is stored; confirm puts it into the report URL.
        sessionToken = mySharedPreferences.getString("sessionToken", "");

        // Defaults to 0 when the launching intent has no "postId" extra.
        postId = getIntent().getIntExtra("postId", 0);

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.report));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);

        radioGroup_gender = (RadioGroup) findViewById(R.id.radioGroup_gender);
        radioGroup_gender.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) radioGroup_gender.findViewById(checkedId);
        // Maps each reason button to a fixed code, from 0 for radioButton_ad to 7 for
        // radioButton_other. An id not listed here keeps the previous value.
        switch (checkedId) {
            case R.id.radioButton_ad:
                reportType = 0;
                break;
            case R.id.radioButton_sex:
                reportType = 1;
                break;
            case R.id.radioButton_rules:
                reportType = 2;
                break;
            case R.id.radioButton_resourse:
                reportType = 3;
                break;
            case R.id.radioButton_not_friends:
                reportType = 4;
                break;
            case R.id.radioButton_yinsi:
                reportType = 5;
                break;
            case R.id.radioButton_un:
                reportType = 6;
                break;
            case R.id.radioButton_other:
                reportType = 7;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_confirm) {
            if (reportType == -1) {
                Toast.makeText(this, getString(R.string.reason_for_report),Toast.LENGTH_SHORT).show();
            } else {
                confirm();
            }
        }
    }

    private void confirm() {
        Map<Object, Object> params = new HashMap<>();
        params.put("postId", postId);
        params.put("reportType", reportType);
        // The session token goes into the URL built by WebSite.getReportPost, and the parameters
        // carry only postId and reportType. The tag routes the reply back to the callbacks below.
        WebHelper.post(null, this, this, params, WebSite.getReportPost(sessionToken), REPORT_POST_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> requestParams, String TAG) {
        // Only "00000" closes the screen. Other codes and request failures tell the user the
        // report failed.
        if (TAG.equals(REPORT_POST_TAG)) {
            if (jsonObject.optString("retCode").equals("00000")) {
                Toast.makeText(this, getString(R.string.your_report_success),Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, getString(R.string.jb_report_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String TAG) {
        // Only the report request's tag is handled; replies with other tags are ignored.
        if (TAG.equals(REPORT_POST_TAG)) {
            Toast.makeText(this, getString(R.string.jb_report_failed), Toast.LENGTH_SHORT).show();
        }
    }
}

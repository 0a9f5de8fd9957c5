/*
 * Confirms a tip by showing the amount and recipient from the launching Intent. The button sends a
 * tip-init POST, and a successful reply opens the payment screen with the returned pay code.
 * Whether the "id1" extra is present decides which endpoint and parameters are used. The activity
 * is registered with EventBus from onCreate to onDestroy. Three subscribers close it, or first
 * offer membership, when AwareBean, MemberBean or RemardBean events are posted.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.AwareBean;
import com.zenmemex.hdm.bean.MemberBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.dialog.BecomeMemberDialog;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ToastCommon;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardCommitActivity extends BaseActivity implements HttpRequestListener {
    private TextView tv_account;
    private TextView tv_remark;
    private Button exitButton;
    private Handler mHandler;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private String sessionToken;
    private TextView title;
    private ImageView leftImage;
    private static final String TIP_INIT_TAG = "tip_init_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_reward_commit, View.GONE, ""));
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        exitButton = (Button) findViewById(R.id.exitButton);
        // The "num" extra must parse as a double; a null or non-numeric value makes Double.valueOf
        // throw and creation fails. The value goes through getFourDot, then fmtMicrometer for
        // digit grouping, then trimZero, and the gram unit string is appended.
        tv_account.setText(ConversionHelper.trimZero(fmtMicrometer(ConversionHelper.getFourDot(
                Double.valueOf(getIntent().getStringExtra("num"))))) + " " + getString(R.string.g));
        tv_remark.setText(getString(R.string.reward_to) + getIntent().getStringExtra("name"));
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.confirm_the_reward));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With "id1" present, the tip targets a clip and slot ("id" and "id1"); without
                // it, "id" is sent as an activity video id to a different endpoint.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("id1"))) {
                    httpGet(getIntent().getStringExtra("id"), getIntent().getStringExtra("id1"));
                } else {
                    httpGet1(getIntent().getStringExtra("id"));
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AwareBean event) {
        finish();

    }

    private void httpGet1(String id) {
        Map<Object, Object> map = new HashMap<>();
        map.put("activityVideoId", id);
        // The amount uses the same getFourDot and trimZero steps as the label but skips
        // fmtMicrometer, so no grouping separators from it reach the request.
        map.put("amount", ConversionHelper.trimZero(ConversionHelper.getFourDot(
                Double.valueOf(getIntent().getStringExtra("num")))));
        WebHelper.post(null, this, this, map, WebSite.activityTipInit(mySharedPreferences.getString("sessionToken", "")), TIP_INIT_TAG);
    }

    private void httpGet(String id, String id1) {
        Map<Object, Object> map = new HashMap<>();
        map.put("clipId", id);
        map.put("slotId", id1);
        map.put("amount", ConversionHelper.trimZero(ConversionHelper.getFourDot(
                Double.valueOf(getIntent().getStringExtra("num")))));
        WebHelper.post(null, this, this, map, WebSite.tipInit(mySharedPreferences.getString("sessionToken", "")), TIP_INIT_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (TIP_INIT_TAG.equals(tag)) {
            // Only retCode "00000" goes on to payment, and "16001" only shows a wait notice. Any
            // other code, like a failed request, leaves the screen as it is without feedback.
            if ("00000".equals(response.optString("retCode"))) {
                try {
                    // Both tipRecordId and payCodeString are required. If either is missing,
                    // getString throws and no payment screen opens.
                    String tipOrderId = response.getString("tipRecordId");
                    String payCodeString = response.getString("payCodeString");
                    Intent intent = new Intent(RewardCommitActivity.this, PayResultActivity.class);
                    intent.putExtra("content", payCodeString);
                    intent.putExtra("tipOrderId", tipOrderId);
                    intent.putExtra("statusType", "1");
                    // tipType "1" marks tips sent through the activity-video branch, the one
                    // without "id1".
                    if (TextUtils.isEmpty(getIntent().getStringExtra("id1"))) {
                        intent.putExtra("tipType", "1");
                    }
                    startActivity(intent);
                } catch (JSONException e) {
                }
            } else if ("16001".equals(response.optString("retCode"))) {
                ToastCommon.showToast(this, getString(R.string.awards_result_wait));
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final MemberBean loginBean) {
        if (loginBean.isVip) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BecomeMemberDialog becomeMemberDialog = new BecomeMemberDialog(RewardCommitActivity.this,
                            new BecomeMemberDialog.ExitListener() {
                                @Override
                                public void onExit() {
                                    finish();
                                }
                            }, new BecomeMemberDialog.Exit1Listener() {
                        @Override
                        public void onExit1() {
                            Intent intent = new Intent(RewardCommitActivity.this, OpenMembershipActivity.class);
                            intent.putExtra("vipStatus", true);
                            startActivity(intent);
                            finish();
                        }
                    });
                    becomeMemberDialog.show();
                }
            }, 1000);

        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RemardBean event) {
        if (!mySharedPreferences.getBoolean("vipStatus", false)) {
            finish();
        }
    }

    /**
     * Picks a grouping pattern from the number of digits after the first dot, then formats the
     * parsed value. For example, "1234.5" has one decimal, takes the two-place pattern and gives
     * "1,234.50"; "1234" gives "1,234". A null text throws at indexOf.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        int m = 0;
        // The test is greater than zero, so a text starting with a dot, such as ".5", uses the
        // integer pattern.
        if (text.indexOf(".") > 0) {
            m = text.length() - text.indexOf(".") - 1;
            switch (m) {
                case 0:
                    df = new DecimalFormat("###,##0");
                    break;
                case 1:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 2:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 3:
                    df = new DecimalFormat("###,##0.000");
                    break;
                case 4:
                    df = new DecimalFormat("###,##0.0000");
                    break;
                default:
                    // Five or more decimals are cut to five, rounding with DecimalFormat's default
                    // half-even mode: "0.1234567" becomes "0.12346".
                    df = new DecimalFormat("###,##0.00000");
                    break;

            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it, the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}

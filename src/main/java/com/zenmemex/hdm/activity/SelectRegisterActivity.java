/*
 * Offers two routes into registration. The register button opens RegisterActivity or
 * Register2Activity, depending on the isParam1 flag in the "incitvCode" preferences. The get-code
 * row chains two requests: it fetches a default invite code, posts that code to the check
 * endpoint, and on a retCode of "00000" opens Register2Activity with the code. The tags tell the
 * two responses apart. A retCode of "01022" on the first request shows a dialog that leads to
 * ContactCustomServiceActivity.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectRegisterActivity extends BaseActivity implements HttpRequestListener {
    private static final String INVITE_CODE_TAG = "invite_code_tag";
    private TextView bt_to_register;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private LinearLayout to_get_code;
    private ImageView iv_back;
    /**
     * Saved when the default code arrives, so the check-response branch can forward it to
     * Register2Activity.
     */
    private String inviteCode;
    private static final String CHECK_INVITE_CODE_TAG = "check_invite_code_tag";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_register_select, View.GONE, ""));
        // The views are looked up after super.onCreate has been given this layout id.
        initView();
    }

    private void initView() {
        mySharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        to_get_code = (LinearLayout) findViewById(R.id.to_get_code);
        bt_to_register = (TextView) findViewById(R.id.bt_to_register);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        to_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                httpGetCode();
            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bt_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read again on each click, so a change to it takes effect without
                // reopening the screen. If the flag was never written, the default false opens
                // RegisterActivity.
                SharedPreferences sp = getSharedPreferences("incitvCode", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                if (!sp.getBoolean("isParam1", false)) {
                    Intent skip = new Intent(SelectRegisterActivity.this, RegisterActivity.class);
                    startActivity(skip);
                } else {
                    Intent skip = new Intent(SelectRegisterActivity.this, Register2Activity.class);
                    startActivity(skip);
                }
            }
        });
    }

    private void httpGetCode() {
        Map<Object, Object> params = new HashMap<>();
        // Sends an empty parameter map; the reply comes back under INVITE_CODE_TAG.
        WebHelper.post(tagList, this, this, params, WebSite.defaultInviteCode, INVITE_CODE_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        if (INVITE_CODE_TAG.equals(tag)) {
            //成功
            if ("00000".equals(response.optString("retCode"))) {
                try {
                    // The code is saved and then verified straight away, so the second request is
                    // sent from inside this response.
                    inviteCode = response.getString("inviteCode");
                    httpVeifInviteCde(response.getString("inviteCode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("01022".equals(response.optString("retCode"))) {
                // The dialog can be closed only through its buttons, because setCancelable(false)
                // is set. The positive button opens the customer-service screen with type "1".
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.lianxi_invitation_code))
                        .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent skip = new Intent(SelectRegisterActivity.this, ContactCustomServiceActivity.class);
                                skip.putExtra("type", "1");
                                startActivity(skip);
                                dialog.dismiss();
                            }
                        });
                builder.create();
                builder.setCancelable(false);
                builder.show();
            }
        } else if (tag.equals(CHECK_INVITE_CODE_TAG)) {
            // Only a retCode of "00000" leads on to Register2Activity; any other reply to the
            // check is ignored.
            if (response.optString("retCode").equals("00000")) {
                startActivity(new Intent(this, Register2Activity.class).putExtra("inviteCode",inviteCode));
            }
        }
    }

    /**
     * Posts the code to the check endpoint; the reply comes back under CHECK_INVITE_CODE_TAG.
     */
    private void httpVeifInviteCde(String inviteCode) {
        Map<Object, Object> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        WebHelper.post(tagList, this, this, params, WebSite.checkInviteCode, CHECK_INVITE_CODE_TAG);
    }

    /**
     * Failures of either request are ignored, and the get-code row can be tapped again to start
     * over.
     */
    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }
}

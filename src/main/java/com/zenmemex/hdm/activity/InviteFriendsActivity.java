/*
 * Shows the stored invite code and a QR code of the invite page address built from it. The code
 * can be copied, shared through ShareActivity, or used to open the invite records. Requesting a
 * new code from the server replaces the text and the QR code, and starts a 180-second countdown on
 * mHandler that keeps the request button disabled. onDestroy clears any countdown messages still
 * pending.
 */
package com.zenmemex.hdm.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.EncodingUtils;
import com.zenmemex.hdm.widget.ToastCommon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener,
        HttpRequestListener {

    private ImageView leftImage, iv_invit_code;
    private TextView title, tv_cope, tv_share_friends, tv_invite_record, tv_get_invit_code,
            tv_invit_code, rightText;

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private RelativeLayout rl_invit_code;
    private String message;
    private String inviteCode;
    private static final int REQUEST_CODE = 2;

    private ClipboardManager myClipboard;
    private ClipData myClip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_invite_friends, View.GONE, ""));

    }

    @Override
    protected void initPageView() {
        // The base hook runs first, then the views are bound and filled.
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        title = (TextView) findViewById(R.id.title);
        leftImage = (ImageView) findViewById(R.id.leftImage);
        tv_invit_code = (TextView) findViewById(R.id.tv_invit_code);
        iv_invit_code = (ImageView) findViewById(R.id.iv_invit_code);
        tv_get_invit_code = (TextView) findViewById(R.id.tv_get_invit_code);
        tv_share_friends = (TextView) findViewById(R.id.tv_share_friends);
        tv_invite_record = (TextView) findViewById(R.id.tv_invite_record);
        rl_invit_code = (RelativeLayout) findViewById(R.id.rl_invit_code);
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.invit_success_record));
        tv_cope = (TextView) findViewById(R.id.tv_cope);

        tv_invite_record.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        title.setText(getString(R.string.invite_friends));
        leftImage.setVisibility(View.VISIBLE);
        tv_invit_code.setVisibility(View.VISIBLE);
        tv_cope.setVisibility(View.VISIBLE);
        rl_invit_code.setVisibility(View.VISIBLE);
        // Reads the code stored under "inviteCide" in the "user" preferences, or shows "" if none
        // is stored. The QR code below uses the same value.
        tv_invit_code.setText(mySharedPreferences.getString("inviteCide", ""));
        // The QR code is 250 by 250 and has the logo drawable in it. It encodes the invite URL
        // with the code, the page language and sharePath=3.
        iv_invit_code.setImageBitmap(EncodingUtils.createQRCode(WebSite.inviteCodeUrl + "?inviteCode=" + mySharedPreferences.getString("inviteCide", "")
                + "&local=" + AppHelper.getH5Language(currentLanguage) + "&sharePath=3", 250, 250,
                BitmapFactory.decodeResource(getResources(), R.drawable.hdk_logo)));

        tv_get_invit_code.setOnClickListener(this);
        tv_share_friends.setOnClickListener(this);
        tv_invite_record.setOnClickListener(this);
        tv_cope.setOnClickListener(this);
    }

    /**
     * The visible right header text opens the same records screen as tv_invite_record.
     */
    public void onRightClick(View v) {
        startActivity(new Intent(this, InviteRecordActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cope: // 复制邀请码
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the code as currently displayed, which after a successful refresh is the
                // newly fetched one.
                myClip = ClipData.newPlainText("text", tv_invit_code.getText().toString());
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(InviteFriendsActivity.this, getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_share_friends: // 分享给好友
                // The shared address matches the QR address except that it has no sharePath
                // parameter.
                getShareUrlFromClient(WebSite.inviteCodeUrl + "?inviteCode=" + tv_invit_code.getText().toString()
                        + "&local=" + AppHelper.getH5Language(currentLanguage));
                break;
            case R.id.tv_invite_record: // 查看邀请记录
                startActivity(new Intent(this, InviteRecordActivity.class));
                break;
            case R.id.tv_get_invit_code:
                getInviteCode();
                break;
        }
    }

    private static final String GET_INVITE_CODE = "get_invite_code_tag";

    /**
     * The request body is empty. The session token goes into the URL through
     * WebSite.getInviteCode, and the reply comes back to httpRequestSuccess tagged
     * GET_INVITE_CODE.
     */
    private void getInviteCode() {
        Map<Object, Object> params = new HashMap<>();
        WebHelper.post(tagList, InviteFriendsActivity.this, this, params,
                WebSite.getInviteCode(mySharedPreferences.getString("sessionToken", "")), GET_INVITE_CODE);
    }

    public void getShareUrlFromClient(String inviteCode) {
        Intent shareIntent = new Intent(InviteFriendsActivity.this, ShareActivity.class).putExtra("inviteCode", inviteCode);
        startActivityForResult(shareIntent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 3) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(InviteFriendsActivity.this, getString(R.string.share_success_string));
            }
        } else if (resultCode == 4) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(InviteFriendsActivity.this, getString(R.string.share_fail_string));

            }

        } else if (resultCode == 5) {
            if (requestCode == REQUEST_CODE) {
                ToastCommon.showToast(InviteFriendsActivity.this, getString(R.string.share_cancel_string));
            }
        }
    }

    /**
     * The countdown length in seconds; countDown is the number still to be shown.
     */
    public int MAX_TIME = 180;
    public int countDown = MAX_TIME;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Each message shows the remaining seconds, disables the button, decrements,
                    // and schedules the next tick one second later. Starting at 180, the ticks at
                    // 0 to 179 seconds show 180 down to 1. The message at 180 seconds re-enables
                    // the button and restores countDown to MAX_TIME.
                    if (countDown > 0) {
                        tv_get_invit_code.setText(String.format(getResources().getString(R.string.count_down_string), String.valueOf(countDown)));
                        tv_get_invit_code.setEnabled(false);
                        countDown--;
                        mHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        tv_get_invit_code.setText(getString(R.string.register_re_send));
                        tv_get_invit_code.setEnabled(true);
                        countDown = MAX_TIME;
                        mHandler.removeMessages(0);
                    }
                    break;
            }
        }
    };

    @Override
    public void httpRequestSuccess(JSONObject object, Map<Object, Object> params, String tag) {
        if (GET_INVITE_CODE.equals(tag)) {
            // Only retCode "00000" counts; any other reply is ignored with no message.
            if (object.optString("retCode").equals("00000")) {
                // Between ticks one message is always pending, so this check keeps a second reply
                // from starting a parallel countdown.
                if (!mHandler.hasMessages(0)) {
                    mHandler.sendEmptyMessage(0);
                }
                try {
                    // The countdown has already started here even if inviteCode turns out to be
                    // missing. The new code is only shown and not written back to preferences.
                    inviteCode = object.getString("inviteCode");
                    tv_invit_code.setText(inviteCode);
                    iv_invit_code.setImageBitmap(EncodingUtils.createQRCode(WebSite.inviteCodeUrl + "?inviteCode=" +
                                    inviteCode + "&local=" + AppHelper.getH5Language(currentLanguage) + "&sharePath=3",
                            250, 250, BitmapFactory.decodeResource(getResources(), R.drawable.hdk_logo)
                    ));
                } catch (JSONException e) {
                    // a response without an invite code is ignored
                }
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the handler does not touch this screen's views after it is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

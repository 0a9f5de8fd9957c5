/*
 * Lets the user add a staff member by member code: a card with the member's portrait, code, phone
 * and name is filled either from intent extras or from a lookup request, and a second request adds
 * that member under the name typed into et_other. Both requests go through WebHelper.post with
 * this activity as listener, and httpRequestSuccess tells them apart by tag. memberCode is the
 * shared state between them. It is set from the intent or from the last successful lookup, and it
 * is what httpAddContact sends. A successful add posts DelectContactBean on EventBus and finishes.
 * AddExBean or Add1ExBean events also close the screen, so the registration in onCreate is paired
 * with the unregister in onDestroy.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.Add1ExBean;
import com.zenmemex.hdm.bean.AddExBean;
import com.zenmemex.hdm.bean.DelectContactBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ContainsEmojiEditText;
import com.zenmemex.hdm.widget.MyLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContactActivity extends BaseActivity implements HttpRequestListener {

    private ImageView rightImage;
    private TextView title;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private ContainsEmojiEditText user_name;
    private MyLinearLayout rl_phone_code;
    private ImageView iv, iv_close;
    private TextView tv_name, tv_code, tv_phone;
    private EditText et_other;
    private Button exitButton;
    /**
     * Card data is filled from intent extras in onCreate and overwritten by each successful
     * lookup. getStringExtra gives null for any extra that is absent, so these can be null until a
     * lookup succeeds.
     */
    private String sessionToken, headImg, areaCode, memberCode, userName, userPhone;
    /**
     * These are request tags: httpRequestSuccess compares the returned tag with them to route each
     * response to the right branch.
     */
    private final static String GET_CONTACT_INFO = "get_contact_info_tag";
    private final static String ADD_CONTACT_INFO = "add_contact_info_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState,R.layout.activity_add_contact,View.GONE,""));
        // Registration happens before view setup so that AddExBean and Add1ExBean events can close
        // this screen as soon as it exists.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.add_emoliyee));
        // show the back button in the title bar
        rightImage = (ImageView) findViewById(R.id.leftImage);
        rightImage.setVisibility(View.VISIBLE);
        // This value is cached here, but both request methods read sessionToken from preferences
        // again at send time.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        user_name = (ContainsEmojiEditText) findViewById(R.id.user_name);
        rl_phone_code = (MyLinearLayout) findViewById(R.id.rl_phone_code);
        iv = (ImageView) findViewById(R.id.iv);
        tv_name = (TextView) findViewById(R.id.tv_name);
        et_other = (EditText) findViewById(R.id.et_other);
        exitButton = (Button) findViewById(R.id.exitButton);
        tv_code = (TextView) findViewById(R.id.tv_code);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        // The same field is reused for the right-hand scan icon. The left view made visible above
        // keeps its visible state.
        rightImage = (ImageView) findViewById(R.id.rightImage);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rightImage.setImageResource(R.drawable.saomiaoico);
        rightImage.setVisibility(View.VISIBLE);
        headImg = getIntent().getStringExtra("headImg");
        areaCode = getIntent().getStringExtra("areaCode");
        memberCode = getIntent().getStringExtra("memberCode");
        userName = getIntent().getStringExtra("userName");
        userPhone = getIntent().getStringExtra("userPhone");
        // A non-empty memberCode extra means the member is already known, so the card is shown at
        // once without a lookup. Otherwise the card stays hidden until a lookup from onConfirm
        // succeeds.
        if (!TextUtils.isEmpty(memberCode)) {
            tv_code.setText(getString(R.string.user_num1) + memberCode);
            tv_phone.setText(areaCode + " " + userPhone);
            tv_name.setText(userName);
            // The portrait is cropped to a circle and shows the default portrait while loading.
            // DiskCacheStrategy.ALL caches both the source and the resized image.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.icon_user_setting_default_big)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this).load(headImg).apply(options).into(iv);
            rl_phone_code.setVisibility(View.VISIBLE);
        } else {
            rl_phone_code.setVisibility(View.GONE);
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the card and clearing the name leaves memberCode unchanged, so the last
                // member is still the one httpAddContact would send.
                rl_phone_code.setVisibility(View.GONE);
                et_other.setText("");
            }
        });


        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A staff name is required; only a non-empty name lets the add request go out.
                if (TextUtils.isEmpty(et_other.getText().toString())) {
                    Toast.makeText(AddContactActivity.this, getString(R.string.input_menber_name), Toast.LENGTH_SHORT).show();
                } else {
                    httpAddContact();
                }
            }
        });

        rl_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void onRightClick(View view) {
        // Opens the QR scanner and passes type "addeg".
        startActivity(new Intent(this, ScanQRCodeActivity.class).putExtra("type", "addeg"));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onConfirm(View view) {
        // The code in user_name must be non-empty. Whitespace-only input passes this check but is
        // trimmed to an empty string in getUserInfo.
        if (TextUtils.isEmpty(user_name.getText().toString())) {
            Toast.makeText(AddContactActivity.this, getString(R.string.input_menber_code), Toast.LENGTH_SHORT).show();
        } else {
            getUserInfo();
        }
    }

    private void httpAddContact() {
        Map<Object, Object> map = new HashMap<>();
        // memberCode comes from the intent or the last lookup, not from user_name. Editing that
        // field after a lookup does not change which member is added.
        map.put("memberCode", memberCode);
        map.put("staffName", et_other.getText().toString());
        WebHelper.post(null, this, this, map,
                WebSite.addMyCompanyStaff(mySharedPreferences.getString("sessionToken","")), ADD_CONTACT_INFO);
    }

    private void getUserInfo() {
        Map<Object, Object> map = new HashMap<>();
        // The code is trimmed here, so a value such as " 123 " is sent as "123".
        map.put("memberCode", user_name.getText().toString().trim());
        WebHelper.post(null, this, this, map,
                WebSite.getUserInfo4Staff(mySharedPreferences.getString("sessionToken","")), GET_CONTACT_INFO);
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String tag) {
        if (GET_CONTACT_INFO.equals(tag)) {
            // Only a retCode equal to "00000" is handled. Any other code, or a failed request,
            // leaves the card unchanged and shows no message.
            if ("00000".equals(response.optString("retCode"))) {
                try {
                    // Each getString throws JSONException when its key is missing. Fields assigned
                    // before that key keep their new values, while the views below are not
                    // updated.
                    headImg = response.optJSONObject("user").getString("userPortrait");
                    areaCode = response.optJSONObject("user").getString("areaCode");
                    memberCode = response.optJSONObject("user").getString("memberCode");
                    userName = response.optJSONObject("user").getString("userName");
                    userPhone = response.optJSONObject("user").getString("userPhone");
                    tv_code.setText(getString(R.string.user_num1) + memberCode);
                    tv_phone.setText(areaCode + " " + userPhone);
                    tv_name.setText(userName);
                    RequestOptions options = new RequestOptions()
                            .circleCrop()
                            .placeholder(R.drawable.icon_user_setting_default_big)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(this).load(headImg).apply(options).into(iv);
                    rl_phone_code.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (ADD_CONTACT_INFO.equals(tag)) {
            if ("00000".equals(response.optString("retCode"))) {
                // Other EventBus subscribers are notified that the contact list changed before
                // this screen closes.
                EventBus.getDefault().post(new DelectContactBean());
                finish();
            }
        }
    }

    /**
     * With ThreadMode.MAIN, finish() runs on the UI thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AddExBean event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(Add1ExBean event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

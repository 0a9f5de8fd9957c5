/*
 * A contact form that collects a name, email, inquiry category and message, checks them, and posts
 * them with device details to the contact-us endpoint. The category is picked from an overlay
 * panel opened by tapping the type row; each option stores its localized label in type and closes
 * the panel. onConfirm runs the checks in order and stops at the first failure with a toast; only
 * when every check passes does it send serverData. A reply whose retCode is "00000" shows a
 * success toast, returns result code 3 to the caller and closes the page.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.help.AppHelper;
import com.zenmemex.hdm.help.PhoneHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContactCustomServiceActivity extends NewBaseActivity implements View.OnClickListener, HttpRequestListener {
    private EditText et_your_name, et_your_email, et_your_content;
    private LinearLayout ll_your_type;
    private TextView tv_your_type;
    private RelativeLayout rl_contact_customer_service;
    private TextView tv_cancel, tv_account_service, tv_media_inquire, tv_partner,
            tv_other_inquir, tv_other, tv_invitation_code;
    /**
     * Holds the chosen category as its localized label text, which is also what is sent as
     * "category", so the value sent depends on the app language. It stays null until a category is
     * chosen, and while null it blocks submission.
     */
    private String type;
    private ImageView leftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_contact_cutom_service, R.drawable.main_back, "",
                getString(R.string.contact_us), "", 0);
        super.onCreate(bundle);

        initView();
        setLisnteren();
    }

    private void setLisnteren() {
        ll_your_type.setOnClickListener(this);
        rl_contact_customer_service.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_account_service.setOnClickListener(this);
        tv_media_inquire.setOnClickListener(this);
        tv_partner.setOnClickListener(this);
        tv_other_inquir.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        tv_invitation_code.setOnClickListener(this);
    }

    /**
     * 初始化页面
     */
    private void initView() {
        et_your_name = (EditText) findViewById(R.id.et_your_name);
        et_your_email = (EditText) findViewById(R.id.et_your_email);
        ll_your_type = (LinearLayout) findViewById(R.id.ll_your_type);
        tv_your_type = (TextView) findViewById(R.id.tv_your_type);
        et_your_content = (EditText) findViewById(R.id.et_your_content);
        rl_contact_customer_service = (RelativeLayout) findViewById(R.id.rl_contact_customer_service);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_account_service = (TextView) findViewById(R.id.tv_account_service);
        tv_media_inquire = (TextView) findViewById(R.id.tv_media_inquire);
        tv_partner = (TextView) findViewById(R.id.tv_partner);
        tv_other_inquir = (TextView) findViewById(R.id.tv_other_inquir);
        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_invitation_code = (TextView) findViewById(R.id.tv_invitation_code);


        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);

        // Any non-empty "type" extra preselects the invitation code category; the extra's own
        // value is not used.
        String getType = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(getType)) {
            type = getString(R.string.invitation_code);
            tv_your_type.setText(type);
        }

    }

    /**
     * The checks run in this order: category chosen, name not blank, email not blank, email format
     * accepted by AppHelper.isEmail, message not blank, message at most 200 characters after
     * trimming. Example: a 201-character message gets the max-length toast, and an empty name
     * together with an empty email shows only the name toast.
     */
    public void onConfirm(View view) {
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(this, getString(R.string.choose_type_text), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_your_name.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.user_name_empty), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_your_email.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.email_not_empty_text_), Toast.LENGTH_SHORT).show();
        } else if (!AppHelper.isEmail(et_your_email.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.email_type_error_text), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_your_content.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.back_not_empty_text), Toast.LENGTH_SHORT).show();
        } else if (et_your_content.getText().toString().trim().length() > 200) {
            Toast.makeText(this, getString(R.string.max_text_lenght), Toast.LENGTH_SHORT).show();
        } else {
            // tagList comes from the base activity, and the reply returns to this activity's two
            // listener methods with the tag "tag_about_us".
            WebHelper.post(tagList, this, this, serverData(), WebSite.newContactUs, "tag_about_us");
        }
    }

    /**
     * Sends the name and message as typed and the email trimmed. It adds the app version, device
     * brand and model, a device id from PhoneHelper, and the fixed system value "Android".
     */
    public Map<Object, Object> serverData() {
        Map<Object, Object> map = new HashMap<>();
        map.put("name", et_your_name.getText().toString());
        map.put("email", et_your_email.getText().toString().trim());
        map.put("category", type);
        map.put("enquiry", et_your_content.getText().toString());
        map.put("versionNum", AppHelper.getVersion(mContext));
        map.put("deviceName", Build.BRAND);
        map.put("deviceId", PhoneHelper.getUniquePsuedoID());
        map.put("system", "Android");
        map.put("phoneModel", Build.MODEL);
        return map;
    }

    @Override
    public void onClick(View v) {
        // The panel covers the form. Tapping its background or cancel hides it without changing
        // type; tapping an option sets type and the label, then hides it.
        switch (v.getId()) {
            case R.id.ll_your_type:
                rl_contact_customer_service.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_contact_customer_service:
                rl_contact_customer_service.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                rl_contact_customer_service.setVisibility(View.GONE);
                break;
            case R.id.tv_account_service:
                type = getString(R.string.member_inquire_text);
                tv_your_type.setText(type);
                rl_contact_customer_service.setVisibility(View.GONE);
                break;
            case R.id.tv_media_inquire:
                type = getString(R.string.media_inquire_text);
                tv_your_type.setText(type);
                rl_contact_customer_service.setVisibility(View.GONE);
                break;
            case R.id.tv_partner:
                type = getString(R.string.partner_text);
                tv_your_type.setText(type);
                rl_contact_customer_service.setVisibility(View.GONE);
                break;
            case R.id.tv_other_inquir:
                type = getString(R.string.other_inquire_text);
                tv_your_type.setText(type);
                rl_contact_customer_service.setVisibility(View.GONE);
                break;
            case R.id.tv_other:
                type = getString(R.string.other_text);
                tv_your_type.setText(type);
                rl_contact_customer_service.setVisibility(View.GONE);
                break;
            case R.id.tv_invitation_code:
                type = getString(R.string.invitation_code);
                tv_your_type.setText(type);
                rl_contact_customer_service.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> tag, String tab) {
        // Any other retCode leaves the page open with no message, and the entered text stays in
        // the form.
        if (jsonObject.optString("retCode").equals("00000")) {
            Toast.makeText(this, getString(R.string.contact_success_string), Toast.LENGTH_SHORT).show();
            ContactCustomServiceActivity.this.setResult(3, new Intent());
            finish();
        }
    }

    /**
     * A failed request shows nothing and keeps the form as it is.
     */
    @Override
    public void httpRequestFail(VolleyError volleyError, String tab) {

    }

}

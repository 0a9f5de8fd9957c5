/*
 * Lets the user change their user name. initPageView shows the current name and a remark filled
 * from the "user" preferences, and it puts a MaxTextTwoLengthFilter with a limit of 200 on the
 * input. onConfirm rejects empty input or a TextLengthUtils length under 2, then posts the name
 * under SET_USERNAME_TAG. When the reply's retCode is "00000", httpRequestSuccess saves the name
 * that was sent into the preferences and closes the screen.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.MaxTextTwoLengthFilter;
import com.zenmemex.hdm.tools.TextLengthUtils;
import com.zenmemex.hdm.widget.ToastCommon;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description：修改用户昵称
 */
public class SetNameActivity extends NewBaseActivity implements HttpRequestListener {

    private TextView tv_time, tv_name;

    EditText user_name;

    String userName;

    RelativeLayout user_layout;

    private final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private static final String SET_USERNAME_TAG = "set_user_name_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_set_name, R.drawable.main_back, "",
                getString(R.string.user_name_set_text), "", 0));
    }

    @Override
    public void initPageView() {

        // mySharedPreferences and mEditor are inherited fields. onConfirm and httpRequestSuccess
        // use them, so they must be assigned here before either of those runs.
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();

        user_layout = findViewById(R.id.user_layout);
        user_name = findViewById(R.id.user_name);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);

        // If no name is stored yet, only the prefix string is shown.
        tv_name.setText(getString(R.string.curr_name) + mySharedPreferences.getString("userName", ""));
        InputFilter[] filters = {new MaxTextTwoLengthFilter(this, 200)};
        user_name.setFilters(filters);
        // The stored "maxD" value fills the remark's format placeholder, and an empty string is
        // used when it is missing.
        tv_time.setText(String.format(getString(R.string.curr_name_remark), mySharedPreferences.getString("maxD", "")));
        user_name.addTextChangedListener(mTextWatcher);

        initEditTextAction();
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
        // Only retCode "00000" counts as success; any other code leaves the screen open without a
        // message. The name saved is the parameter that was actually sent, so it is the
        // saveStrInnerSpace output and not the raw input.
        if (jsonObject.optString("retCode").equals("00000")) {
            mEditor.putString("userName", params.get("userName").toString());
            mEditor.commit();
            finish();
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    public void onConfirm(View view) {
        boolean cancel = false;//判断输入框有没有内容的标志
        // The checks run on the raw text: empty input shows the empty-name toast, and a
        // String_length result below 2 shows the too-short toast.
        userName = user_name.getText().toString();
        if (userName == null) {
            ToastCommon.showToast(SetNameActivity.this, getString(R.string.complete_user_name_not_empty_text));
            cancel = true;
        } else if ("".equals(userName)) {
            ToastCommon.showToast(SetNameActivity.this, getString(R.string.complete_user_name_not_empty_text));
            cancel = true;
        } else if (TextLengthUtils.String_length(userName)< 2){
            ToastCommon.showToast(SetNameActivity.this, getString(R.string.user_name_not_long_text));
            cancel = true;
        }
        if (!cancel) {
            //调用接口修改用户名
            Map<Object, Object> parameters = new HashMap<>();
            // The text is read again and passed through Register2Activity.saveStrInnerSpace, so
            // the value sent can differ from the text that was validated.
            parameters.put("userName", Register2Activity.saveStrInnerSpace(user_name.getText().toString()));//用户名
            // tagList is inherited and is passed through to WebHelper.post together with this
            // activity as the listener.
            WebHelper.post(tagList, this, this, parameters, WebSite.getModifyUserName(mySharedPreferences.getString("sessionToken", "")), SET_USERNAME_TAG);
        }
    }

    public void initEditTextAction() {
    }

    /**
     * Counts each char above 255 as 2 and every other char as 1, so "ab中文" gives 2 + 2 + 2 = 6 and
     * an empty string gives 0. A character outside the BMP is two surrogate chars, and each of
     * them is above 255, so it counts as 4.
     */
    public static int getTextLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > 255)
                length += 2;
            else
                length++;
        }
        return length;
    }
}

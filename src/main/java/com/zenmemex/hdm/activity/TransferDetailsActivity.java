/*
 * Shows a form for transferring a coupon or voucher to a target member, posts the chosen quantity
 * and an optional note to the server, and shows a success panel when the server accepts it. The
 * target member's phone, member code, name and portrait arrive as intent extras. The quantity
 * field is bounded by the plus and minus buttons and by a text watcher. The upper bound is 1000
 * when there is no "title" extra and the "maxNum" extra otherwise. An "orderId" extra decides
 * which of two tagged requests the confirm button sends. Closing the success panel posts a
 * SendCouponBean event through EventBus and finishes the activity.
 */
package com.zenmemex.hdm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.MaxTextTwoLengthFilter;
import com.zenmemex.hdm.widget.MyLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TransferDetailsActivity extends BaseActivity implements HttpRequestListener {
    private static final String TRANS_COM_TAG = "trans_com_tag";
    private static final String TRANS_COM1_TAG = "trans_com1_tag";
    /**
     * Target member details are read once from the intent and only displayed; sessionToken is only
     * used to build the two request URLs.
     */
    private String sessionToken, aimPhone, aimMemberCode, aimName, aimPortrait;
    private MyLinearLayout ll_sccess;
    private LinearLayout ll_num;
    private Button tv_comfirm;
    private TextView tv_name, tv_member_code, tv_member_phone, tv_my_time, tv_type, tv_name1;
    private ImageView iv_user_head_portrait, iv_cloose;
    private TextView tv_add;
    private EditText tv_num, et_other;
    private TextView tv_lose;
    private TextView title;
    private SharedPreferences mySharedPreferences;
    private ImageView leftImage;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_trafer_details, View.GONE, ""));
        intView();
    }

    @SuppressLint("SetTextI18n")
    private void intView() {
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // An empty string is used when no token is stored, and that empty value is still passed
        // into the request URLs.
        sessionToken = mySharedPreferences.getString("sessionToken", "");
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.record_cou));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        aimPhone = getIntent().getStringExtra("aimPhone");
        aimMemberCode = getIntent().getStringExtra("aimMemberCode");
        aimName = getIntent().getStringExtra("aimName");
        aimPortrait = getIntent().getStringExtra("aimPortrait");
        ll_sccess = (MyLinearLayout) findViewById(R.id.ll_sccess);
        iv_user_head_portrait = (ImageView) findViewById(R.id.iv_user_head_portrait);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_member_code = (TextView) findViewById(R.id.tv_member_code);
        tv_member_phone = (TextView) findViewById(R.id.tv_member_phone);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_num = (EditText) findViewById(R.id.tv_num);
        tv_lose = (TextView) findViewById(R.id.tv_lose);
        tv_comfirm = (Button) findViewById(R.id.tv_comfirm);
        tv_type = (TextView) findViewById(R.id.tv_type);
        iv_cloose = (ImageView) findViewById(R.id.iv_cloose);
        tv_my_time = (TextView) findViewById(R.id.tv_my_time);
        tv_name1 = (TextView) findViewById(R.id.tv_name1);
        tv_name1.setText(getString(R.string.np_video_coupon));
        ll_num = (LinearLayout) findViewById(R.id.ll_num);
        et_other = (EditText) findViewById(R.id.et_other);
        // Caps the note with MaxTextTwoLengthFilter at 100; how characters are counted toward that
        // limit is decided by the filter.
        et_other.setFilters(new InputFilter[]{new MaxTextTwoLengthFilter(this, 100)});
        // With no "title" extra, the "type" extra picks the format string that receives the
        // "timeLong" extra. Any unmatched type switches the heading to the happy-coupon label and
        // keeps the type line hidden. With a title, that title replaces the heading and the type
        // line is hidden.
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            if ("TV_SHOW".equals(getIntent().getStringExtra("type"))) {
                tv_type.setText(String.format(getString(R.string.slot_weekl1), getIntent().getStringExtra("timeLong")));
                tv_type.setVisibility(View.VISIBLE);
            } else if ("TV_SHOW_MONTHLY".equals(getIntent().getStringExtra("type"))) {
                tv_type.setText(String.format(getString(R.string.slot_monthl1), getIntent().getStringExtra("timeLong")));
                tv_type.setVisibility(View.VISIBLE);
            } else if ("TV_SHOW_HALF_YEAR".equals(getIntent().getStringExtra("type"))) {
                tv_type.setText(String.format(getString(R.string.slot_half_yearl1), getIntent().getStringExtra("timeLong")));
                tv_type.setVisibility(View.VISIBLE);
            } else if ("TV_SHOW_YEAR".equals(getIntent().getStringExtra("type"))) {
                tv_type.setText(String.format(getString(R.string.slot_yearl1), getIntent().getStringExtra("timeLong")));
                tv_type.setVisibility(View.VISIBLE);
            } else {
                tv_name1.setText(getString(R.string.happy_quan));
                tv_type.setText(String.format(getString(R.string.slot_happyl1), getIntent().getStringExtra("timeLong")));
                tv_type.setVisibility(View.GONE);
            }
        } else {
            tv_name1.setText(getIntent().getStringExtra("title"));
            tv_type.setVisibility(View.GONE);
        }
        // A non-empty "num" extra hides the quantity row with INVISIBLE, which keeps its space in
        // the layout. In that case the voucher request sends voucherCode instead of a count.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("num"))) {
            ll_num.setVisibility(View.INVISIBLE);
        } else {
            ll_num.setVisibility(View.VISIBLE);
        }
        tv_name.setText(aimName);
        tv_member_code.setText(getString(R.string.user_num1) + aimMemberCode);
        tv_member_phone.setText(getString(R.string.phone_num_text) + aimPhone);
        // The portrait is cropped to a circle, shows the default icon until loaded, and is cached
        // on disk both as source and as resized result.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(aimPortrait)
                .apply(options)
                .into(iv_user_head_portrait);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or non-numeric text leaves num at 0, so a single press writes 1.
                int num = 0;
                try {
                    num = Integer.parseInt(tv_num.getText().toString().trim());
                } catch (Exception e) {
                }
                // Without a title the cap is 1000: text 999 becomes 1000 and text 1000 stays 1000.
                // With a title the cap is maxNum: with maxNum 5, text 3 becomes 4 and text 5 stays
                // 5. An absent maxNum reads as -1, so the button writes -1, which the text watcher
                // then raises to 1.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    if (num >= 1000) {
                        num = 1000;
                    } else {
                        num = num + 1;
                    }
                } else {
                    if (num >= getIntent().getIntExtra("maxNum", -1)) {
                        num = getIntent().getIntExtra("maxNum", -1);
                    } else {
                        num = num + 1;
                    }
                }
                // setText fires the text watcher, which clamps again and recolours both buttons;
                // the cursor is then moved to the end of the number.
                tv_num.setText(num + "");
                tv_num.setSelection((num + "").length());
            }
        });
        tv_lose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = 0;
                try {
                    num = Integer.parseInt(tv_num.getText().toString().trim());
                } catch (Exception e) {

                }
                // The floor is 1: empty text (read as 0), 0 and 1 all yield 1, so this button
                // never writes a value below 1.
                if (num <= 1) {
                    num = 1;
                } else {
                    num = num - 1;
                }
                tv_num.setText(num + "");
                tv_num.setSelection((num + "").length());
            }
        });
        tv_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No orderId sends the record transfer; an orderId sends the voucher transfer.
                // Both paths need text that parses to a number above zero, otherwise a toast asks
                // for a number and nothing is sent.
                if (TextUtils.isEmpty(getIntent().getStringExtra("orderId"))) {
                    if (!TextUtils.isEmpty(tv_num.getText().toString()) && hasPositiveNum()) {
                        httpTransferTicketCFM();
                    } else {
                        Toast.makeText(TransferDetailsActivity.this, getString(R.string.input_num), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!TextUtils.isEmpty(tv_num.getText().toString()) && hasPositiveNum()) {
                        httpTransferTicketCFM1();
                    } else {
                        Toast.makeText(TransferDetailsActivity.this, getString(R.string.input_num), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The empty listener makes the success panel clickable, so taps on it are consumed instead
        // of reaching the form beneath it.
        ll_sccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Both close controls do the same thing: hide the panel, notify EventBus subscribers with
        // SendCouponBean, and leave the screen.
        iv_cloose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_sccess.setVisibility(View.GONE);
                EventBus.getDefault().post(new SendCouponBean());
                finish();
            }
        });
        tv_my_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_sccess.setVisibility(View.GONE);
                EventBus.getDefault().post(new SendCouponBean());
                finish();
            }
        });
        // Only onTextChanged does any work. Each setText inside it re-enters this method with the
        // clamped value, which is then in range and left unchanged, so the recursion stops after
        // one step. Empty or non-numeric text makes parseInt throw; the exception is swallowed, so
        // the field may stay empty and the button colours keep their last state.
        tv_num.addTextChangedListener(new TextWatcher() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int num = Integer.parseInt(s.toString().trim());
                    if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                        // For example, typing 1500 becomes 1000 and 0 becomes 1. At 1000 plus is
                        // greyed, at 1 minus is greyed, and otherwise both are black.
                        if (num > 1000) {
                            num = 1000;
                            tv_num.setText(num + "");
                            tv_num.setSelection((num + "").length());
                        } else if (num < 1) {
                            num = 1;
                            tv_num.setText(num + "");
                            tv_num.setSelection((num + "").length());
                        }
                        if (num == 1000) {
                            tv_add.setTextColor(getResources().getColor(R.color.color_999));
                            tv_lose.setTextColor(getResources().getColor(R.color.black));
                        } else if (num == 1) {
                            tv_add.setTextColor(getResources().getColor(R.color.black));
                            tv_lose.setTextColor(getResources().getColor(R.color.color_999));
                        } else {
                            tv_add.setTextColor(getResources().getColor(R.color.black));
                            tv_lose.setTextColor(getResources().getColor(R.color.black));
                        }
                    } else {
                        // The cap here is maxNum but never below 1, so an absent maxNum (-1) caps
                        // the value at 1. Plus is greyed only when the value equals maxNum itself,
                        // so with maxNum absent the value 1 greys minus instead.
                        if (num > Math.max(getIntent().getIntExtra("maxNum", -1), 1)) {
                            num = Math.max(getIntent().getIntExtra("maxNum", -1), 1);
                            tv_num.setText(num + "");
                            tv_num.setSelection((num + "").length());
                        } else if (num < 1) {
                            num = 1;
                            tv_num.setText(num + "");
                            tv_num.setSelection((num + "").length());
                        }
                        if (num == getIntent().getIntExtra("maxNum", -1)) {
                            tv_add.setTextColor(getResources().getColor(R.color.color_999));
                            tv_lose.setTextColor(getResources().getColor(R.color.black));
                        } else if (num == 1) {
                            tv_add.setTextColor(getResources().getColor(R.color.black));
                            tv_lose.setTextColor(getResources().getColor(R.color.color_999));
                        } else {
                            tv_add.setTextColor(getResources().getColor(R.color.black));
                            tv_lose.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * True only when the untrimmed text parses to a value above zero. Leading or trailing spaces
     * make parseInt throw, which returns false, even though the request would send the trimmed
     * text.
     */
    private boolean hasPositiveNum() {
        try {
            return Integer.parseInt(tv_num.getText().toString()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Sends the record transfer: recordId from the intent and the trimmed count. The comment key
     * is added only when the note is non-empty, and the reply is routed back by TRANS_COM_TAG.
     */
    private void httpTransferTicketCFM() {
        Map<Object, Object> data = new HashMap<>();
        data.put("recordId", getIntent().getStringExtra("recordId"));
        data.put("num", tv_num.getText().toString().trim());
        if (!TextUtils.isEmpty(et_other.getText().toString())) {
            data.put("comment", et_other.getText().toString());
        }
        WebHelper.post(tagList, this, this, data, WebSite.transferTicketCFM(sessionToken), TRANS_COM_TAG);
    }

    /**
     * Sends the voucher transfer keyed by orderId. Without a "num" extra the typed count is sent;
     * with one, the voucherCode extra is sent instead and no count. A non-empty note goes under
     * payComment.
     */
    private void httpTransferTicketCFM1() {
        Map<Object, Object> data = new HashMap<>();
        data.put("orderId", getIntent().getStringExtra("orderId"));
        if (TextUtils.isEmpty(getIntent().getStringExtra("num"))) {
            data.put("num", tv_num.getText().toString().trim());
        } else {
            data.put("voucherCode", getIntent().getStringExtra("voucherCode"));
        }
        if (!TextUtils.isEmpty(et_other.getText().toString())) {
            data.put("payComment", et_other.getText().toString());
        }
        WebHelper.post(tagList, this, this, data, WebSite.transferVoucherCFM(sessionToken), TRANS_COM1_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {
        // Only retCode "00000" counts as success. Confirm and leftImage are then disabled so the
        // same transfer cannot be submitted twice. Any other code leaves the form active with no
        // message.
        if (TRANS_COM_TAG.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                ll_sccess.setVisibility(View.VISIBLE);
                tv_comfirm.setEnabled(false);
                leftImage.setEnabled(false);
            }
        } else if (TRANS_COM1_TAG.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                ll_sccess.setVisibility(View.VISIBLE);
                tv_comfirm.setEnabled(false);
                leftImage.setEnabled(false);
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // Only a failed voucher transfer is logged. A failed record transfer produces no message,
        // and in both cases the form stays active for another attempt.
        if (TRANS_COM1_TAG.equals(tag)) {
            Log.i("tag", String.valueOf(error));
        }
    }
}

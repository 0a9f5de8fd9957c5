/*
 * Lets a user redeem several units of one dining voucher at once by choosing a count, previewing
 * the total face value and sending a batch write-off request. The item and the allowed maximum
 * arrive as intent extras and are shown in initPageView. A text watcher on the count field keeps
 * the number between 1 and that maximum, greys out the minus or plus control at the limits and
 * recomputes the total, and the minus, plus and "use all" controls only rewrite that field so the
 * watcher does the rest. Confirming opens a non-cancelable dialog whose positive button posts the
 * request, and a "00000" reply closes the screen after broadcasting a success event.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CommodityDetails1Bean;
import com.zenmemex.hdm.bean.HxSuccess1Bean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/*
*餐饮核销
 */
public class UserEatActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener {

    private ImageView leftImage;

    private TextView title;
    private SharedPreferences mySharedPreferences;
    private CustomRoundAngleImageView iv_img;
    private CommodityDetails1Bean commodityBean;
    private TextView tv_name;
    private TextView tv_num_zong;
    private TextView tv_amount;
    private TextView tv_lose;
    private EditText tv_num;
    private TextView tv_add;
    private TextView all_use;
    private Button tv_comfirm;
    /**
     * Upper bound for the count, read from the "maxNum" extra; it is -1 when the extra is absent.
     */
    private int maxNum;
    private TextView use_num;
    private TextView tv_amount_zong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id and the GONE flag are handed to the base class through getBundle;
        // initPageView below is where the views of that layout are looked up.
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_use_eat_details, View.GONE, ""));
    }

    private String sessionToken;

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = this.getSharedPreferences("user", MODE_PRIVATE);
        sessionToken = mySharedPreferences.getString("sessionToken", "");

        leftImage = findViewById(R.id.leftImage);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.batch_write_off));

        iv_img = findViewById(R.id.iv_img);//商品图片
        tv_name = findViewById(R.id.tv_name);//商品名称
        tv_num_zong = findViewById(R.id.tv_num_zong);
        tv_amount = findViewById(R.id.tv_amount);//总面值
        tv_lose = findViewById(R.id.tv_lose);// -
        tv_num = findViewById(R.id.tv_num);//数量
        tv_add = findViewById(R.id.tv_add); //+
        all_use = findViewById(R.id.all_use);//全部使用
        use_num = findViewById(R.id.use_num);//可用数量
        tv_amount_zong = findViewById(R.id.tv_amount_zong);//总面值
        tv_comfirm = findViewById(R.id.tv_comfirm);//确认

        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        all_use.setOnClickListener(this);
        tv_lose.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_comfirm.setOnClickListener(this);

        // The "commodityBean" extra must be present, because every later step reads the bean
        // without a null check.
        commodityBean = (CommodityDetails1Bean) getIntent().getSerializableExtra("commodityBean");
        Glide.with(this)
                .load(commodityBean.getCommodityLogo())
                .into(iv_img);
        tv_name.setText(commodityBean.getCommodityName());

        maxNum = getIntent().getIntExtra("maxNum", -1);

        // The count field is not pre-filled here, so the totals below start at the price of a
        // single unit.
        use_num.setText(getString(R.string.vailable) + maxNum);
        // The price shown depends on the currency code: USD, CNY, HKD, MOP and VIP each get their
        // own unit string, and any other code is shown as points.
        if ("USD".equals(commodityBean.getCommodityPriceCurrency())) {
            tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.usd));
            tv_amount.setText(getString(R.string.amount_num) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.usd));//总面值
        } else if ("CNY".equals(commodityBean.getCommodityPriceCurrency())) {
            tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.cny));
            tv_amount.setText(getString(R.string.amount_num) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.cny));//总面值
        } else if ("HKD".equals(commodityBean.getCommodityPriceCurrency())) {
            tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.hdk));
            tv_amount.setText(getString(R.string.amount_num) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.hdk));//总面值
        } else if ("MOP".equals(commodityBean.getCommodityPriceCurrency())) {
            tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.mop));
            tv_amount.setText(getString(R.string.amount_num) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.mop));//总面值
        } else if ("VIP".equals(commodityBean.getCommodityPriceCurrency())) {
            tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.gram_of_gold));
            tv_amount.setText(getString(R.string.amount_num) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.gram_of_gold));//总面值
        } else {
            tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.points));
            tv_amount.setText(getString(R.string.amount_num) + ConversionHelper.trimZero(fmtMicrometer(commodityBean.getCommodityPriceOriginal4String())) + " " + getString(R.string.points));//总面值
        }

        // The bean's remark text is shown in tv_num_zong as it is.
        tv_num_zong.setText(commodityBean.getCommodityRemark());


        //监听文本内容
        tv_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //s：变化后的所有字符
                //start：此次变化字符的起始位置
                //before：变化前的字符长度，即删除字符个数
                //count：变化后的字符长度，即增加字符个数
                try {
                    int number;
                    try {
                        // An empty or non-numeric entry makes this throw, and the rethrow in the
                        // catch below then sends it to the outer catch, so nothing on screen
                        // changes for such input.
                        number = Integer.parseInt(s.toString().trim());
                    } catch (NumberFormatException e) {
                        // Digits beyond the int range count as more than maxNum.
                        number = s.toString().trim().matches("\\d+") ? Integer.MAX_VALUE : Integer.parseInt(s.toString().trim());
                    }
                    // Clamping calls setText from inside the watcher, which runs this method again
                    // on the corrected text; that nested run finds the value in range and sets no
                    // text, so the recursion stops after one level. Example: with maxNum 5, typing
                    // "9" writes "5" and puts the cursor after it.
                    if (number > getIntent().getIntExtra("maxNum", -1)) {
                        number = getIntent().getIntExtra("maxNum", -1);
                        tv_num.setText("" + getIntent().getIntExtra("maxNum", -1));
                        tv_num.setSelection(("" + getIntent().getIntExtra("maxNum", -1)).length());
                    } else if (number < 1) {
                        number = 1;
                        tv_num.setText("1");
                        tv_num.setSelection(1);
                    }

                    // The plus control turns grey at the maximum and the minus control turns grey
                    // at 1. When maxNum is 1 the first branch wins, so only plus is greyed.
                    if (number == getIntent().getIntExtra("maxNum", -1)) {
                        tv_add.setTextColor(getResources().getColor(R.color.color_999));
                        tv_lose.setTextColor(getResources().getColor(R.color.black));
                    } else if (number == 1) {
                        tv_add.setTextColor(getResources().getColor(R.color.black));
                        tv_lose.setTextColor(getResources().getColor(R.color.color_999));
                    } else {
                        tv_add.setTextColor(getResources().getColor(R.color.black));
                        tv_lose.setTextColor(getResources().getColor(R.color.black));
                    }


                    if (TextUtils.isEmpty(s.toString().trim())) {
                        return;
                    }
                    if ("USD".equals(commodityBean.getCommodityPriceCurrency())) {
                        // The total is the unit price times the field's current text, which has
                        // already been clamped by the time this runs. Example: price "12.5" and
                        // count 3 give "37.5"; fmtMicrometer pads that to "37.50" before trimZero
                        // is applied.
                        tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer("" + (Double.parseDouble(commodityBean.getCommodityPriceOriginal4String()) * Integer.parseInt(tv_num.getText().toString())))) + " " + getString(R.string.usd));
                    } else if ("CNY".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer("" + (Double.parseDouble(commodityBean.getCommodityPriceOriginal4String()) * Integer.parseInt(tv_num.getText().toString())))) + " " + getString(R.string.cny));
                    } else if ("HKD".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer("" + (Double.parseDouble(commodityBean.getCommodityPriceOriginal4String()) * Integer.parseInt(tv_num.getText().toString())))) + " " + getString(R.string.hdk));
                    } else if ("MOP".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer("" + (Double.parseDouble(commodityBean.getCommodityPriceOriginal4String()) * Integer.parseInt(tv_num.getText().toString())))) + " " + getString(R.string.mop));
                    } else if ("VIP".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer("" + (Double.parseDouble(commodityBean.getCommodityPriceOriginal4String()) * Integer.parseInt(tv_num.getText().toString())))) + " " + getString(R.string.gram_of_gold));
                    } else {
                        tv_amount_zong.setText(ConversionHelper.trimZero(fmtMicrometer("" + (Double.parseDouble(commodityBean.getCommodityPriceOriginal4String()) * Integer.parseInt(tv_num.getText().toString())))) + " " + getString(R.string.points));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is skipped by onTextChanged, so this shows a zero total in the
                // item's currency unit instead of leaving the last figure on screen.
                if (TextUtils.isEmpty(tv_num.getText().toString().trim())) {
                    if ("USD".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount_zong.setText("0" + " " + getString(R.string.usd));
                    } else if ("CNY".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount_zong.setText("0" + " " + getString(R.string.cny));
                    } else if ("HKD".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount_zong.setText("0" + " " + getString(R.string.hdk));
                    } else if ("MOP".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount_zong.setText("0" + " " + getString(R.string.mop));
                    } else if ("VIP".equals(commodityBean.getCommodityPriceCurrency())) {
                        tv_amount_zong.setText("0" + " " + getString(R.string.gram_of_gold));
                    } else {
                        tv_amount_zong.setText("0" + " " + getString(R.string.points));
                    }
                }

            }
        });


    }


    /**
     * 按小数位数格式化为千分位字符串
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            int cnum = text.length() - text.indexOf(".") - 1;
            switch (cnum) {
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
                    df = new DecimalFormat("###,##0.00000");
                    break;
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            // Text that is not a number is formatted as zero instead of throwing.
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImage:
                finish();
                break;
            case R.id.all_use:
                // Only the field is set here; the watcher then recolours the controls and
                // recomputes the total.
                tv_num.setText("" + maxNum);
                break;
            case R.id.tv_lose:
                int num;
                try {
                    // An empty or unreadable field counts as 0, which the check below turns into
                    // 1.
                    num = Integer.parseInt(tv_num.getText().toString().trim());
                } catch (Exception e) {
                    num = 0;
                }
                // Decrementing stops at 1, matching the watcher's lower bound.
                if (num > 1) {
                    num--;
                } else {
                    num = 1;
                }
                tv_num.setText("" + num);
                tv_num.setSelection(("" + num).length());
                break;
            case R.id.tv_add:
                try {
                    // The limit is read again from the intent, not from the maxNum field; both
                    // hold the same extra.
                    num = Integer.parseInt(tv_num.getText().toString().trim());
                } catch (Exception e) {
                    num = 0;
                }

                // Example: with maxNum 3, a count of 2 becomes 3, and a count of 3 stays 3. An
                // empty field goes from 0 to 1 when maxNum is at least 1.
                if (num < getIntent().getIntExtra("maxNum", -1)) {
                    num++;
                } else {
                    num = getIntent().getIntExtra("maxNum", -1);
                }
                tv_num.setText("" + num);
                tv_num.setSelection(("" + num).length());
                break;
            case R.id.tv_comfirm:

                // An empty field is the only case stopped here; any other text has already been
                // clamped to the 1..maxNum range by the watcher.
                if (TextUtils.isEmpty(tv_num.getText().toString().trim())) {
                    Toast.makeText(this, getString(R.string.least_coupon), Toast.LENGTH_LONG).show();
                    return;
                }


                // The message fills the format string with the raw count text and the displayed
                // total, so the user confirms exactly the figures on screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(UserEatActivity.this)
                        .setMessage(String.format(getString(R.string.write_off_coupon), tv_num.getText().toString(), tv_amount_zong.getText().toString()))
                        .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();//关闭dialog
                            }
                        })
                        .setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //批量确认核销商品
                                httpBatchWriteOffConfirm();
                            }
                        });
                builder.create();
                // The dialog cannot be dismissed with back or an outside tap; it closes only
                // through one of its two buttons.
                builder.setCancelable(false);
                builder.show();
        }
    }


    /**
     * 批量确认核销商品
     */
    private static final String GET_BATCH_C = "batchWriteOffConfirm_tag";

    /**
     * Sends the scanned order code from the "resultZ" extra and the count as typed. The session
     * token is read fresh from preferences for the endpoint URL, and WebHelper reports the result
     * back to this activity under GET_BATCH_C.
     */
    private void httpBatchWriteOffConfirm() {
        Map<Object, Object> map = new HashMap<>();
        map.put("orderQRCode", getIntent().getStringExtra("resultZ"));
        map.put("num", tv_num.getText().toString());

        WebHelper.post(null, this, this, map, WebSite.batchWriteOffConfirm(mySharedPreferences.getString("sessionToken", "")), GET_BATCH_C);
    }


    @Override
    public void httpRequestSuccess(JSONObject response, final Map<Object, Object> map, String tag) {
        /**
         * 批量确认核销商品
         */
        if (GET_BATCH_C.equals(tag)) {
            if ("00000".equals(response.optString("retCode"))) {
                Toast.makeText(this, getString(R.string.verification_successful), Toast.LENGTH_LONG).show();
                // The success event is posted before finish so other parts of the app subscribed
                // on the default EventBus can react to the redemption.
                EventBus.getDefault().post(new HxSuccess1Bean());
                finish();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }


}

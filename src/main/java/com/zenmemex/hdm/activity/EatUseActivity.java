/*
 * Shows one voucher built from intent extras. These are an image loaded with Glide, the name, an
 * optional remark and the amount with thousands separators, labelled by its "unit" code. The order
 * number is shown in groups of four, the validity range comes from the "starTime" and "endTime"
 * millisecond extras, and a QR code encodes "voucher_" plus the order number. The copy button puts
 * the plain order number on the clipboard.
 */
package com.zenmemex.hdm.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.tools.EncodingUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EatUseActivity extends BaseActivity {
    private ImageView leftImage,iv_img,iv_code;
    private TextView title,tv_name,tv_remark,tv_amount,tv_order,tv_time,tv_copy;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_eat_use, View.GONE, ""));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        iv_img = findViewById(R.id.iv_img);
        tv_name = findViewById(R.id.tv_name);
        tv_remark = findViewById(R.id.tv_remark);
        tv_amount = findViewById(R.id.tv_amount);
        tv_order = findViewById(R.id.tv_order);
        tv_copy = findViewById(R.id.tv_copy);
        iv_code = findViewById(R.id.iv_code);
        tv_time = findViewById(R.id.tv_time);
        title = findViewById(R.id.title);
        leftImage = findViewById(R.id.leftImage);

        title.setText(getString(R.string.quan_use));
        leftImage.setVisibility(View.VISIBLE);

        Glide.with(this).load(getIntent().getStringExtra("img")).into(iv_img);
        tv_name.setText(getIntent().getStringExtra("name"));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("remark"))){
            tv_remark.setText(getIntent().getStringExtra("remark"));
        }else{
            tv_remark.setText("");
        }
        tv_amount.setText(getIntent().getStringExtra("unit"));
        // USD, CNY, HKD, MOP and VIP each get their own label. Any other unit, including a missing
        // one, falls to the last branch.
        if ("USD".equals(getIntent().getStringExtra("unit"))) {
            tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("amount"))) + " " + getString(R.string.usd));
        }else if ("CNY".equals(getIntent().getStringExtra("unit"))) {
            tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("amount"))) + " " + getString(R.string.cny));
        }else if ("HKD".equals(getIntent().getStringExtra("unit"))){
            tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("amount"))) + " " + getString(R.string.hdk));
        }else if ("MOP".equals(getIntent().getStringExtra("unit"))) {
            tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("amount"))) + " " + getString(R.string.mop));
        }else if ("VIP".equals(getIntent().getStringExtra("unit"))) {
            tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("amount"))) + " " + getString(R.string.gram_of_gold));
        }else {
            tv_amount.setText(ConversionHelper.trimZero(fmtMicrometer(getIntent().getStringExtra("amount"))) + " " + getString(R.string.hdk_point1));
        }
        // Grouping is for reading only; for example, "1234567890" shows as "1234 5678 90". The QR
        // code and the copied text use the ungrouped value.
        tv_order.setText(insertSpace(getIntent().getStringExtra("order")));

        // A missing time extra falls back to -1, one millisecond before the epoch, so a date is
        // still shown.
        String start = dateToString(new Date(getIntent().getLongExtra("starTime",-1)),"yyyy-MM-dd");
        String end = dateToString(new Date(getIntent().getLongExtra("endTime",-1)),"yyyy-MM-dd");
        tv_time.setText(getString(R.string.validity)+start+" "+getString(R.string.to)+" "+end);

        // Encodes the order with a "voucher_" prefix into a 1000 by 1000 pixel bitmap.
        Bitmap qrCodeBitmap = EncodingUtils.createQRCode("voucher_"+getIntent().getStringExtra("order"),1000 , 1000, null);
        iv_code.setImageBitmap(qrCodeBitmap);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String text;
                // Copies the ungrouped order number, not the spaced text on screen.
                text = getIntent().getStringExtra("order");
                myClip = ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(EatUseActivity.this, getString(R.string.copy_successful), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Picks the decimal pattern from the number of digits after the first point. None keeps no
     * decimals, 1 or 2 are padded to two, 3 and 4 keep their count, and 5 or more are rounded to
     * five. So "1234.5" becomes "1,234.50" and "12345" becomes "12,345". Text with no point, or
     * starting with ".", uses the integer pattern. Unparseable text formats as 0, and null text
     * throws.
     */
    public static String fmtMicrometer(String text)
    {
        DecimalFormat df = null;
        if(text.indexOf(".") > 0){
            int mm = text.length() - text.indexOf(".") - 1;
            switch (mm){
                case 0: df = new DecimalFormat("###,##0"); break;
                case 1: df = new DecimalFormat("###,##0.00"); break;
                case 2: df = new DecimalFormat("###,##0.00"); break;
                case 3: df = new DecimalFormat("###,##0.000"); break;
                case 4: df = new DecimalFormat("###,##0.0000"); break;
                default: df = new DecimalFormat("###,##0.00000"); break;
            }
        }
        else{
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
    /**
     * Recursively splits off four characters at a time with a space between them. A string of four
     * or fewer characters, including an empty one, comes back unchanged; null throws.
     */
    private String insertSpace(String str) {
        if (str.length() > 4) {
            String tempStr = str.substring(0, 4);
            return tempStr + " " + insertSpace(str.substring(4, str.length()));
        } else {
            return str;
        }
    }
    /**
     * Formats with pattern y in the device's default locale and time zone.
     */
    public static String dateToString(Date time, String y)
    {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sf = new SimpleDateFormat(y);
        return sf.format(time);
    }

}

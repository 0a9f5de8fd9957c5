/*
 * Presents the store menu: entries open the QR scanner, the write-off history, order tracking and
 * staff screens, and an overlay takes a voucher code typed by hand. Values in the "user"
 * preferences drive the screen. The company name becomes the title, the manager flag decides
 * whether the staff entry shows, and the session token goes into the write-off URL. A typed code
 * is posted through WebHelper with the GET_VER tag, and httpRequestSuccess answers that tag by
 * hiding the overlay and, on the success code, opening the voucher's details.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CommodityDetailsBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.MyLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener{

    private TextView title;
    private ImageView leftImage;

    /**
     * 扫描二维码
     * */
    private LinearLayout ll_code;
    /**
     * 输入写码
     * */
    private LinearLayout ll_phone_code;
    /**
     * 核销记录
     * */
    private LinearLayout ll_hex_recode;
    /**
     * 销售跟踪
     * */
    private LinearLayout ll_order_genz;
    /**
     * 员工管理
     * */
    private LinearLayout ll_yuang_gl;
    /**
     * SharedPreferences
     * */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;

    /**
     * 输入卡券码
     * */
    private ImageView iv_close;
    private EditText et_other;
    private Button exitButton;
    private MyLinearLayout rl_phone_code;

    /**
     * Request tag passed to WebHelper.post and compared in httpRequestSuccess to pick out the
     * write-off reply.
     */
    private static final String GET_VER = "writeOffInit_tag";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getBundle(savedInstanceState, R.layout.activity_my_store, View.GONE, "");
        super.onCreate(bundle);
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        title = (TextView)findViewById(R.id.title);
        // Falls back to the my_store string when no company name has been saved.
        title.setText(mySharedPreferences.getString("companyName", getString(R.string.my_store)));
        leftImage = (ImageView)findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        ll_code = (LinearLayout)findViewById(R.id.ll_code);
        ll_phone_code = (LinearLayout)findViewById(R.id.ll_phone_code);
        ll_hex_recode = (LinearLayout)findViewById(R.id.ll_hex_recode);
        ll_order_genz = (LinearLayout)findViewById(R.id.ll_order_genz);
        ll_yuang_gl = (LinearLayout)findViewById(R.id.ll_yuang_gl);
        rl_phone_code = (MyLinearLayout)findViewById(R.id.rl_phone_code);
        iv_close = (ImageView)findViewById(R.id.iv_close);
        et_other = (EditText)findViewById(R.id.et_other);
        exitButton = (Button)findViewById(R.id.exitButton);
        // Only a saved manager flag of true shows the staff entry; a missing flag reads as false
        // and hides it.
        if(mySharedPreferences.getBoolean("manager", false)){
            ll_yuang_gl.setVisibility(View.VISIBLE);
        }else{
            ll_yuang_gl.setVisibility(View.GONE);
        }
        ll_code.setOnClickListener(this);
        ll_phone_code.setOnClickListener(this);
        ll_hex_recode.setOnClickListener(this);
        ll_order_genz.setOnClickListener(this);
        ll_yuang_gl.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // Registering a listener makes the overlay clickable. Taps on its background reach
        // onClick, match no case and do nothing, instead of falling through to the menu beneath.
        rl_phone_code.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_code:
                startActivity(new Intent(this, ScanQRCodeActivity.class).putExtra("type", "myStore"));
                break;
            case R.id.ll_phone_code:
                rl_phone_code.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_hex_recode:
                startActivity(new Intent(this, CancellationARecodeActivity.class));
                break;
            case R.id.ll_order_genz:
                startActivity(new Intent(this, OrderGenActivity.class));
                break;
            case R.id.ll_yuang_gl:
                startActivity(new Intent(this, SellFollowActivity.class));
                break;
            case R.id.iv_close:
                // Closing the overlay also clears the typed code so it does not reappear the next
                // time the overlay opens.
                rl_phone_code.setVisibility(View.GONE);
                et_other.setText("");
                break;
            case R.id.exitButton:
                // An empty field only shows a toast; the request is sent only when some text was
                // entered.
                if(TextUtils.isEmpty(et_other.getText().toString())){
                    Toast.makeText(this, getString(R.string.input_coupon_code), Toast.LENGTH_SHORT).show();
                }else {
                    httpDate();
                }
                break;
        }
    }

    private void httpDate() {
        Map<Object, Object> params = new HashMap<>();
        params.put("voucherCode", et_other.getText().toString().trim());
        // The trimmed code goes in voucherCode. A missing session token becomes an empty string in
        // the URL, and the GET_VER tag routes the reply back to httpRequestSuccess.
        WebHelper.post(null, this, this, params, WebSite.writeOffInit(mySharedPreferences.getString("sessionToken", "")), GET_VER);
    }

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> params, String flag) {
        if(GET_VER.equals(flag)){
            // The overlay is hidden for any reply carrying this tag, even when retCode is not the
            // success value.
            rl_phone_code.setVisibility(View.GONE);
            String retCode = result.optString("retCode");
            // Only retCode 00000 opens the details screen; other codes leave the user on this menu
            // with the typed code still in the field.
            if("00000".equals(retCode)){
                try {
                    // getJSONObject throws when voucherdDetail is missing or not an object, and
                    // the catch then prints the trace and opens no screen.
                    JSONObject jsonObject = result.getJSONObject("voucherdDetail");
                    Gson gson = new Gson();
                    CommodityDetailsBean commodityBean = gson.fromJson(jsonObject.toString(), CommodityDetailsBean.class);
                    // Passing the bean as an Intent extra requires CommodityDetailsBean to be
                    // Serializable or Parcelable. The toCX extra is set only on this launch path.
                    startActivity(new Intent(this, MyEatDetailsActivity.class).putExtra("toCX", "toCX").putExtra("commodityBean", commodityBean));
                    rl_phone_code.setVisibility(View.GONE);
                    et_other.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String flag) {
    }
}

/*
 * Hands the pay code to an external app and shows how the top-up ended. initPageView starts that
 * app's transfer activity with the "content" extra when its package is installed, and otherwise
 * offers a download link. When the user comes back, onResume asks the server to confirm the order
 * from the "tipOrderId" extra. The reply sets the status text and icon, posts an OldDate2Bean
 * event and closes the page three seconds later; a failed request closes it at once with a toast.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.OldDate2Bean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 类描述：充值结果
 */

public class IntoGoldResultActivity extends NewBaseActivity implements HttpRequestListener {
    private SharedPreferences.Editor myEditor;
    private TextView tv_stuts;
    private ImageView iv_stuts;
    /**
     * Lets the first onResume, the one right after onCreate, pass, so the confirm request goes out
     * only when the user returns from the external app.
     */
    private boolean isFirst = true;
    private ImageView leftImage;
    /**
     * Routes the confirm reply in httpRequestSuccess and httpRequestFail.
     */
    private static final String PAYMENT_RESULT_TAG = "recharge_gold_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_into_gold_result, 1, "", "", "", 0));
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        title= (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.deal_desosite));
        leftImage= (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_stuts = (TextView) findViewById(R.id.tv_stuts);
        iv_stuts = (ImageView) findViewById(R.id.iv_stuts);
        //判断是否安装金库
        if (checkPackInfo("com.yuyu.goldgoldgold")) {
            //说明安装了
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.yuyu.goldgoldgold",
                    "com.yuyu.goldgoldgold.transfer.activity.TransferInitiateActivity"));
            intent.putExtra("content1",getIntent().getStringExtra("content"));
            // The typeYuyu flag tells the external activity which extra arrived: "typeYuyu" for
            // tipOrderId, "typeYuyu1" for input, "typeYuyu2" for neither; IntoGoldActivity sends
            // tipOrderId.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("tipOrderId"))){
                intent.putExtra("typeYuyu","typeYuyu");
            }else if (!TextUtils.isEmpty(getIntent().getStringExtra("input"))){
                intent.putExtra("typeYuyu","typeYuyu1");
            }else {
                intent.putExtra("typeYuyu","typeYuyu2");
            }
            // The return from this launch is picked up by onResume, which then sends the confirm
            // request.
            startActivityForResult(intent,1);
        } else {//弹框引导下载金库
            showTwo();
        }

    }


    /**
     * 前往外链
     */
    public void goDown(String httpUrl) {
        Uri uri = Uri.parse(httpUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    //提示框
    private void showTwo() {
        // Cancel closes the page; confirm opens the "h5Url2" address kept in the "urlOrder"
        // preferences. setCancelable(false) stops back or outside taps from dismissing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.install_goldpay))
                .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences mySharedPreferences = getSharedPreferences("urlOrder", MODE_PRIVATE);
                        goDown(mySharedPreferences.getString("h5Url2", ""));
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 支付结果页面onResume的时候再调用
        if (isFirst)
            isFirst = false;
        else if (!isFirst)
            httpPaymentResult();

    }

    private void httpPaymentResult() {

        Map<Object, Object> httpParams = new HashMap<>();
        // The order id IntoGoldActivity passed as "tipOrderId"; the session token from preferences
        // is built into the endpoint.
        httpParams.put("rechargeId", getIntent().getStringExtra("tipOrderId"));
        WebHelper.post(null, this, this,
                httpParams, WebSite.rechargeGoldboxConfirm(mySharedPreferences.getString("sessionToken", "")), PAYMENT_RESULT_TAG);
    }

    //从包名判断是否安装这个软件。
    private boolean checkPackInfo(String packname) {
        PackageInfo pinfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, leaving pinfo
            // null and the result false.
            pinfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo != null;
    }




    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
            if (PAYMENT_RESULT_TAG.equals(tag)) {
                // "00000" sets the success text and icon, and 06001, 06002 or 06003 set the failed
                // ones, each posting OldDate2Bean; other codes leave the status as it was, but the
                // page still closes.
                if (jsonObject.optString("retCode").equals("00000")) {
                    EventBus.getDefault().post(new OldDate2Bean());
                    tv_stuts.setText(getString(R.string.sucess_desosite));
                    iv_stuts.setImageResource(R.drawable.suces_info);
                } else if (jsonObject.optString("retCode").equals("06001") || jsonObject.optString("retCode").equals("06002") || jsonObject.optString("retCode").equals("06003")) {
                    EventBus.getDefault().post(new OldDate2Bean());
                    tv_stuts.setText(getString(R.string.fail_deposite));
                    iv_stuts.setImageResource(R.drawable.fail_into);
                }

                // Waits 3000 ms on a background thread before finishing, so the status stays on
                // screen meanwhile.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }


    }
    //只有关闭按钮的
    private void showTwo2(String str) {
        // A dialog with only a close button that finishes the page; it is not shown once the page
        // is finishing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.exit_dialog_title_string))
                .setMessage(str)
                .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        if (!isFinishing())
            builder.show();
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // A failed confirm still posts OldDate2Bean, shows a toast and closes the page.
        if (PAYMENT_RESULT_TAG.equals(tag)) {
            EventBus.getDefault().post(new OldDate2Bean());
            Toast.makeText(IntoGoldResultActivity.this, getString(R.string.dealing_into), Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}

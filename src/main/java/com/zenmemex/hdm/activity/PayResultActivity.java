/*
 * Runs a redirect screen that starts a payment and then asks the server whether it went through.
 * initPageView reads the launching Intent's extras to choose the header texts. It then either
 * hands the order content to the pay manager on ZenmemexApplication or launches an external
 * transfer activity for a result. onResume uses the isFirst and isSecond flags to skip the resumes
 * that happen before the payer comes back, then sends one of four confirmation requests through
 * WebHelper, each with its own tag. httpRequestSuccess routes the reply by tag and retCode: it
 * posts EventBus events, opens follow-up screens or shows a dialog, and finishes the activity.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.application.ZenmemexApplication;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.MemberBean;
import com.zenmemex.hdm.bean.OldDateBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.bean.TvChangeBean;
import com.zenmemex.hdm.bean.TvChangeBean1;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重定向支付结果页面
 */
public class PayResultActivity extends BaseActivity implements HttpRequestListener {
    private TextView title;
    private ImageView leftImage;
    private TextView tv_pay_status, tv_pay_prompt;
    /**
     * Tag for httpPaymentResult replies. httpRequestSuccess and httpRequestFail compare the tag
     * string to decide which branch handles a reply.
     */
    private static final String PAYMENT_RESULT_TAG = "payment_result_tag";
    /**
     * Read from the "paymentType" extra, or -1 when that extra is absent. The success handlers
     * branch on the static MyCouponActivity.paymentType instead of this field.
     */
    private int paymentType;
    private String type;
    /**
     * True until the first onResume. That resume follows straight after creation, before the user
     * has come back from any payment screen, so it must not send a status query.
     */
    private boolean isFirst = true;
    /**
     * Checked only on the BOCPAY path, which skips one more resume after isFirst. The query is
     * sent from the third resume onward.
     */
    private boolean isSecond = true;
    /**
     * When true, onResume sends no query for WECHATPAY or ALIPAY; isAnx also blocks the BOCPAY
     * branch, together with isBac.
     */
    private boolean isAnx = false;
    private boolean isBac = false;
    /**
     * Set to true when a BOCPAY payment is started in initPageView.
     */
    private boolean isbec = false;
    /**
     * Routes tip confirmations; both the tipConfirm and atipConfirm endpoints reply under this
     * tag.
     */
    private static final String PAYMENT_RESULT_TAG1 = "payment_result_tag1";
    /**
     * Routes red-envelope confirmations from httpPaymentResult2.
     */
    private static final String PAYMENT_RESULT_TAG2 = "payment_result_tag2";
    /**
     * Routes replies from httpPayment1Result1, the path chosen when the "typeEat" extra is set.
     */
    private static final String PAYMENT_RESULT1_TAG = "payment_result1_tag";
    /**
     * Holds the "user" preferences, which supply sessionToken to every request and receive the
     * vipStatus flag after a tip that upgrades the user.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_pay_result, View.GONE, ""));
        // The preferences and their editor are kept for the life of the activity;
        // httpRequestSuccess uses the editor to commit vipStatus.
        mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
    }

    @Override
    protected void initPageView() {
        super.initPageView();
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.payment_result_turn));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
        tv_pay_prompt = (TextView) findViewById(R.id.tv_pay_prompt);
        // Header texts are chosen in priority order. A non-empty tipOrderId wins; otherwise a
        // payType of "JinGold", empty or missing gets the redirecting texts; any other payType
        // gets the dealing texts. Example: tipOrderId missing and payType "ALIPAY" gives the third
        // branch.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tipOrderId"))) {
            tv_pay_status.setText(getString(R.string.turning_to_reward_page));
            tv_pay_prompt.setText(getString(R.string.turning_to_reward_page_fails));
            title.setText(getString(R.string.turning_to_reward));
        } else if ("JinGold".equals(getIntent().getStringExtra("payType")) || TextUtils.isEmpty(getIntent().getStringExtra("payType"))) {
            tv_pay_status.setText(getString(R.string.redirecting_remark));
            tv_pay_prompt.setText(getString(R.string.redirecting_des));
            title.setText(getString(R.string.redirecting));
        } else {
            tv_pay_status.setText(getString(R.string.redirecting_dealing));
            tv_pay_prompt.setText(getString(R.string.redirecting_result));
            title.setText(getString(R.string.redirecting_pay));
        }
        paymentType = getIntent().getIntExtra("paymentType", -1);
        // Next decision: when tipOrderId and paystuts are both empty, payType picks the payment
        // channel. Otherwise, for a tip or when paystuts is set, the external transfer activity is
        // launched whatever payType says.
        type = getIntent().getStringExtra("type");
        //如果没有赏赐，即充值操作
        if (TextUtils.isEmpty(getIntent().getStringExtra("tipOrderId")) && TextUtils.isEmpty(getIntent().getStringExtra("paystuts"))) {
            //调用pay
            if ("JinGold".equals(getIntent().getStringExtra("payType"))) {
                // checkPackInfo is true only when the package manager knows this package. If it is
                // not installed, showTwo() offers a download link instead of launching.
                if (checkPackInfo("com.yuyu.goldgoldgold")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.yuyu.goldgoldgold", "com.yuyu.goldgoldgold.transfer.activity.TransferInitiateActivity"));

                    // The order content is forwarded as "content1". typeYuyu tells the target the
                    // kind of order: a non-empty tipOrderId gives "typeYuyu", else a non-empty
                    // input gives "typeYuyu1", else "typeYuyu2".
                    intent.putExtra("content1", getIntent().getStringExtra("content"));
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("tipOrderId"))) {
                        intent.putExtra("typeYuyu", "typeYuyu");
                    } else if (!TextUtils.isEmpty(getIntent().getStringExtra("input"))) {
                        intent.putExtra("typeYuyu", "typeYuyu1");
                    } else {
                        intent.putExtra("typeYuyu", "typeYuyu2");
                    }
                    // Request code 1. When the transfer screen closes, this activity resumes;
                    // isFirst is already false by then, so onResume queries the order status.
                    startActivityForResult(intent, 1);
                } else {
                    showTwo();
                }
            } else if ("WECHATPAY".equals(getIntent().getStringExtra("payType"))) {
                // The pay manager gets this activity, the channel name and the content. For ALIPAY
                // below, every backslash is removed from content first, so a\"b becomes a"b.
                // Returning from the payment app resumes this screen, which starts the status
                // query.
                ZenmemexApplication.bocAasPayManager.pay(this, "WECHATPAY", getIntent().getStringExtra("content"));
            } else if ("ALIPAY".equals(getIntent().getStringExtra("payType"))) {
                // 需要将转码的字符还原
                ZenmemexApplication.bocAasPayManager.pay(this, "ALIPAY", getIntent().getStringExtra("content").replace("\\", ""));
            } else if ("BOCPAY".equals(getIntent().getStringExtra("payType"))) {
                // BOCPAY sets isbec. Its onResume branch also waits one extra resume, via
                // isSecond, before querying.
                isbec = true;
                ZenmemexApplication.bocAasPayManager.pay(this, "BOCPAY", getIntent().getStringExtra("content"));
            }

        } else {
            // Same launch as in the recharge branch. Here a tip order reaches the first typeYuyu
            // case, so a non-empty tipOrderId sends "typeYuyu".
            if (checkPackInfo("com.yuyu.goldgoldgold")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.yuyu.goldgoldgold", "com.yuyu.goldgoldgold.transfer.activity.TransferInitiateActivity"));
                intent.putExtra("content1", getIntent().getStringExtra("content"));
                if (!TextUtils.isEmpty(getIntent().getStringExtra("tipOrderId"))) {
                    intent.putExtra("typeYuyu", "typeYuyu");
                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("input"))) {
                    intent.putExtra("typeYuyu", "typeYuyu1");
                } else {
                    intent.putExtra("typeYuyu", "typeYuyu2");
                }
                startActivityForResult(intent, 1);
            } else {
                showTwo();
            }
        }

    }


    /**
     * Opens any URI string with ACTION_VIEW. An empty string parses to an empty Uri, which is
     * still passed to startActivity.
     */
    public void goDown(String dizhi) {
        Uri uri = Uri.parse(dizhi);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Shown when the external transfer package is missing. Cancel closes this screen. Confirm
     * opens the URL stored under "h5Url2" in the "urlOrder" preferences, or "" if none is stored,
     * and leaves this screen open underneath so a later resume can query the status.
     */
    private void showTwo() {
        //装金币
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.install_goldpay)).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setPositiveButton(getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences urls = getSharedPreferences("urlOrder", MODE_PRIVATE);
                goDown(urls.getString("h5Url2", ""));
            }
        });
        // show() builds and displays the dialog itself. setCancelable(false) is applied before it,
        // so the back key and outside taps cannot dismiss the dialog without a choice.
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Asks the user to install a payment app. Close finishes the screen. The install button opens
     * a store page and at once runs the same query selection as onResume, so the order status is
     * checked even though the user has left for the store.
     */
    private void showTwo4() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.instal_weix)).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setPositiveButton(getString(R.string.instal_down), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goDown("https://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.mm");
                // Query selection order: a non-empty input means a red-envelope confirmation. Else
                // a non-empty statusType means a tip confirmation. Else a non-empty typeEat means
                // httpPayment1Result1 with orderId. Otherwise the plain order result is queried.
                if (TextUtils.isEmpty(getIntent().getStringExtra("input"))) {
                    if (TextUtils.isEmpty(getIntent().getStringExtra("statusType"))) {
                        if (TextUtils.isEmpty(getIntent().getStringExtra("typeEat"))) {
                            httpPaymentResult();
                        } else {
                            httpPayment1Result1(getIntent().getStringExtra("orderId"));
                        }
                    } else {
                        httpPaymentResult1();
                    }
                } else {
                    httpPaymentResult2();
                }
            }
        });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Builds a SpannableString of the register_agreement text with one clickable, colored range
     * counted from the end of the text. For CN, TW, HK and MO the range is [len-11, len-5); for a
     * 40-character text that is characters 29 to 34. Any other code uses [len-29, len-15), which
     * is 11 to 24 for the same text. A text shorter than the offset gives a negative start, and
     * setSpan throws IndexOutOfBoundsException.
     */
    public SpannableString getClickableSpanPay(Context context, String countryCode) {
        String agreementText = context.getString(R.string.register_agreement);
        SpannableString ss = new SpannableString(context.getString(R.string.register_agreement));
        if ("CN".equals(countryCode) || "TW".equals(countryCode) || "HK".equals(countryCode) || "MO".equals(countryCode)) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The click does nothing unless the package is installed. No typeYuyu extra is
                    // added here, unlike the launches in initPageView.
                    if (checkPackInfo("com.yuyu.goldgoldgold")) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName("com.yuyu.goldgoldgold", "com.yuyu.goldgoldgold.transfer.activity.TransferInitiateActivity"));
                        intent.putExtra("content1", getIntent().getStringExtra("content"));
                        startActivityForResult(intent, 1);
                    }
                }
            };
            // The span only gets clicks if the TextView showing it has a movement method such as
            // LinkMovementMethod.
            ss.setSpan(clickableSpan, agreementText.length() - 11, agreementText.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //改变选中文字的颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6));
            // Uses exactly the same bounds as the click span, so the colored characters are the
            // clickable ones.
            ss.setSpan(colorSpan, agreementText.length() - 11, agreementText.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (checkPackInfo("com.yuyu.goldgoldgold")) {
                        Intent intent = new Intent();

                        intent.setComponent(new ComponentName("com.yuyu.goldgoldgold", "com.yuyu.goldgoldgold.transfer.activity.TransferInitiateActivity"));
                        intent.putExtra("content1", getIntent().getStringExtra("content"));

                        startActivityForResult(intent, 1);
                    }
                }
            };
            // Other country codes mark a wider range set further from the end; the color span
            // below repeats these bounds.
            ss.setSpan(clickableSpan, agreementText.length() - 29, agreementText.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //改变选中文字的颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_003eb6));
            ss.setSpan(colorSpan, agreementText.length() - 29, agreementText.length() - 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ss;
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException for an unknown package. The stack
     * trace is printed, packageInfo stays null, and the method returns false.
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }


    @Override
    protected void onResume() {
        // Each qualifying resume after the skipped ones sends another query. Returning to this
        // screen twice therefore queries twice, and every reply is handled again.
        super.onResume();
        //查询该订单的支付状态
        if ("JinGold".equals(getIntent().getStringExtra("payType")) || TextUtils.isEmpty(getIntent().getStringExtra("payType"))) {
            if (isFirst) {
                isFirst = false;
            } else {
                if (!isFirst) {
                    // Same selection order as in showTwo4: input, then statusType, then typeEat,
                    // then the plain order result.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("input"))) {
                        if (TextUtils.isEmpty(getIntent().getStringExtra("statusType"))) {
                            if (TextUtils.isEmpty(getIntent().getStringExtra("typeEat"))) {
                                httpPaymentResult();
                            } else {
                                httpPayment1Result1(getIntent().getStringExtra("orderId"));
                            }
                        } else {
                            httpPaymentResult1();
                        }
                    } else {
                        httpPaymentResult2();
                    }
                }
            }
        } else if (("WECHATPAY".equals(getIntent().getStringExtra("payType")) || "ALIPAY".equals(getIntent().getStringExtra("payType"))) && !isAnx) {
            if (isFirst) {
                isFirst = false;
            } else {
                if (TextUtils.isEmpty(getIntent().getStringExtra("input"))) {
                    if (TextUtils.isEmpty(getIntent().getStringExtra("statusType"))) {
                        if (TextUtils.isEmpty(getIntent().getStringExtra("typeEat"))) {
                            httpPaymentResult();
                        } else {
                            httpPayment1Result1(getIntent().getStringExtra("orderId"));
                        }
                    } else {
                        httpPaymentResult1();
                    }
                } else {
                    httpPaymentResult2();
                }
            }
        } else if (!isAnx && "BOCPAY".equals(getIntent().getStringExtra("payType")) && !isBac) {
            if (isFirst) {
                isFirst = false;
            } else {
                if (isSecond) {
                    isSecond = false;
                } else {
                    if (TextUtils.isEmpty(getIntent().getStringExtra("input"))) {
                        if (TextUtils.isEmpty(getIntent().getStringExtra("statusType"))) {
                            if (TextUtils.isEmpty(getIntent().getStringExtra("typeEat"))) {
                                httpPaymentResult();
                            } else {
                                httpPayment1Result1(getIntent().getStringExtra("orderId"));
                            }
                        } else {
                            httpPaymentResult1();
                        }
                    } else {
                        httpPaymentResult2();
                    }
                }
            }
        }
    }

    /**
     * Posts the orderId extra to the paymentResult URL, which is built with the stored
     * sessionToken, or "" when none is stored. The reply comes back through httpRequestSuccess
     * with PAYMENT_RESULT_TAG.
     */
    private void httpPaymentResult() {
        Map<Object, Object> params = new HashMap<>();
        params.put("orderId", getIntent().getStringExtra("orderId"));
        WebHelper.post(null, this, this, params, WebSite.paymentResult(mySharedPreferences.getString("sessionToken", "")), PAYMENT_RESULT_TAG);
    }

    /**
     * Takes orderId as a parameter, not from the Intent, and posts it to the paymentResultn
     * endpoint. The reply arrives under PAYMENT_RESULT1_TAG.
     */
    private void httpPayment1Result1(String orderId) {
        Map<Object, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        WebHelper.post(null, this, this, params, WebSite.paymentResultn(mySharedPreferences.getString("sessionToken", "")), PAYMENT_RESULT1_TAG);
    }

    /**
     * Sends tipOrderId. An empty tipType selects tipConfirm and a non-empty one selects
     * atipConfirm. Both reply under PAYMENT_RESULT_TAG1, so the two are handled the same way.
     */
    private void httpPaymentResult1() {
        //打赏的
        Map<Object, Object> params = new HashMap<>();
        params.put("tipOrderId", getIntent().getStringExtra("tipOrderId"));
        if (TextUtils.isEmpty(getIntent().getStringExtra("tipType"))) {
            WebHelper.post(null, this, this, params, WebSite.tipConfirm(mySharedPreferences.getString("sessionToken", "")), PAYMENT_RESULT_TAG1);
        } else {
            WebHelper.post(null, this, this, params, WebSite.atipConfirm(mySharedPreferences.getString("sessionToken", "")), PAYMENT_RESULT_TAG1);
        }
    }

    private void httpPaymentResult2() {
        //红包功能
        Map<Object, Object> params = new HashMap<>();
        // The orderId extra is sent under the key exactly as spelled here. Changing that spelling
        // changes the request body.
        params.put("redRnvelopeId", getIntent().getStringExtra("orderId"));
        WebHelper.post(null, this, this, params, WebSite.createRedEnvelopeConfirm(mySharedPreferences.getString("sessionToken", "")), PAYMENT_RESULT_TAG2);
    }

    /**
     * Only retCode "00000" counts as success, and 06001, 06002 and 06003 as failure; tips also
     * handle 05007. Any other code changes nothing, so the screen stays and the next qualifying
     * resume queries again.
     */
    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> params, String tag) {
        if (PAYMENT_RESULT_TAG.equals(tag)) {
            // optString returns "" when retCode is missing, so these comparisons simply fail
            // instead of throwing.
            if (jsonObject.optString("retCode").equals("00000")) {
                EventBus.getDefault().post(new UserPostBean());
                //充值成功
                if ("JinGold".equals(getIntent().getStringExtra("payType"))) {
                    // Reads static fields of other activities as shared state. With paymentType 1,
                    // TvChangeBean is posted either way, and MyCardVoucherMainActivity opens only
                    // when ReservationConfirmation2Activity.type is empty. Any other value clears
                    // activities through CloseActivityHelper and starts MainActivity.
                    if (MyCouponActivity.paymentType == 1) {
                        if (!TextUtils.isEmpty(ReservationConfirmation2Activity.type))
                            EventBus.getDefault().post(new TvChangeBean());
                        else {
                            EventBus.getDefault().post(new TvChangeBean());

                            startActivity(new Intent(this, MyCardVoucherMainActivity.class));
                        }
                    } else {
                        CloseActivityHelper.closeActivity(this);
                        startActivity(new Intent(this, MainActivity.class));
                        EventBus.getDefault().post(new OldDateBean());
                        EventBus.getDefault().post(new UserPostBean());
                    }
                    Toast.makeText(this, getString(R.string.exchange_success_text), Toast.LENGTH_SHORT).show();
                    // A JinGold success ends here. A success on any other payType instead shows
                    // the shared result dialog, whose Close button decides the navigation.
                    finish();
                } else {
                    //充值成功
                    showTwo(getString(R.string.pay_success));
                }
            } else if (jsonObject.optString("retCode").equals("06001") || jsonObject.optString("retCode").equals("06002") || jsonObject.optString("retCode").equals("06003")) {
                //充值失败
                if ("JinGold".equals(getIntent().getStringExtra("payType"))) {
                    //充值失败
                    showTwo(getString(R.string.exchange_failure));
                } else {
                    //充值失败
                    showTwo(getString(R.string.pay_faileded));
                }
            }

        } else if (PAYMENT_RESULT_TAG1.equals(tag)) {
            // Tip success path. All of it sits inside the try block because getBoolean can throw.
            if (jsonObject.optString("retCode").equals("00000")) {

                try {
                    // getBoolean throws JSONException if upGradeVIP is missing or not a boolean.
                    // The catch then skips everything below: no toast, no events and no finish.
                    boolean ifV = jsonObject.getBoolean("upGradeVIP");
                    if (ifV) {
                        // commit() writes synchronously, so vipStatus is stored before any event
                        // below is posted.
                        mEditor.putBoolean("vipStatus", true);
                        mEditor.commit();
                    }

                    //支持成功
                    Toast.makeText(this, getString(R.string.reward_success), Toast.LENGTH_LONG).show();
                    // paymentType 1 posts TvChangeBean1 whatever the type field holds; 2 posts
                    // RemardBean; anything else resets to MainActivity. Events after this block
                    // are posted in every case, so paymentType 2 receives RemardBean twice.
                    if (MyCouponActivity.paymentType == 1) {
                        if (!TextUtils.isEmpty(ReservationConfirmation2Activity.type)) {
                            EventBus.getDefault().post(new TvChangeBean1());
                        } else {
                            EventBus.getDefault().post(new TvChangeBean1());
                        }
                    } else if (MyCouponActivity.paymentType == 2) {
                        EventBus.getDefault().post(new RemardBean());
                    } else {
                        CloseActivityHelper.closeActivity(this);
                        startActivity(new Intent(this, MainActivity.class));
                        EventBus.getDefault().post(new OldDateBean());
                        EventBus.getDefault().post(new UserPostBean());
                    }
                    // Reads the same upGradeVIP value again to tell subscribers whether the user
                    // became VIP.
                    if (jsonObject.getBoolean("upGradeVIP")) {
                        EventBus.getDefault().post(new MemberBean(true));
                    } else {
                        EventBus.getDefault().post(new MemberBean(false));
                    }
                    EventBus.getDefault().post(new RemardBean());

                    tv_pay_status.setText(getString(R.string.turning_to_reward_page));
                    tv_pay_prompt.setText(getString(R.string.turning_to_reward_page_fails));
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (jsonObject.optString("retCode").equals("06001") || jsonObject.optString("retCode").equals("06002") || jsonObject.optString("retCode").equals("06003")) {
                // A failure shows showTwo1 with the reward_failed text. Its Close button matches
                // that text, posts RemardBean and finishes.
                showTwo1(getString(R.string.reward_failed));
                tv_pay_prompt.setText(getString(R.string.turning_to_reward_page_fails));
            } else if (jsonObject.optString("retCode").equals("05007")) {
                // 05007 gets the same failure dialog and also resets the status line.
                showTwo1(getString(R.string.reward_failed));
                tv_pay_status.setText(getString(R.string.turning_to_reward_page));
                tv_pay_prompt.setText(getString(R.string.turning_to_reward_page_fails));
            }
        } else if (PAYMENT_RESULT_TAG2.equals(tag)) {
            //红包的
            if (jsonObject.optString("retCode").equals("00000")) {
                // A red-envelope success posts OldDateBean and finishes without a dialog.
                EventBus.getDefault().post(new OldDateBean());
                Toast.makeText(this, getString(R.string.red_success), Toast.LENGTH_SHORT).show();
                finish();
            } else if (jsonObject.optString("retCode").equals("06001") || jsonObject.optString("retCode").equals("06002") || jsonObject.optString("retCode").equals("06003")) {
                // showTwo2 only shows the dialog if the activity is not already finishing.
                showTwo2(getString(R.string.red_failed));
            }
        } else if (PAYMENT_RESULT1_TAG.equals(tag)) {
            // Success on this path always opens MyCardVoucherMainActivity and posts BackToForBean
            // and UserPostBean, whatever payType is.
            if (jsonObject.optString("retCode").equals("00000")) {
                //充值成功
                Toast.makeText(this, getString(R.string.exchange_success_text), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, MyCardVoucherMainActivity.class));
                EventBus.getDefault().post(new BackToForBean());
                EventBus.getDefault().post(new UserPostBean());
                finish();
            } else if (jsonObject.optString("retCode").equals("06001") || jsonObject.optString("retCode").equals("06002") || jsonObject.optString("retCode").equals("06003")) {
                //充值失败
                if ("JinGold".equals(getIntent().getStringExtra("payType"))) {
                    showTwo(getString(R.string.exchange_failure));
                } else {
                    showTwo(getString(R.string.pay_faileded));
                }
            }
        }
    }

    /**
     * Shared result dialog with one Close button. It picks the failure or success path by
     * comparing the message text to the exchange_failure and pay_faileded strings, so any other
     * text, such as pay_success, takes the success path.
     */
    private void showTwo(final String status) {
        //支付成败通用
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.exit_dialog_title_string)).setMessage(status).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getString(R.string.exchange_failure).equals(status) || getString(R.string.pay_faileded).equals(status)) {
                    dialog.dismiss();
                    finish();
                } else {
                    // The success path mirrors the JinGold branch of httpRequestSuccess, but with
                    // an empty type it opens MyCardVoucherActivity rather than
                    // MyCardVoucherMainActivity.
                    if (MyCouponActivity.paymentType == 1) {
                        if (!TextUtils.isEmpty(ReservationConfirmation2Activity.type))
                            EventBus.getDefault().post(new TvChangeBean());
                        else {
                            EventBus.getDefault().post(new TvChangeBean());
                            startActivity(new Intent(PayResultActivity.this, MyCardVoucherActivity.class));
                        }
                    } else {
                        CloseActivityHelper.closeActivity(PayResultActivity.this);
                        startActivity(new Intent(PayResultActivity.this, MainActivity.class));
                        EventBus.getDefault().post(new OldDateBean());
                        EventBus.getDefault().post(new UserPostBean());
                    }
                    dialog.dismiss();
                    finish();
                }

            }
        });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Red-envelope failure dialog. Close finishes the screen.
     */
    private void showTwo2(String status) {
        //红包失败
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.exit_dialog_title_string)).setMessage(status).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create();
        builder.setCancelable(false);
        // Showing a dialog on an activity that is already finishing can fail to attach its window.
        // The isFinishing check skips it in that case.
        if (!isFinishing()) {
            builder.show();
        }

    }

    /**
     * Same as showTwo1(String), but on the success path it also posts MemberBean with ifVip. ifVip
     * is captured by the listener, so it must be effectively final.
     */
    private void showTwo1(final String status, boolean ifVip) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.exit_dialog_title_string)).setMessage(status).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getString(R.string.reward_failed).equals(status)) {
                    EventBus.getDefault().post(new RemardBean());
                    dialog.dismiss();
                    finish();
                } else {
                    if (MyCouponActivity.paymentType == 1) {
                        if (!TextUtils.isEmpty(ReservationConfirmation2Activity.type))
                            EventBus.getDefault().post(new TvChangeBean1());
                        else {
                            EventBus.getDefault().post(new TvChangeBean1());
                        }
                    } else if (MyCouponActivity.paymentType == 2) {
                        EventBus.getDefault().post(new RemardBean());
                    } else {
                        CloseActivityHelper.closeActivity(PayResultActivity.this);
                        startActivity(new Intent(PayResultActivity.this, MainActivity.class));
                        EventBus.getDefault().post(new OldDateBean());
                        EventBus.getDefault().post(new UserPostBean());
                    }
                    if (ifVip) {
                        EventBus.getDefault().post(new MemberBean(true));
                    } else {
                        EventBus.getDefault().post(new MemberBean(false));
                    }
                    dialog.dismiss();
                    finish();
                }
            }
        });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * A reward_failed message posts RemardBean and finishes. Any other message navigates by
     * MyCouponActivity.paymentType the same way as the tip success handler.
     */
    private void showTwo1(final String status) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.exit_dialog_title_string)).setMessage(status).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getString(R.string.reward_failed).equals(status)) {
                    EventBus.getDefault().post(new RemardBean());
                    dialog.dismiss();
                    finish();
                } else {
                    if (MyCouponActivity.paymentType == 1) {
                        if (!TextUtils.isEmpty(ReservationConfirmation2Activity.type))
                            EventBus.getDefault().post(new TvChangeBean1());
                        else {
                            EventBus.getDefault().post(new TvChangeBean1());
                        }
                    } else if (MyCouponActivity.paymentType == 2) {
                        EventBus.getDefault().post(new RemardBean());
                    } else {
                        CloseActivityHelper.closeActivity(PayResultActivity.this);
                        startActivity(new Intent(PayResultActivity.this, MainActivity.class));
                        EventBus.getDefault().post(new OldDateBean());
                        EventBus.getDefault().post(new UserPostBean());
                    }
                    dialog.dismiss();
                    finish();
                }
            }
        });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The only tag check has an empty body. A failed request therefore changes nothing on screen,
     * and the next qualifying resume is what sends the query again.
     */
    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {
        if (PAYMENT_RESULT_TAG.equals(tag)) {
        }
    }
}

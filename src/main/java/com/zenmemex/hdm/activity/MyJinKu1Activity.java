/*
 * Shows a wallet screen with a balance, an expiring amount, a bind status and three record pages
 * in a ViewPager. The page headers are highlighted the same way whether the user taps a header or
 * swipes. Balance and binding state arrive as EventBus events on the main thread and are cached in
 * currentAmount and isBanding. The click handler reads these to choose between binding and
 * changing the account, and to decide whether to offer a withdrawal. Confirming a withdrawal posts
 * a request tagged WITHDRAW; a success code zeroes the balance locally and broadcasts a
 * withSuccessBean.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.MyGoldKuAdapter;
import com.zenmemex.hdm.bean.BangdingEventBean;
import com.zenmemex.hdm.bean.GoldkuDetailsBean;
import com.zenmemex.hdm.bean.MyJinKuBean;
import com.zenmemex.hdm.bean.withSuccessBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyJinKu1Activity extends FragmentActivity implements View.OnClickListener, HttpRequestListener {
    private ImageView leftImage;
    private TextView title;
    private TextView tv_rules, tv_num, tv_comfirm, tv_imgge_to, tv_imgge_num, tv_stats;
    private LinearLayout ll_into_record, ll_get_record, ll_lose_record, ll_status;
    private TextView tv_into_record, tv_get_record, tv_lose_record;
    private ImageView v_into_record, v_get_record, v_lose_record;
    private ViewPager vp_my_gold;
    private String sessionToken;
    private List<GoldkuDetailsBean> list = new ArrayList<>();
    private XListView xlv_list;
    private SharedPreferences.Editor myEditor;
    private SharedPreferences mySharedPreferences;
    /**
     * Tag sent with the withdraw request and checked in httpRequestSuccess, so replies to other
     * requests that reach this listener are ignored there.
     */
    private static final String WITHDRAW = "withdraw_tag";
    /**
     * Set only by the two Event handlers and read when the status row is tapped. It starts false,
     * so a tap before any event arrives opens the binding screen rather than the change screen.
     */
    private boolean isBanding = false;
    /**
     * Raw balance after trimZero, without grouping separators, so it can be parsed. It stays null
     * until the first MyJinKuBean arrives, and the confirm handler treats null like a zero
     * balance.
     */
    private String currentAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jinku);
        // Paired with unregister in onDestroy; the two Event handlers only receive posts while
        // this registration is in place.
        EventBus.getDefault().register(this);
        //偏好设置实例
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        //获得主编辑器
        myEditor = mySharedPreferences.edit();
        sessionToken = mySharedPreferences.getString("sessionToken", "");

        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.my_wallet));
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_rules = (TextView) findViewById(R.id.tv_rules);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_comfirm = (TextView) findViewById(R.id.tv_comfirm);
        tv_imgge_to = (TextView) findViewById(R.id.tv_imgge_to);
        tv_imgge_num = (TextView) findViewById(R.id.tv_imgge_num);
        tv_stats = (TextView) findViewById(R.id.tv_stats);
        //进交易
        ll_into_record = (LinearLayout) findViewById(R.id.ll_into_record);
        tv_into_record = (TextView) findViewById(R.id.tv_into_record);
        v_into_record = (ImageView) findViewById(R.id.v_into_record);
        ll_get_record = (LinearLayout) findViewById(R.id.ll_get_record);
        tv_get_record = (TextView) findViewById(R.id.tv_get_record);
        v_get_record = (ImageView) findViewById(R.id.v_get_record);
        ll_lose_record = (LinearLayout) findViewById(R.id.ll_lose_record);
        tv_lose_record = (TextView) findViewById(R.id.tv_lose_record);
        v_lose_record = (ImageView) findViewById(R.id.v_lose_record);
        vp_my_gold = (ViewPager) findViewById(R.id.vp_my_gold);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);

        tv_imgge_to.setText(getString(R.string.withdraw_f) + " ");

        tv_rules.setOnClickListener(this);
        tv_comfirm.setOnClickListener(this);
        ll_status.setOnClickListener(this);
        ll_into_record.setOnClickListener(this);
        ll_get_record.setOnClickListener(this);
        ll_lose_record.setOnClickListener(this);
        tv_imgge_to.setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        MyGoldKuAdapter myGoldKuAdapter = new MyGoldKuAdapter(fragmentManager);
        vp_my_gold.setAdapter(myGoldKuAdapter);
        // Keeps the headers in step with swipes. Each branch clears all three headers through
        // getColor before highlighting one, and an index outside 0 to 2 would leave all three
        // cleared.
        vp_my_gold.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    getColor();
                    tv_into_record.setTextColor(getResources().getColor(R.color.black));
                    v_into_record.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    getColor();
                    tv_get_record.setTextColor(getResources().getColor(R.color.black));
                    v_get_record.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    getColor();
                    tv_lose_record.setTextColor(getResources().getColor(R.color.black));
                    v_lose_record.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Takes a View so it fits the signature Android requires for a click handler named in a
     * layout.
     */
    public void onBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each header tap clears, highlights, then moves the pager. If the page actually
            // changes, onPageSelected runs the same highlight again, so a tap and a swipe end in
            // the same state.
            case R.id.ll_into_record:
                getColor();
                tv_into_record.setTextColor(getResources().getColor(R.color.black));
                v_into_record.setVisibility(View.VISIBLE);
                vp_my_gold.setCurrentItem(0);
                break;
            case R.id.ll_get_record:
                getColor();
                tv_get_record.setTextColor(getResources().getColor(R.color.black));
                v_get_record.setVisibility(View.VISIBLE);
                vp_my_gold.setCurrentItem(1);
                break;
            case R.id.ll_lose_record:
                getColor();
                tv_lose_record.setTextColor(getResources().getColor(R.color.black));
                v_lose_record.setVisibility(View.VISIBLE);
                vp_my_gold.setCurrentItem(2);
                break;
            case R.id.tv_rules:
                //出纳规则
                Intent intent = new Intent(MyJinKu1Activity.this, SingleH5Activity.class);
                intent.putExtra("webAddress", WebSite.myGoldRule);
                intent.putExtra("title", "");
                startActivity(intent);
                break;
            case R.id.ll_status:
                // 未绑定时去绑定账户，已绑定时去更换账户
                if (!isBanding) {
                    startActivity(new Intent(MyJinKu1Activity.this, AccountBindingActivtiy.class).putExtra("new", "yes"));
                } else {
                    startActivity(new Intent(MyJinKu1Activity.this, AccountChangeActivtiy.class));
                }
                break;
            case R.id.tv_imgge_to:
                showDialog();
                break;
            case R.id.tv_comfirm:
                //立即卖出提取
                // 使用未格式化的原始金额判断
                if (currentAmount != null && Double.parseDouble(currentAmount) != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyJinKu1Activity.this).setMessage(String.format(getString(R.string.successfully_extracted_can), fmtMicrometer(currentAmount)))
                            .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    di.dismiss();
                                }
                            }).setPositiveButton(getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int which) {
                                    getWith();
                                }
                            });
                    builder.create();
                    // Not cancellable, so back presses and outside taps do nothing; only the
                    // positive button sends the request.
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    Toast.makeText(MyJinKu1Activity.this, getString(R.string.no_eng_num), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Explains the withdrawal deduction with a single dismiss button. Back and outside touches are
     * disabled, so the user must tap it.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyJinKu1Activity.this).setMessage(getString(R.string.part_amonut_deducted))
                .setNegativeButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.dismiss();
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    //提取金额
    private void getWith() {
        // Sends an empty parameter map. The token is read from preferences at call time and passed
        // to WebSite.withdrawGoldbox to build the address. The WITHDRAW tag routes the reply back
        // to httpRequestSuccess.
        WebHelper.post(null, this, this, new HashMap(), WebSite.withdrawGoldbox(mySharedPreferences.getString("sessionToken", "")), WITHDRAW);
    }

    /**
     * Returns all three headers to grey and hides their indicators. It is always called just
     * before one header is highlighted, so exactly one stays marked.
     */
    private void getColor() {
        tv_into_record.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_get_record.setTextColor(getResources().getColor(R.color.eb8b8b8));
        tv_lose_record.setTextColor(getResources().getColor(R.color.eb8b8b8));
        v_into_record.setVisibility(View.INVISIBLE);
        v_get_record.setVisibility(View.INVISIBLE);
        v_lose_record.setVisibility(View.INVISIBLE);
    }

    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String tag) {
        if (WITHDRAW.equals(tag)) {
            // Only retCode "00000" counts as success. Any other code leaves the shown balance and
            // currentAmount unchanged, so the user can try again.
            if (response.optString("retCode").equals("00000")) {
                // Resetting the amount to "0" makes a second confirm tap show the no-balance
                // toast instead of withdrawing again.
                tv_num.setText("0");
                currentAmount = "0";
                // Lets other EventBus subscribers react to the finished withdrawal.
                EventBus.getDefault().post(new withSuccessBean());
                Toast.makeText(MyJinKu1Activity.this, getString(R.string.successfully_extracted), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyJinKuBean myJinKuBean) {
        // Each event overwrites both the binding state and the amounts, so the most recent post
        // decides what is shown.
        if (myJinKuBean.isBindGoldeck()) {
            isBanding = true;
            tv_stats.setText(getString(R.string.had_bangding));
            tv_stats.setTextColor(getResources().getColor(R.color.color_666));
        } else {
            isBanding = false;
            tv_stats.setText(getString(R.string.unbound));
            tv_stats.setTextColor(getResources().getColor(R.color.ef50));
        }
        // Shown and stored values come from the same raw amount but differ in form. For example,
        // "1234567.5" is stored from the raw text, while fmtMicrometer turns it into
        // "1,234,567.50" for display.
        currentAmount = ConversionHelper.trimZero(myJinKuBean.getCurrentAmount());
        // The displayed amount carries grouping separators, so the confirm handler parses the
        // raw amount instead.
        tv_num.setText(ConversionHelper.trimZero(fmtMicrometer(myJinKuBean.getCurrentAmount())));
        tv_imgge_num.setText(ConversionHelper.trimZero(fmtMicrometer(myJinKuBean.getExpiringAmount())));
    }

    //格式化每3位添加,
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            int length = text.length() - text.indexOf(".") - 1;
            if (length == 0) {
                df = new DecimalFormat("###,##0");
            } else if (length == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (length == 2) {
                df = new DecimalFormat("###,##0.00");
            } else if (length == 3) {
                df = new DecimalFormat("###,##0.000");
            } else if (length == 4) {
                df = new DecimalFormat("###,##0.0000");
            } else {
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            // Text that cannot be parsed formats as zero, so "abc" becomes "0" instead of
            // throwing.
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BangdingEventBean bangdingEventBean) {
        // Only marks the account as bound; the amounts stay as the last MyJinKuBean set them.
        isBanding = true;
        tv_stats.setText(getString(R.string.had_bangding));
        tv_stats.setTextColor(getResources().getColor(R.color.color_666));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events posted after the screen is gone from reaching its views.
        EventBus.getDefault().unregister(this);
    }
}

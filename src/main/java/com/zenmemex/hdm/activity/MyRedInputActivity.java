/*
 * Runs a single Android form screen that collects an amount, a count, an expiry, a set of area
 * codes and optional audience filters, then posts them to WebSite.createRedEnvelope after a
 * confirmation dialog. During initPageView it sends three POSTs: two to the parameter-config URL
 * under different tags and one for the group list. httpRequestSuccess routes each reply by tag
 * into amount limits, option lists, point kinds and listQun. Text watchers on the five inputs
 * clamp values, refresh the totals preview and toggle the send button. Three wheel pickers edit
 * either a start or an end registration date, chosen by typeT, with their lists narrowed so the
 * start date does not pass the end date.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.itheima.wheelpicker.WheelPicker;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.StringInfoAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.bean.PointKindBean;
import com.zenmemex.hdm.bean.QunBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.MaxTextTwoLengthFilter;
import com.zenmemex.hdm.widget.MyLinearLayout;
import com.zenmemex.hdm.widget.ToastCommon;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick dispatches on view id, and its own
 * HttpRequestListener, so every WebHelper.post reply comes back through httpRequestSuccess or
 * httpRequestFail with the tag it was sent under.
 */
public class MyRedInputActivity  extends BaseActivity implements View.OnClickListener, HttpRequestListener {
    /**
     * Request codes for the two pickers started with startActivityForResult; onActivityResult
     * switches on these values and acts only on resultCode 1.
     */
    private static final int TIME_REQUEST_CODE =10001;
    private static final int ADDRESS_REQUEST_CODE =10002;
    /**
     * Static formatter shared by getStringToDate and getStringToDate1; each call replaces it with
     * a new "yyyy-MM-dd" instance before parsing.
     */
    private static SimpleDateFormat mSimpleDateFormat;
    /**
     * Tags passed to WebHelper.post so httpRequestSuccess can tell the config reply and the
     * group-list reply apart; get_pamars_tag and CREATE_RED_ENVE are the other two tags in use.
     */
    private static final String GET_PARAMETER_COGIG_TAG = "get_parameter_config_tag";
    private static final String GET_QUN_TAG = "get_qun_tag";
    private ImageView leftImage;
    private TextView title;
    private EditText et_money;
    private TextView tv_change_stats;
    private EditText et_num;
    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_zong_money;
    private TextView tv_send;
    private EditText et_remark;
    private TextView tv_remark;
    private TextView tv_gold_num;
    private TextView tv_money_tu;
    /**
     * Amount mode. At 1, et_money is the whole total and the ratio rows are shown. At 0, et_money
     * is a per-share amount and setMoney shows amount times count. sendRed maps 1 to server type 0
     * and 0 to server type 1.
     */
    private int type1=1;
    private String localLanguage;
    /**
     * Year, month and day wheels backed by list7, list1 and list2. The listeners read each wheel's
     * current position as an index into its list, so a list must be rebuilt and re-set on its
     * wheel together.
     */
    private WheelPicker wp,wp1,wp2;
    /**
     * list7 holds year strings starting at 2020 or at the start date's year. list6 is refilled
     * with the selected area codes each time a create request is built.
     */
    private List<String> list7 = new ArrayList<>();
    private List<String> list6 = new ArrayList<>();
    private TextView tv_type;
    private ArrayList<String> list1;
    private ArrayList<String> list2;
    private LinearLayout ll_more_info;
    private EditText et_baif_num;
    private EditText et_ges_num;
    private EditText et_grade_num;
    private TextView tv_all_member;
    private LinearLayout ll_star_time;
    private TextView tv_star_time;
    private View v_star_time;
    private LinearLayout ll_end_time;
    private TextView tv_end_time;
    private TextView tv_select_time;
    private ImageView tv_select_time_into;
    private View v_end_time;
    private LinearLayout ll_more;
    private ImageView iv_more;
    private TextView tv_more;
    private MyLinearLayout rl_info, rl_info1;
    private TextView tv_finish, tv_title,tv_finish1,tv_title1;
    private ImageView iv_close,iv_close1;
    private ImageView iv_address;
    private ImageView et_baif_num_into;
    private ImageView et_ges_num_into, et_grade_num_into;
    private ListView lv_info;
    /**
     * Backing list for the lv_info popup. typeS records what the list currently holds, so a tapped
     * position is read against the matching source list.
     */
    private List<String> listStr = new ArrayList<>();
    /**
     * Popup mode: "1" ratio options, "2" fixed counts 1 to 5, "3" point options, "4" groups from
     * listQun, "5" point kinds from listPoint. The empty start value matches no branch in the
     * item-click handler.
     */
    private String typeS="";
    private ImageView iv_qun;
    private LinearLayout ll_qun_content;
    private TextView tv_qun;
    private ImageView iv_qun_info;
    /**
     * Parses the date-field text written by the wheel listeners, such as "2024-3-5"; the numeric
     * fields are separated by '-', so single-digit months and days parse.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Area list shared by setAddress, the picker intent extra and sendRed, which sends the codes
     * of the entries whose isSelect is true.
     */
    private List<CountryBean> countryBeanList;
    /**
     * Which date the wheels edit: "1" writes tv_star_time, "2" writes tv_end_time. Set by tapping
     * ll_star_time or ll_end_time.
     */
    private String typeT="1";
    /**
     * Confirmed registration range, set only by tv_finish1 when both dates are present and cleared
     * when both are empty. sendRed sends the range only when both are non-empty.
     */
    private String starTime="";
    private String endString="";
    private ImageView iv_option;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Filled by the GET_QUN_TAG reply. When typeS is "4", listStr is built from this list in the
     * same order, so a tapped position indexes both lists.
     */
    private List<QunBean> listQun=new ArrayList<>();
    /**
     * Filled by the config reply with point kinds. Each reply appends without clearing, and index
     * 0 supplies the initial selectPointType.
     */
    private List<PointKindBean> listPoint = new ArrayList<>();
    private LinearLayout ll_qun;
    /**
     * Id of the group picked from the popup; sendRed posts it only when tv_qun no longer shows the
     * group_name placeholder.
     */
    private String groupId="";
    private LinearLayout ll_more_info1;
    private LinearLayout ll_red_ges;
    /**
     * Comma-separated point options read back from the "listRp" preference after the config reply;
     * it stays null until then, and the point popup does nothing while it is null.
     */
    private String listA;
    private TextView tv_zong_money_unit,tv_select_type;
    private LinearLayout ll_slelect_vip;
    private ImageView iv_select_type;
    private LinearLayout ll_select_type;
    /**
     * Limits read from the get_pamars_tag reply. They stay 0.0 until that reply arrives. The
     * watchers clamp et_money and et_num to them, and the 13002 and 13003 toasts show them.
     */
    private double red_envelope_mean_max_amount, red_envelope_random_max_amount, red_envelope_max_num;

    /**
     * pointKind value of the chosen point type, sent as "pointKind" alongside limitPoint.
     */
    private String selectPointType;
    private LinearLayout ll_option;
    private LinearLayout ll_point;
    private LinearLayout ll_red_time;
    /**
     * Comma-separated ratio options read back from the "listRpR" preference; the ratio popup does
     * nothing while it is null.
     */
    private String listB;
    /**
     * Filter mode: "1" sends point and registration-date filters, "2" sends a groupId. It is
     * switched by ll_option and ll_qun.
     */
    private String selectType="1";
    private LinearLayout ll_more_v;
    /**
     * Expiry kind from the time picker: 0 sends endDate as expiredHour, any other value sends
     * endDate plus ":00:00" as expiredDate. It defaults to 0, which pairs with endDate "24".
     */
    int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_my_red_input,View.GONE, ""));
    }
    /**
     * Posts empty params to the parameter-config URL; the reply fills the option preferences,
     * listA, listB and listPoint in the GET_PARAMETER_COGIG_TAG branch.
     */
    private void getParameterConfigA() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        String url = WebSite.getParameterConfig;
        WebHelper.post(null, this, this, params, url, GET_PARAMETER_COGIG_TAG);
    }
    /**
     * Builds the URL from the "sessionToken" in the "user" preferences, so it must run after
     * mySharedPreferences is assigned, as initPageView does. A missing token yields "".
     */
    private void getQunDate() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        String url = WebSite.listAbleRedEnvelopeGroup(mySharedPreferences.getString("sessionToken", ""));
        WebHelper.post(null, this, this, params, url, GET_QUN_TAG);
    }
    /**
     * Returns the language saved under "language" in "languageSelect"; when that is empty it falls
     * back to the device locale's country code, such as "TW". Its result is meant for
     * getLanguageTags.
     */
    public String getCurrentLanguage() {
        sharedPreferences = getSharedPreferences("languageSelect", MODE_PRIVATE);
        String sLang = sharedPreferences.getString("language", "");
        if (!"".equals(sLang)) {
            return sLang;
        } else {
            Locale locale = getResources().getConfiguration().locale;
            return locale.getCountry();
        }
    }
    /**
     * Maps a code to one of three tags: "CN" gives "zh_CN"; "TW", "HK" or "MO" give "zh_TW";
     * anything else, including "" or null, gives "en_US". For example, "HK" gives "zh_TW".
     */
    public static String getLanguageTags(String var){
        if("CN".equals(var)){
            return "zh_CN";
        }else if("TW".equals(var)||"HK".equals(var) || "MO".equals(var)){
            return  "zh_TW";
        }else {
            return "en_US";
        }
    }
    @Override
    protected void initPageView() {
        super.initPageView();
        // Both config requests and the group request go out here; their replies fill listA, listB,
        // listPoint, listQun and the amount limits, which the popups and watchers read later.
        getParameterConfigA();
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        localLanguage = getCurrentLanguage();
        getQunDate();
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.send_red));
        et_money = (EditText) findViewById(R.id.et_money);
        tv_change_stats = (TextView) findViewById(R.id.tv_change_stats);
        et_num = (EditText) findViewById(R.id.et_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_zong_money = (TextView) findViewById(R.id.tv_zong_money);
        tv_send = (TextView) findViewById(R.id.tv_send);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_money_tu = (TextView) findViewById(R.id.tv_money_tu);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_more_info = (LinearLayout) findViewById(R.id.ll_more_info);
        et_baif_num = (EditText) findViewById(R.id.et_baif_num);
        et_baif_num_into = (ImageView) findViewById(R.id.et_baif_num_into);
        tv_gold_num = (TextView) findViewById(R.id.tv_gold_num);
        et_ges_num = (EditText) findViewById(R.id.et_ges_num);
        et_ges_num_into = (ImageView) findViewById(R.id.et_ges_num_into);
        et_grade_num = (EditText) findViewById(R.id.et_grade_num);
        et_grade_num_into = (ImageView) findViewById(R.id.et_grade_num_into);

        tv_select_time = (TextView) findViewById(R.id.tv_select_time);
        tv_select_time_into = (ImageView) findViewById(R.id.tv_select_time_into);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_more = (TextView) findViewById(R.id.tv_more);
        rl_info = (MyLinearLayout) findViewById(R.id.rl_info);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        lv_info = (ListView) findViewById(R.id.lv_info);

        ll_more_info1 = (LinearLayout) findViewById(R.id.ll_more_info1);
        ll_red_ges = (LinearLayout) findViewById(R.id.ll_red_ges);
        ll_more_v = (LinearLayout) findViewById(R.id.ll_more_v);
        rl_info1 = (MyLinearLayout) findViewById(R.id.rl_info1);
        iv_close1 = (ImageView) findViewById(R.id.iv_close1);
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        tv_finish1 = (TextView) findViewById(R.id.tv_finish1);
        ll_star_time = (LinearLayout) findViewById(R.id.ll_star_time);
        tv_star_time = (TextView) findViewById(R.id.tv_star_time);
        v_star_time = findViewById(R.id.v_star_time);
        ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        v_end_time = findViewById(R.id.v_end_time);

        iv_address = (ImageView) findViewById(R.id.iv_address);
        wp = (WheelPicker) findViewById(R.id.wp);
        wp1 = (WheelPicker) findViewById(R.id.wp1);
        wp2 = (WheelPicker) findViewById(R.id.wp2);
        tv_zong_money_unit = (TextView) findViewById(R.id.tv_zong_money_unti);
        tv_all_member = (TextView) findViewById(R.id.tv_all_member);
        ll_select_type = (LinearLayout) findViewById(R.id.ll_select_type);
        tv_select_type = (TextView) findViewById(R.id.tv_select_type);
        iv_select_type = (ImageView) findViewById(R.id.iv_select_type);
        ll_slelect_vip = (LinearLayout) findViewById(R.id.ll_slelect_vip);
        ll_option = (LinearLayout) findViewById(R.id.ll_option);
        iv_option = (ImageView) findViewById(R.id.iv_option);
        ll_qun = (LinearLayout) findViewById(R.id.ll_qun);
        iv_qun = (ImageView) findViewById(R.id.iv_qun);
        ll_qun_content = (LinearLayout) findViewById(R.id.ll_qun_content);
        tv_qun = (TextView) findViewById(R.id.tv_qun);
        iv_qun_info = (ImageView) findViewById(R.id.iv_qun_info);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        ll_red_time = (LinearLayout) findViewById(R.id.ll_red_time);
        // The "redEnvelopeVipStatus" preference decides whether the VIP rows show; without it the
        // total preview and its unit are always visible.
        if(mySharedPreferences.getBoolean("redEnvelopeVipStatus",false)){
            ll_more_v.setVisibility(View.VISIBLE);
            ll_slelect_vip.setVisibility(View.VISIBLE);
        } else {
            ll_more_v.setVisibility(View.GONE);
            ll_slelect_vip.setVisibility(View.GONE);
            tv_zong_money.setVisibility(View.VISIBLE);
            tv_zong_money_unit.setVisibility(View.VISIBLE);
        }
        // Shows the default expiry using endDate's initial "24" followed by the hour_after string;
        // onActivityResult replaces it.
        tv_time.setText(endDate+getString(R.string.hour_after));
        et_remark.setFilters(new InputFilter[]{
                new MaxTextTwoLengthFilter(this, 100)});
        tv_change_stats.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        iv_address.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_finish1.setOnClickListener(this);
        iv_close1.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        rl_info.setOnClickListener(this);
        rl_info1.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        et_baif_num_into.setOnClickListener(this);
        et_ges_num_into.setOnClickListener(this);
        et_grade_num_into.setOnClickListener(this);
        iv_select_type.setOnClickListener(this);
        tv_select_time_into.setOnClickListener(this);
        ll_star_time.setOnClickListener(this);
        ll_end_time.setOnClickListener(this);
        tv_all_member.setOnClickListener(this);
        iv_qun_info.setOnClickListener(this);
        ll_option.setOnClickListener(this);
        ll_option.setOnClickListener(this);
        ll_qun.setOnClickListener(this);
        // Each input has its own watcher: amount (topTextWatcher), count (1), ratio (2), ges count
        // (3) and point threshold (4).
        et_money.addTextChangedListener(topTextWatcher);
        et_num.addTextChangedListener(topTextWatcher1);
        et_baif_num.addTextChangedListener(topTextWatcher2);
        et_ges_num.addTextChangedListener(topTextWatcher3);
        et_grade_num.addTextChangedListener(topTextWatcher4);


        // Handles a tap in the shared popup by reading listStr at the tapped position and writing
        // it into the field selected by typeS, then hiding rl_info.
        lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("1".equals(typeS)) {
                    // Choosing "0" clears the ratio and hides the ratio-dependent row and the gold
                    // preview; sendRed then posts subPoolAmount 0 and omits subPoolNum.
                    if ("0".equals(listStr.get(position))) {
                        et_baif_num.setHint(getString(R.string.done_n));
                        et_baif_num.setText("");
                        ll_red_ges.setVisibility(View.GONE);
                        tv_gold_num.setVisibility(View.GONE);
                    } else {
                        tv_gold_num.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(et_baif_num.getText().toString().trim()) && !TextUtils.isEmpty(et_money.getText().toString())) {
                            double v = Double.parseDouble(et_money.getText().toString()) * 1.0 * Integer.parseInt(et_baif_num.getText().toString().trim()) * 0.01;

                            if (v > 0.0001) {
                                tv_gold_num.setText(getString(R.string.gold_title) + ConversionHelper.trimZero("" + new BigDecimal(Double.toString((Double.parseDouble(et_money.getText().toString()) * 1.0 * Integer.parseInt(et_baif_num.getText().toString().trim()) * 0.01))).setScale(4, BigDecimal.ROUND_DOWN)) + getString(R.string.g));
                            } else {
                                tv_gold_num.setText(getString(R.string.gold_title) + "0.0001" + getString(R.string.g));
                            }
                        } else {
                            if(TextUtils.isEmpty(et_money.getText().toString())){
                                tv_gold_num.setText(getString(R.string.gold_title) + getString(R.string.g));
                            }
                        }
                        et_baif_num.setText(listStr.get(position));
                        ll_red_ges.setVisibility(View.VISIBLE);
                    }

                } else if ("2".equals(typeS)) {
                    et_ges_num.setText(listStr.get(position));
                } else if ("3".equals(typeS)) {
                    // Point option "0" appears as the all_sy label. topTextWatcher4 and sendRed
                    // treat that label as no threshold.
                    if(!"0".equals(listStr.get(position))) {
                        et_grade_num.setText(listStr.get(position));
                    }else {
                        et_grade_num.setText(getString(R.string.all_sy));
                    }
                } else if ("4".equals(typeS)) {
                    // listStr was built from listQun in the same order, so position gives the
                    // matching QunBean.
                    groupId = listQun.get(position).getGroupId();
                    tv_qun.setText(listStr.get(position));
                } else if ("5".equals(typeS)) {
                    tv_select_type.setText(listStr.get(position));
                    selectPointType = listPoint.get(position).getPointKind();
                }
                rl_info.setVisibility(View.GONE);
            }
        });
        // Years run from 2020 to the current year plus one, using getNowCalendar's two-hour
        // offset. In 2025 that is 2020 to 2026, and position 1 selects "2021" before the month and
        // day lists are built from it.
        Calendar nowCalendar = getNowCalendar();
        for (int i=2020;i<=nowCalendar.get(Calendar.YEAR)+1;i++) {
            list7.add(String.valueOf(i));
        }
        // The date filter starts as all_sy with both date fields empty; tv_finish1 keeps that
        // state when nothing is chosen.
        tv_select_time.setText(getString(R.string.all_sy));
        tv_star_time.setText("");
        tv_end_time.setText("");
        wp.setData(list7);
        wp.setSelectedItemPosition(1);
        resetMonth();
        resetDay();
        // A year change rebuilds months before days because resetDay1 reads wp1's new position. It
        // then writes the full date, unpadded, such as "2024-3-5", into the field chosen by typeT.
        wp.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                resetMonth1();
                resetDay1();
                int yearPosition = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list7.get(yearPosition));
                int monthPosition = wp1.getCurrentItemPosition();
                int mouth = Integer.valueOf(list1.get(monthPosition));

                int dayPosition = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(dayPosition));
                if("1".equals(typeT)) {
                    tv_star_time.setText(year + "-" + mouth + "-" + day);
                }else if("2".equals(typeT)){
                    tv_end_time.setText(year + "-" + mouth + "-" + day);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        // A month change rebuilds only the day list, since the year list does not depend on the
        // month, and then rewrites the chosen date field.
        wp1.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                resetDay1();
                int yearPosition = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list7.get(yearPosition));
                int monthPosition = wp1.getCurrentItemPosition();
                int mouth = Integer.valueOf(list1.get(monthPosition));

                int dayPosition = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(dayPosition));
                if("1".equals(typeT)) {
                    tv_star_time.setText(year + "-" + mouth + "-" + day);
                }else if("2".equals(typeT)){
                    tv_end_time.setText(year + "-" + mouth + "-" + day);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        // A day change needs no list rebuild; it only writes the current year, month and day into
        // the field chosen by typeT.
        wp2.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                int yearPosition = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list7.get(yearPosition));
                int monthPosition = wp1.getCurrentItemPosition();
                int mouth = Integer.valueOf(list1.get(monthPosition));

                int dayPosition = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(dayPosition));
                if("1".equals(typeT)) {
                    tv_star_time.setText(year + "-" + mouth + "-" + day);
                }else if("2".equals(typeT)){
                    tv_end_time.setText(year + "-" + mouth + "-" + day);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
        // Passing null builds the default area list with every country selected, which sets
        // tv_address to all_text and evaluates the send button once.
        setAddress(null);
        // A second POST to the config URL under "get_pamars_tag"; only that reply fills the three
        // amount and count limits.
        initdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TIME_REQUEST_CODE:
                if (resultCode == 1) {
                    type = data.getIntExtra("type",-1);
                    if(type==0){
                        endDate = data.getStringExtra("endDate");
                        tv_time.setText(endDate+" " + getString(R.string.hour_after));
                    }else if(type==1){
                        endDate = data.getStringExtra("endDate");
                        tv_time.setText(endDate + ":00");
                    }else {
                        endDate = "";
                    }
                    // Re-evaluates the send button after the expiry changes. Unlike the text
                    // watchers, this check does not test the amount or count for zero.
                    if (!TextUtils.isEmpty(et_money.getText().toString()) && !TextUtils.isEmpty(et_num.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !TextUtils.isEmpty(tv_time.getText().toString())) {
                        tv_send.setEnabled(true);
                        tv_send.setBackgroundResource(R.drawable.by_gradient_bt_red);
                    } else {
                        tv_send.setEnabled(false);
                        tv_send.setBackgroundResource(R.drawable.by_gradient_btgraa);
                    }
                }
                break;
            case ADDRESS_REQUEST_CODE:
                if (resultCode == 1) {
                    setAddress(data);
                }
                break;
        }
    }
    // type is a Calendar field constant, e.g. Calendar.YEAR
    public int getDate(String endText, int type) {
        // Parses a "yyyy-MM-dd" text and returns one Calendar field from it. Example: ("2024-3-5",
        // Calendar.MONTH) returns 2, since months are zero-based; callers add 1.
        Calendar date = Calendar.getInstance();
        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(endText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        date.setTime(date1);
        return date.get(type);
    }


    /**
     * Sends the config request whose reply is handled under "get_pamars_tag", separate from
     * GET_PARAMETER_COGIG_TAG.
     */
    private void initdate() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        String url = WebSite.getParameterConfig;
        WebHelper.post(null, MyRedInputActivity.this, this, params, url , "get_pamars_tag");
    }
    /**
     * Takes the picker's "data" list when present and otherwise keeps the current list. If the
     * list is still null, it builds one from the parallel countrycode and selectCountry arrays
     * with every entry selected. The label is all_text when every entry is selected, the single
     * name for one, the first name plus ",..." for several (A, B, C gives "A,..."), and empty for
     * none, which disables send.
     */
    private void setAddress(Intent data) {
        StringBuilder sb = new StringBuilder();
        // This local list shadows the listA field and only counts the selected names.
        List<String> listA = new ArrayList<>();
        if(data!=null)
        countryBeanList = (List<CountryBean>) data.getSerializableExtra("data");
        if (countryBeanList == null) {
            Resources r = getResources();
            String[] countrycode = r.getStringArray(R.array.countrycode);
            String[] selectCountry = r.getStringArray(R.array.selectCountry);
            countryBeanList = new ArrayList<>();
            for (int i = 0; i < countrycode.length; i++) {
                CountryBean countryBeanA = new CountryBean();
                countryBeanA.setCountryName(selectCountry[i]);
                countryBeanA.setCountryCode(countrycode[i]);
                countryBeanA.setSelect(true);
                countryBeanList.add(countryBeanA);
            }
        }
        for (CountryBean country : countryBeanList) {
            if (country.isSelect()) {
                sb.append(country.countryName).append(",");
                listA.add(country.countryName);
            }
        }
        if(countryBeanList.size()!= listA.size()) {
            if (sb.length() > 0) {
                if (listA.size() == 1) {
                    tv_address.setText(sb.subSequence(0, sb.indexOf(",")));
                } else {
                    tv_address.setText(sb.subSequence(0, sb.indexOf(",")) + ",...");
                }
            } else {
                tv_address.setText("");
            }
        }else {
            tv_address.setText(getString(R.string.all_text));
        }
        if (!TextUtils.isEmpty(et_money.getText().toString()) && !TextUtils.isEmpty(et_num.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !TextUtils.isEmpty(tv_time.getText().toString())) {
            tv_send.setEnabled(true);
            tv_send.setBackgroundResource(R.drawable.by_gradient_bt_red);
        } else {
            tv_send.setEnabled(false);
            tv_send.setBackgroundResource(R.drawable.by_gradient_btgraa);
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event's window position with the focused view's rectangle from
     * getLocationInWindow. The comparisons are strict, so a touch exactly on an edge counts as
     * outside. Views that are not EditText return false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * A null window token skips the call, so a view that is not attached causes no system-service
     * call.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm=(InputMethodManager)this.getSystemService(this.INPUT_METHOD_SERVICE);

        if(event.getAction()==MotionEvent.ACTION_DOWN)

            if(this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() !=null){

                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }

        return super.onTouchEvent(event);

    }
    /**
     * Formats a number string with thousands grouping and keeps as many decimals as the text has,
     * up to 4, with longer fractions cut to 5 places. Example: "1234.5" uses "###,##0.0" and gives
     * "1,234.5", and "12345" gives "12,345". A text starting with '.' takes the integer pattern,
     * and unparsable text formats as 0.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            int size=text.length() - text.indexOf(".") - 1;
            switch (size){
                case 0:
                    df = new DecimalFormat("###,##0");
                    break;
                case 1:
                    df = new DecimalFormat("###,##0.0");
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
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_stats:
                // Switching to mode 0 hides the ratio rows and always shows the total. Switching
                // back to mode 1 shows them and shows the total only without VIP status. setMoney
                // then recomputes the total for the new mode.
                if (type1 == 1) {
                    type1 = 0;
                    tv_money_tu.setVisibility(View.GONE);
                    tv_remark.setText(getString(R.string.dentical_amount));
                    tv_change_stats.setText(getString(R.string.dentical_amount1));
                    tv_type.setText(getString(R.string.amount_each));
                    ll_more_info1.setVisibility(View.GONE);
                    tv_zong_money.setVisibility(View.VISIBLE);
                    tv_zong_money_unit.setVisibility(View.VISIBLE);
                } else {
                    type1 = 1;
                    tv_remark.setText(getString(R.string.random_amount));
                    tv_change_stats.setText(getString(R.string.random_amount1));
                    tv_money_tu.setVisibility(View.VISIBLE);
                    tv_type.setText(getString(R.string.total));
                    ll_more_info1.setVisibility(View.VISIBLE);
                    if(mySharedPreferences.getBoolean("redEnvelopeVipStatus",false)) {
                        tv_zong_money.setVisibility(View.GONE);
                        tv_zong_money_unit.setVisibility(View.GONE);
                    }else {
                        tv_zong_money.setVisibility(View.VISIBLE);
                        tv_zong_money_unit.setVisibility(View.VISIBLE);
                    }
                }
                setMoney();
                break;
            case R.id.tv_time:
                Intent starIntent = new Intent(this, SelectTimeActivity.class);
                startActivityForResult(starIntent, TIME_REQUEST_CODE);
                break;
            case R.id.tv_address:
            case R.id.iv_address:
                // Passes the current area list so the picker opens with the existing selection; it
                // comes back through ADDRESS_REQUEST_CODE.
                Intent intent = new Intent(this, SelectCountryActivity.class);
                intent.putExtra("data", (Serializable) countryBeanList);
                startActivityForResult(intent, ADDRESS_REQUEST_CODE);
                break;
            case R.id.tv_send:
                sendRed();
                break;
            case R.id.et_baif_num_into:
                // listB is null until the config reply arrives, so the ratio popup cannot open
                // before then.
                if (listB == null) {
                    break;
                }
                tv_title.setText(getString(R.string.chaif_bl));
                typeS = "1";
                listStr.clear();
                List<String> dataNum = new ArrayList<>();
                String[] split = listB.split(",");
                List<String> list = Arrays.asList(split);
                // Each ratio option is parsed as a double and passed through
                // ConversionHelper.trimZero, so the displayed text can differ from the raw option.
                for(int i=0;i<list.size();i++){
                    double v1 = Double.parseDouble(list.get(i));
                    dataNum.add(ConversionHelper.trimZero(""+v1));
                }
                listStr.addAll(dataNum);
                StringInfoAdapter adapter = new StringInfoAdapter(this, listStr);
                lv_info.setAdapter(adapter);
                rl_info.setVisibility(View.VISIBLE);
                break;
            case R.id.et_ges_num_into:
                tv_title.setText(getString(R.string.chaif_gs));
                typeS = "2";
                listStr.clear();
                // The ges count popup offers the fixed values 1 to 5, unlike the ratio and point
                // popups, which come from the config reply.
                listStr.add("1");
                listStr.add("2");
                listStr.add("3");
                listStr.add("4");
                listStr.add("5");
                StringInfoAdapter adapter1 = new StringInfoAdapter(this, listStr);
                lv_info.setAdapter(adapter1);
                rl_info.setVisibility(View.VISIBLE);
                break;
            case R.id.et_grade_num_into:
                // listA is null until the config reply arrives; its options are shown exactly as
                // split from the comma-separated string.
                if (listA == null) {
                    break;
                }
                tv_title.setText(getString(R.string.select_yuyu));
                typeS = "3";
                listStr.clear();
                List<String> data = new ArrayList<>();
                String[] split1 = listA.split(",");
                List<String> asList = Arrays.asList(split1);
                data.addAll(asList);
                listStr.addAll(data);
                StringInfoAdapter adapter2 = new StringInfoAdapter(this, listStr);
                lv_info.setAdapter(adapter2);
                rl_info.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_finish1:
                // Confirms the date range. With both fields empty, the filter resets to all_sy.
                // With only one set, a toast asks for the other and the dialog stays open. With
                // both set, the label becomes "2024.3.5-2024.4.1" for "2024-3-5" and "2024-4-1",
                // and starTime and endString store the raw texts.
                int yearPosition = wp.getCurrentItemPosition();
                int year = Integer.valueOf(list7.get(yearPosition));
                int monthPosition = wp1.getCurrentItemPosition();
                int mouth = Integer.valueOf(list1.get(monthPosition));

                int dayPosition = wp2.getCurrentItemPosition();
                int day = Integer.valueOf(list2.get(dayPosition));

                Date date = getStringToDate1(tv_star_time.getText().toString().trim());
                Date date1 = getStringToDate1(tv_end_time.getText().toString().trim());
                if(TextUtils.isEmpty(tv_star_time.getText().toString().trim())&&TextUtils.isEmpty(tv_end_time.getText().toString().trim())) {
                    tv_select_time.setText(getString(R.string.all_sy));
                    rl_info1.setVisibility(View.GONE);
                    endString ="";
                    starTime="";
                }else {
                    if(TextUtils.isEmpty(tv_star_time.getText().toString().trim())) {
                        Toast.makeText(this, getString(R.string.select_star_time), Toast.LENGTH_SHORT).show();
                    }else if(TextUtils.isEmpty(tv_end_time.getText().toString().trim())){
                        Toast.makeText(this, getString(R.string.select_end_time), Toast.LENGTH_SHORT).show();
                    } else{
                        tv_select_time.setText(tv_star_time.getText().toString().trim().replace("-", ".")+"-"+tv_end_time.getText().toString().trim().replace("-", "."));
                        starTime = tv_star_time.getText().toString().trim();
                        endString = tv_end_time.getText().toString().trim();
                        rl_info1.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.tv_select_time_into:
                rl_info1.setVisibility(View.VISIBLE);
                break;
            // Switches the wheels to editing the start date and moves the highlight. When an end
            // date exists, the years are limited to 2020 through the end year (end 2023-6-10 gives
            // 2020 to 2023), the existing start year is reselected, and months and days are
            // rebuilt.
            case R.id.ll_star_time:
                typeT ="1";
                v_star_time.setBackgroundColor(getResources().getColor(R.color.f33661));
                v_end_time.setBackgroundColor(getResources().getColor(R.color.color_e));
                String endText = tv_end_time.getText().toString();
                if(!TextUtils.isEmpty(endText)){
                    try {
                        Calendar dateof = Calendar.getInstance();
                        dateof.setTime(simpleDateFormat.parse(endText));
                        getNowCalendar();
                                list7.clear();
                                for(int i = 2020;i<=dateof.get(Calendar.YEAR);i++){
                                    list7.add(String.valueOf(i));
                                }

                        wp.setData(list7);

                        String starText = tv_star_time.getText().toString();
                        if(!TextUtils.isEmpty(starText)){
                            // indexOf returns -1 when the start year is outside the new list, so
                            // the bounds check leaves the wheel at whatever position setData
                            // produced.
                            int pos = list7.indexOf(""+getDate(starText, Calendar.YEAR));
                            Log.i("taffff", pos+"oooooooooooooooooooo");
                            if (pos >= 0 && pos < list7.size()) {
                                wp.setSelectedItemPosition(pos);
                            }
                        }
                        resetMonth1();
                        resetDay1();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Switches to editing the end date. When a start date exists, the years run from the
            // start year to the current year plus one, the existing end year is reselected, and
            // months and days are rebuilt against the start date.
            case R.id.ll_end_time:
                typeT ="2";
                v_star_time.setBackgroundColor(getResources().getColor(R.color.color_e));
                v_end_time.setBackgroundColor(getResources().getColor(R.color.f33661));
                String starText = tv_star_time.getText().toString();
                if(!TextUtils.isEmpty(starText)){
                    try {
                        Calendar dateof = Calendar.getInstance();
                        dateof.setTime(simpleDateFormat.parse(starText));
                        Calendar nowCalendar = getNowCalendar();
                        list7.clear();
                        for(int i = dateof.get(Calendar.YEAR);i<=nowCalendar.get(Calendar.YEAR)+1;i++){
                            list7.add(String.valueOf(i));
                        }
                        wp.setData(list7);

                        String endText1 = tv_end_time.getText().toString();
                        if(!TextUtils.isEmpty(endText1)){
                            int pos = list7.indexOf(""+getDate(endText1, Calendar.YEAR));
                            Log.i("taffff", pos+"oooooeeeeeooooooooooooooo");
                            if (pos >= 0 && pos < list7.size()) {
                                wp.setSelectedItemPosition(pos);
                            }
                        }
                        resetMonth1();
                        resetDay1();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ll_more:
                // The visibility of ll_more_info is what sendRed checks to decide whether any
                // filter is validated and sent, so collapsing it drops every filter from the
                // request.
                if (ll_more_info.getVisibility() == View.GONE) {
                    ll_more_info.setVisibility(View.VISIBLE);
                    iv_more.setImageResource(R.drawable.more_up);
                    tv_more.setText(getString(R.string.clear_tiaojian));
                    if(type1 ==1) {
                        ll_more_info1.setVisibility(View.VISIBLE);
                    }else {
                        ll_more_info1.setVisibility(View.GONE);
                    }

                } else {
                    tv_more.setText(getString(R.string.select_tiaojian));
                    ll_more_info.setVisibility(View.GONE);
                    iv_more.setImageResource(R.drawable.more_to);
                }
                break;
            case R.id.rl_info:
                rl_info.setVisibility(View.GONE);
                break;
            case R.id.iv_close:
                rl_info.setVisibility(View.GONE);
                break;
            case R.id.iv_close1:
                rl_info1.setVisibility(View.GONE);
                break;
            // Clears both dates and rebuilds the years exactly as initPageView does. typeT keeps
            // its value, so the next wheel change still writes to the last chosen field.
            case R.id.tv_all_member:
                tv_star_time.setText("");
                tv_end_time.setText("");
                list7.clear();
                Calendar nowCalendar = getNowCalendar();
                for (int i=2020;i<=nowCalendar.get(Calendar.YEAR)+1;i++) {
                    list7.add(String.valueOf(i));
                }
                wp.setData(list7);
                wp.setSelectedItemPosition(1);
                resetMonth();
                resetDay();
                break;
            case R.id.iv_qun_info:
                tv_title.setText(getString(R.string.by_group));
                typeS = "4";
                listStr.clear();
                List<String> dataQun = new ArrayList<>();
                // Each label is the group name followed by the member count in brackets, such as
                // "Name (12)", in listQun order.
                for(int i=0;i<listQun.size();i++){
                    dataQun.add(listQun.get(i).getGroupName()+" ("+listQun.get(i).getMemberNum()+")");
                }
                listStr.addAll(dataQun);
                StringInfoAdapter adapter3 = new StringInfoAdapter(this, listStr);
                lv_info.setAdapter(adapter3);
                rl_info.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_select_type:
                tv_title.setText(getString(R.string.select_point_type));
                typeS = "5";
                listStr.clear();
                // Titles come from the Cn, Hk or En field according to getLanguageTags, keeping
                // listStr aligned with listPoint by index.
                if("zh_CN".equals(getLanguageTags(getCurrentLanguage()))){
                    for(int i=0;i<listPoint.size();i++){
                        listStr.add(listPoint.get(i).getPointKindTitleCn());
                    }
                }else if("zh_TW".equals(getLanguageTags(getCurrentLanguage()))){
                    for(int i=0;i<listPoint.size();i++){
                        listStr.add(listPoint.get(i).getPointKindTitleHk());
                    }
                }else {
                    for(int i=0;i<listPoint.size();i++){
                        listStr.add(listPoint.get(i).getPointKindTitleEn());
                    }
                }
                StringInfoAdapter adapter4 = new StringInfoAdapter(this, listStr);
                lv_info.setAdapter(adapter4);
                rl_info.setVisibility(View.VISIBLE);
                break;
            // Point-filter mode: the point, type and time rows show, the group row hides, and
            // selectType "1" makes sendRed validate and send the point and date filters.
            case R.id.ll_option:
                iv_option.setImageResource(R.drawable.red_selected);
                iv_qun.setImageResource(R.drawable.red_select);
                ll_qun_content.setVisibility(View.GONE);
                ll_point.setVisibility(View.VISIBLE);
                ll_select_type.setVisibility(View.VISIBLE);
                ll_red_time.setVisibility(View.VISIBLE);
                selectType = "1";
                break;
            // Group mode: only the group row shows, and selectType "2" makes sendRed require and
            // send a groupId.
            case R.id.ll_qun:
                iv_option.setImageResource(R.drawable.red_select);
                iv_qun.setImageResource(R.drawable.red_selected);
                ll_qun_content.setVisibility(View.VISIBLE);
                ll_point.setVisibility(View.GONE);
                ll_select_type.setVisibility(View.GONE);
                ll_red_time.setVisibility(View.GONE);
                selectType = "2";
                break;
            default:
                break;
        }
    }

    /**
     * Builds the first day list. When firstDay stays 1, position d-1 holds day d, so day 15 sits at
     * index 14.
     */
    private void resetDay() {
        // Unlike resetDay1, this version does not cap the last day at the end date; it lists the
        // whole month from firstDay.
        int yearPosition = wp.getCurrentItemPosition();
        int year = Integer.valueOf(list7.get(yearPosition));
        int monthPosition = wp1.getCurrentItemPosition();
        int mouth = Integer.valueOf(list1.get(monthPosition));
        Calendar nowCalendar = getNowCalendar();
        nowCalendar.set(Calendar.YEAR, year);
        nowCalendar.set(Calendar.MONTH, mouth - 1);
        // For the start field with an end date, this holds the end date; otherwise it holds now
        // plus two hours. Its day picks the wheel position, so end "2024-2-20" selects index 19,
        // which is "20".
        Calendar nowCalendar1 =  getNowCalendar();
        int firstDay=1;
        if("1".equals(typeT)) {
            String endText = tv_end_time.getText().toString();
            if (!TextUtils.isEmpty(endText)) {
                try {
                    nowCalendar1.setTime(simpleDateFormat.parse(endText));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else if("2".equals(typeT)){
            String starText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(starText)){
                try {
                    Calendar dateof = Calendar.getInstance();
                    dateof.setTime(simpleDateFormat.parse(starText));
                    // When editing the end date in the same month as the start date, the list
                    // starts at the start day. Start "2024-3-10" with the wheels on 2024/3 gives
                    // 10 to 31.
                    if(dateof.get(Calendar.MONTH)+1==mouth&&dateof.get(Calendar.YEAR)==year){
                        firstDay  = dateof.get(Calendar.DAY_OF_MONTH);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        int actualMaximum = nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int maxday =nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        list2.clear();
        for (int i = firstDay; i <= actualMaximum; i++) {
            list2.add(""+i);
        }

        wp2.setData(list2);
        wp2.setSelectedItemPosition(nowCalendar1.get(Calendar.DAY_OF_MONTH)-1);
    }
    /**
     * Rebuilds the day list after a year or month change. For the start field, the last day is
     * capped at the end date's day in the same month, or at today's day when there is no end date.
     * For the end field, the first day is raised to the start day. It then reselects the other
     * field's day when present.
     */
    private void resetDay1() {
        int yearPosition = wp.getCurrentItemPosition();
        int year = Integer.valueOf(list7.get(yearPosition));
        int monthPosition = wp1.getCurrentItemPosition();
        int mouth = Integer.valueOf(list1.get(monthPosition));
        Calendar nowCalendar = getNowCalendar();
        nowCalendar.set(Calendar.YEAR, year);
        nowCalendar.set(Calendar.MONTH, mouth - 1);
        Calendar nowCalendar1 =  getNowCalendar();
        int firstDay=1;
        int actualMaximum = nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String selectDate="0";
        if("1".equals(typeT)) {
            String endText = tv_end_time.getText().toString();
            if (!TextUtils.isEmpty(endText)) {
                try {
                    nowCalendar1.setTime(simpleDateFormat.parse(endText));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            String starText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(starText)){
                selectDate = ""+getDate(starText, Calendar.DAY_OF_MONTH);
            }
                // The cap uses nowCalendar1, which is the end date or now plus two hours. Editing
                // the start with end "2024-3-15" and the wheels on 2024/3 gives days 1 to 15.
                if(nowCalendar1.get(Calendar.MONTH)+1 ==mouth&&nowCalendar1.get(Calendar.YEAR)==year){
                    actualMaximum =nowCalendar1.get(Calendar.DAY_OF_MONTH);
                }
        }else if("2".equals(typeT)){
            String starText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(starText)){
                try {
                    Calendar dateof = Calendar.getInstance();
                    dateof.setTime(simpleDateFormat.parse(starText));
                    if(dateof.get(Calendar.MONTH)+1==mouth&&dateof.get(Calendar.YEAR)==year){
                        firstDay  = dateof.get(Calendar.DAY_OF_MONTH);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            String endText = tv_end_time.getText().toString();
            if(!TextUtils.isEmpty(endText)){
                selectDate = ""+getDate(endText, Calendar.DAY_OF_MONTH);
            }

        }
        int maxday =nowCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        list2.clear();
        for (int i = firstDay; i <= actualMaximum; i++) {
            list2.add(""+i);
        }

        wp2.setData(list2);
        // Position 0 is the fallback; selectDate stays "0" when the other field is empty, and "0"
        // is not in any day list.
        wp2.setSelectedItemPosition(0);
        // Example: editing the end with start "2024-3-10" and end "2024-3-20" gives list 10 to 31,
        // and "20" sits at index 10.
        int pos = list2.indexOf(selectDate);
        if (pos >= 0 && pos < list2.size()) {
            wp2.setSelectedItemPosition(pos);
        }

    }
    /**
     * Builds the initial month list. When editing the end in the start's year, it starts from the
     * start month; otherwise it is 1 to 12. It selects the end date's month, or the current month
     * when there is no end date.
     */
    private void resetMonth() {
        int yearPosition = wp.getCurrentItemPosition();
        int year = Integer.valueOf(list7.get(yearPosition));
        Calendar nowCalendar = getNowCalendar();
        int firstMonth=1;
        if("1".equals(typeT)) {
            String endText = tv_end_time.getText().toString();
            if (!TextUtils.isEmpty(endText)) {
                try {
                    nowCalendar.setTime(simpleDateFormat.parse(endText));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }else if("2".equals(typeT)){
            String starText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(starText)){
                try {
                    Calendar dateof = Calendar.getInstance();
                    dateof.setTime(simpleDateFormat.parse(starText));
                    if(dateof.get(Calendar.YEAR)==year){
                        firstMonth  = dateof.get(Calendar.MONTH)+1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        list1.clear();
        for (int i = firstMonth; i <= 12; i++) {
            list1.add(String.valueOf(i));
        }
        wp1.setData(list1);
        // indexOf gives -1 when the chosen month was cut off by firstMonth, and Math.max turns
        // that into the first entry.
        wp1.setSelectedItemPosition(Math.max(0, list1.indexOf(String.valueOf(nowCalendar.get(Calendar.MONTH)+1))));
    }
    /**
     * Rebuilds months after a year change. Only the end field gets a raised first month, taken
     * from the start date in the same year. The selection is the start month when editing the
     * start, or the end month when editing the end, falling back to index 0.
     */
    private void resetMonth1() {
        int yearPosition = wp.getCurrentItemPosition();
        int year = Integer.valueOf(list7.get(yearPosition));
        Calendar nowCalendar = getNowCalendar();
        int firstMonth=1;
        String selectDate="0";
        if("1".equals(typeT)) {
            String endText = tv_end_time.getText().toString();
            if (!TextUtils.isEmpty(endText)) {
                try {
                    nowCalendar.setTime(simpleDateFormat.parse(endText));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            String starText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(starText)){
                selectDate = ""+(getDate(starText, Calendar.MONTH)+1);
            }
        }else if("2".equals(typeT)){
            String starText = tv_star_time.getText().toString();
            if(!TextUtils.isEmpty(starText)){
                try {
                    Calendar dateof = Calendar.getInstance();
                    dateof.setTime(simpleDateFormat.parse(starText));
                    if(dateof.get(Calendar.YEAR)==year){
                        firstMonth  = dateof.get(Calendar.MONTH)+1;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            String endText = tv_end_time.getText().toString();
            if(!TextUtils.isEmpty(endText)){
                selectDate = ""+(getDate(endText, Calendar.MONTH)+1);
            }

        }
        list1.clear();

        for (int i = firstMonth; i <= 12; i++) {
            list1.add(String.valueOf(i));
        }
        wp1.setData(list1);
        wp1.setSelectedItemPosition(0);
        // Example: start "2024-3-5" while editing the end in 2024 gives months 3 to 12; end
        // "2024-7-1" then selects "7" at index 4.
        int pos = list1.indexOf(selectDate);

        if (pos >= 0 && pos < list1.size()) {
            wp1.setSelectedItemPosition(pos);
        }
    }
    /**
     * Amount watcher. It caps et_money at the random or mean maximum for the current type1,
     * refreshes the gold preview and total, and enables send only when amount, count, area and
     * expiry are present and non-zero. Parse errors, such as a lone ".", are logged and leave the
     * button as it was.
     */
    private final TextWatcher topTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!TextUtils.isEmpty(et_money.getText().toString())) {
                    if(type1 ==1) {
                        if (Double.valueOf(et_money.getText().toString()) > red_envelope_random_max_amount) {
                            // This setText re-enters onTextChanged. The nested pass sees the value
                            // equal to the maximum, not above it, so it does not clamp again.
                            et_money.setText(ConversionHelper.trimZero("" + red_envelope_random_max_amount));
                            et_money.setSelection(et_money.getText().length());
                        }
                        if (!TextUtils.isEmpty(et_baif_num.getText().toString().trim())) {


                            double v = Double.parseDouble(et_money.getText().toString())*1.0 * Integer.parseInt(et_baif_num.getText().toString().trim()) * 0.01;

                            if (v > 0.0001) {
                                tv_gold_num.setText(getString(R.string.gold_title) + ConversionHelper.trimZero("" + new BigDecimal(Double.toString((Double.parseDouble(et_money.getText().toString())*1.0 * Integer.parseInt(et_baif_num.getText().toString().trim()) * 0.01))).setScale(4, BigDecimal.ROUND_DOWN)) + getString(R.string.g));
                            } else {
                                tv_gold_num.setText(getString(R.string.gold_title) + "0.0001" + getString(R.string.g));
                            }
                        }
                    }else {
                        if(Double.valueOf(et_money.getText().toString()) > red_envelope_mean_max_amount){
                            et_money.setText(ConversionHelper.trimZero(""+red_envelope_mean_max_amount));
                            et_money.setSelection(et_money.getText().length());
                        }
                    }
                }else {
                    tv_gold_num.setText(getString(R.string.gold_title) + getString(R.string.g));
                }
                setMoney();

                if (!TextUtils.isEmpty(et_money.getText().toString()) && !TextUtils.isEmpty(et_num.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !TextUtils.isEmpty(tv_time.getText().toString()) && Double.valueOf(et_money.getText().toString()) != 0 && Double.valueOf(et_num.getText().toString()) != 0
                        ) {
                    tv_send.setEnabled(true);
                    tv_send.setBackgroundResource(R.drawable.by_gradient_bt_red);
                } else {
                    tv_send.setEnabled(false);
                    tv_send.setBackgroundResource(R.drawable.by_gradient_btgraa);
                }
            } catch (Exception e) {
                Log.i("taf", e.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears a lone "." so later parses do not start from text with no digits.
            if(et_money.getText().toString().length()==1){
                if (".".equals(et_money.getText().toString())) {
                    et_money.setText("");
                }
            }
            int beforeCursor = et_money.getSelectionStart() - 1;
            Editable edit = et_money.getText();
            if (edit.toString().contains(".")) {
                // Limits the amount to 4 decimals. For "1.23456", length 7 minus dot index 1 is 6,
                // which is over 5, so the character before the cursor is removed, giving "1.2345"
                // when typing at the end.
                if (edit.toString().length() - s.toString().indexOf(".") > 5) {
                    edit.delete(beforeCursor, beforeCursor + 1);
                }
            }
        }

    };

    /**
     * Count watcher. It refreshes the send button and total first, then caps et_num at
     * red_envelope_max_num. The capping setText re-enters this method, which re-evaluates the
     * button with the capped count.
     */
    private final TextWatcher topTextWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (!TextUtils.isEmpty(et_money.getText().toString()) && !TextUtils.isEmpty(et_num.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString()) && !TextUtils.isEmpty(tv_time.getText().toString()) && Double.valueOf(et_money.getText().toString()) != 0 && Double.valueOf(et_num.getText().toString()) != 0
                        ) {
                    tv_send.setEnabled(true);
                    tv_send.setBackgroundResource(R.drawable.by_gradient_bt_red);
                } else {
                    tv_send.setEnabled(false);
                    tv_send.setBackgroundResource(R.drawable.by_gradient_btgraa);
                }
                setMoney();
                if(!TextUtils.isEmpty(et_num.getText().toString())){
                    if(Double.valueOf(et_num.getText().toString())>red_envelope_max_num) {
                        et_num.setText(ConversionHelper.trimZero("" + red_envelope_max_num));
                        et_num.setSelection(et_num.getText().length());
                    }
                }
            } catch (Exception e) {
                Log.i("taf",e.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Ratio watcher. It clamps the ratio to 1 to 99 (so "150" becomes "99" and "0" becomes "1")
     * and refreshes the gold preview. It removes itself around each setText so the replacement
     * does not re-trigger it. An empty ratio hides the gold preview.
     */
    private final TextWatcher topTextWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(et_money.getText().toString())) {
                if (!TextUtils.isEmpty(et_baif_num.getText().toString())) {
                    ll_red_ges.setVisibility(View.VISIBLE);
                    tv_gold_num.setVisibility(View.VISIBLE);
                    if(Long.parseLong(et_baif_num.getText().toString().trim())>99){
                        et_baif_num.removeTextChangedListener(this);
                        et_baif_num.setText("99");
                        et_baif_num.addTextChangedListener(this);
                    }else if(Long.parseLong(et_baif_num.getText().toString().trim())<1){
                        et_baif_num.removeTextChangedListener(this);
                        et_baif_num.setText("1");
                        et_baif_num.addTextChangedListener(this);
                    }
                    // The ratio is at least 1 here, so the product falls below 0.0001 only for a
                    // tiny or zero amount; then the preview shows just the title and unit.
                    if(Long.parseLong(et_baif_num.getText().toString().trim())*Double.parseDouble(et_money.getText().toString()) < 0.0001){
                        tv_gold_num.setText(getString(R.string.gold_title) + getString(R.string.g));
                    }else {
                        double v = Double.parseDouble(et_money.getText().toString())*1.0 * Integer.parseInt(et_baif_num.getText().toString().trim()) * 0.01;
                        if (v > 0.0001) {
                            tv_gold_num.setText(getString(R.string.gold_title) + ConversionHelper.trimZero("" + new BigDecimal(Double.toString((Double.parseDouble(et_money.getText().toString())*1.0 * Integer.parseInt(et_baif_num.getText().toString().trim()) * 0.01))).setScale(4, BigDecimal.ROUND_DOWN)) + getString(R.string.g));
                        } else {
                            tv_gold_num.setText(getString(R.string.gold_title) + "0.0001" + getString(R.string.g));
                        }
                    }
                }else {
                    et_baif_num.removeTextChangedListener(this);
                    et_baif_num.setText("");
                    et_baif_num.addTextChangedListener(this);
                    tv_gold_num.setVisibility(View.GONE);
                }

            } else {
                // Without an amount, the ratio is still clamped and ll_red_ges follows whether a
                // ratio is present, but the preview always shows only the title and unit.
                if (!TextUtils.isEmpty(et_baif_num.getText().toString())) {
                    ll_red_ges.setVisibility(View.VISIBLE);
                    if(Long.parseLong(ConversionHelper.trimZero(et_baif_num.getText().toString().trim()))>99){
                        et_baif_num.removeTextChangedListener(this);
                        et_baif_num.setText("99");
                        et_baif_num.addTextChangedListener(this);
                    }else if(Long.parseLong(ConversionHelper.trimZero(et_baif_num.getText().toString().trim()))<1){
                        et_baif_num.removeTextChangedListener(this);
                        et_baif_num.setText("1");
                        et_baif_num.addTextChangedListener(this);
                    }
                }else {
                    et_baif_num.removeTextChangedListener(this);
                    et_baif_num.setHint(getString(R.string.done_n));
                    et_baif_num.setText("");
                    et_baif_num.addTextChangedListener(this);
                    ll_red_ges.setVisibility(View.GONE);
                    tv_gold_num.setVisibility(View.GONE);
                }
                tv_gold_num.setText(getString(R.string.gold_title) + getString(R.string.g));
            }

        }
    };
    /**
     * ges count watcher: values below 1 become "1" with the listener removed. Values above
     * 999999999 are replaced while the listener stays attached; the nested call then sees exactly
     * 999999999 and stops.
     */
    private final TextWatcher topTextWatcher3 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(et_ges_num.getText().toString())) {
                if(Long.parseLong(ConversionHelper.trimZero(et_ges_num.getText().toString().trim()))<1){
                    et_ges_num.removeTextChangedListener(this);
                    et_ges_num.setText("1");
                    et_ges_num.addTextChangedListener(this);
                }else  if(Long.parseLong(et_ges_num.getText().toString().trim())>999999999){
                    et_ges_num.setText("999999999");
                    Editable etext = et_ges_num.getText();
                    et_ges_num.setSelection(etext.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Point threshold watcher: "0" becomes the all_sy label, and any other text except that label
     * keeps only ASCII digits 48 to 57 ('0' to '9'), so "12a3" becomes "123". The result is capped
     * at 999999999.
     */
    private final TextWatcher topTextWatcher4 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if("0".equals(et_grade_num.getText().toString())){
                et_grade_num.removeTextChangedListener(this);
                et_grade_num.setText(getString(R.string.all_sy));
                et_grade_num.addTextChangedListener(this);
            }else {
                String etitem = et_grade_num.getText().toString();
                if (!getString(R.string.all_sy).equals(etitem)) {
                    String ver = "";
                    for (int i = 0; i < etitem.length(); i++) {
                        char c = etitem.charAt(i);
                        if (c >= 48 && c <= 57) {
                            ver += c;
                        }
                    }
                    if (ver.length() != etitem.length()) {
                        et_grade_num.setText(ver);
                        et_grade_num.setSelection(ver.length());
                    }
                    if (!TextUtils.isEmpty(et_grade_num.getText().toString().trim()) &&!getString(R.string.all_sy).equals(et_grade_num.getText().toString())) {
                        if(Long.parseLong(et_grade_num.getText().toString().trim())>999999999){
                            et_grade_num.setText("999999999");
                            Editable etext = et_grade_num.getText();
                            et_grade_num.setSelection(etext.length());
                        }
                    }

                }
            }
        }
    };

    /**
     * Fills the total preview. In mode 1 it is the amount itself. In mode 0 it is amount times
     * count, multiplied exactly with BigDecimal, so 0.5 × 3 gives "1.5" before thousands grouping.
     * Missing inputs show "0.0000".
     */
    public void setMoney() {
        if (type1 == 1) {
            if (!TextUtils.isEmpty(et_money.getText().toString())) {
                tv_zong_money.setText(fmtMicrometer(ConversionHelper.trimZero("" + Double.parseDouble(et_money.getText().toString()))));
            } else {
                tv_zong_money.setText("0.0000");
            }
        } else {
            if (!TextUtils.isEmpty(et_money.getText().toString()) && !TextUtils.isEmpty(et_num.getText().toString())) {
                NumberFormat nf = NumberFormat.getInstance();
                nf.setGroupingUsed(false);
                tv_zong_money.setText(fmtMicrometer(ConversionHelper.trimZero(new BigDecimal(et_money.getText().toString()).multiply(new BigDecimal(et_num.getText().toString())).toString())));
            } else {
                tv_zong_money.setText("0.0000");
            }
        }
    }

    /**
     * Validates only when the filter panel is visible. Point mode needs a threshold and group mode
     * needs a chosen group. Mode 1 also needs a ges count, and while the ratio row is visible the
     * count must exceed it: count 5 with ges count 5 is rejected, 6 passes. Each failure shows a
     * toast and returns before any dialog.
     */
    private void sendRed() {
        if (type1 == 0) {
            if (ll_more_info.getVisibility() == View.VISIBLE) {
                if ("1".equals(selectType)) {
                    if (TextUtils.isEmpty(et_grade_num.getText().toString())) {
                        ToastCommon.showToast(this, getString(R.string.chleck_re_input));
                        return;
                    }
                }else {
                    if(getString(R.string.group_name).equals(tv_qun.getText().toString())){
                        ToastCommon.showToast(this, getString(R.string.select_qun_please));
                        return;
                    }
                }
            }
        } else {
            if (ll_more_info.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(et_ges_num.getText().toString())) {
                    ToastCommon.showToast(this, getString(R.string.chleck_re_input));
                    return;
                } else{
                    if ("1".equals(selectType)) {
                        if (TextUtils.isEmpty(et_grade_num.getText().toString())) {
                            ToastCommon.showToast(this, getString(R.string.chleck_re_input));
                            return;
                        }
                    }else {
                        if(getString(R.string.group_name).equals(tv_qun.getText().toString())){
                            ToastCommon.showToast(this, getString(R.string.select_qun_please));
                            return;
                        }
                    }
                    if(ll_red_ges.getVisibility()==View.VISIBLE) {
                        if (Integer.parseInt(et_num.getText().toString()) <= Long.parseLong(et_ges_num.getText().toString())) {
                            ToastCommon.showToast(this, getString(R.string.all_sy_member_min));
                            return;
                        }
                    }
                }

            }
        }

        // The confirmation message shows the typed amount in mode 1 and the computed, formatted
        // total in mode 0. The negative button carries the confirm label and sends; the positive
        // button carries cancel and only dismisses.
        if (type1 == 1) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.send_num), et_money.getText().toString()))
                    .setNegativeButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The amount is sent as typed. areaCode lists the codes of the
                            // selected entries, and the remark falls back to the best_wishes
                            // string when empty.
                            Map<Object, Object> params = new HashMap<Object, Object>();
                            params.put("amount", et_money.getText().toString());
                            list6.clear();
                            for(int i=0;i<countryBeanList.size();i++){
                                if(countryBeanList.get(i).isSelect()){
                                    list6.add(countryBeanList.get(i).getCountryCode());
                                }
                            }
                            params.put("areaCode", list6);
                            if(type==0){
                                params.put("expiredHour", endDate);
                            }else {
                                params.put("expiredDate", endDate+":00:00");
                            }
                            params.put("num", et_num.getText().toString());
                            if (!TextUtils.isEmpty(et_remark.getText().toString())) {
                                params.put("redEnvelopeComment", et_remark.getText().toString());
                            } else {
                                params.put("redEnvelopeComment", getString(R.string.best_wishes));
                            }
                            // With the filter panel collapsed, only the server type is added. Mode
                            // 0 maps to 1 and mode 1 maps to 0, with no filter or sub-pool fields.
                            if(ll_more_info.getVisibility()==View.GONE){
                                if (type1 == 0) {
                                    params.put("type", 1);
                                } else {
                                    params.put("type", 0);
                                }
                            }else {
                                if("1".equals(selectType)){
                                    if(!getString(R.string.all_sy).equals(et_grade_num.getText().toString())) {
                                        params.put("limitPoint", et_grade_num.getText().toString());
                                        params.put("pointKind", selectPointType);
                                    }
                                    // The registration range is sent only when both dates were
                                    // confirmed and the label is not all_sy; the end gets "
                                    // 23:59:59" and the start " 00:00:00" so both whole days are
                                    // covered.
                                    if (!TextUtils.isEmpty(endString)) {
                                        if(!getString(R.string.all_sy).equals(tv_select_time.getText().toString().trim())){
                                            if (!TextUtils.isEmpty(starTime)) {
                                                params.put("registrationEndDate", endString + " 23:59:59");
                                                params.put("registrationStartDate", starTime + " 00:00:00");
                                            }
                                        }
                                    }
                                }else {
                                    if(!getString(R.string.group_name).equals(tv_qun.getText().toString())){
                                        params.put("groupId", groupId);
                                    }
                                }
                                if (type1 == 0) {
                                    params.put("type", 1);
                                } else {
                                    params.put("type", 0);
                                    if(TextUtils.isEmpty(et_baif_num.getText().toString())){
                                        params.put("subPoolAmount", 0);
                                    }else if(!TextUtils.isEmpty(et_baif_num.getText().toString().trim())){
                                        // The ratio becomes a fraction via new BigDecimal(0.01),
                                        // whose exact binary value is slightly above 0.01. Ratio
                                        // 20 gives 0.2000000000000000041..., which ROUND_DOWN at
                                        // scale 4 truncates to 0.2000 before trimZero.
                                        params.put("subPoolAmount", ConversionHelper.trimZero("" + new BigDecimal(Double.parseDouble(et_baif_num.getText().toString().trim())).multiply(new BigDecimal(0.01)).setScale(4, BigDecimal.ROUND_DOWN)));
                                    }
                                    if(ll_red_ges.getVisibility()==View.VISIBLE) {
                                        params.put("subPoolNum", et_ges_num.getText().toString());
                                    }
                                }
                            }
                            Map<Object, Object> params1 = params;
                            // Posts under CREATE_RED_ENVE; success or failure is reported back
                            // through httpRequestSuccess.
                            String url = WebSite.createRedEnvelope(mySharedPreferences.getString("sessionToken", ""));
                            WebHelper.post(null, MyRedInputActivity.this, MyRedInputActivity.this, params1, url, CREATE_RED_ENVE);
                        }
                    })
                    .setPositiveButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
            // show() builds its own dialog from the builder, so setCancelable(false) applied after
            // create() still holds: back presses and outside taps do not close the dialog.
            builder.create();
            builder.setCancelable(false);
            builder.show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(String.format(getString(R.string.send_num), tv_zong_money.getText().toString()))
                    .setNegativeButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same request building as the mode-1 dialog. type1 is 0 here, so the
                            // server type is 1 and no sub-pool fields are added.
                            Map<Object, Object> params = new HashMap<Object, Object>();
                            params.put("amount", et_money.getText().toString());
                            list6.clear();
                            for(int i=0;i<countryBeanList.size();i++){
                                if(countryBeanList.get(i).isSelect()){
                                    list6.add(countryBeanList.get(i).getCountryCode());
                                }
                            }
                            params.put("areaCode", list6);
                            if(type==0){
                                params.put("expiredHour", endDate);
                            }else {
                                params.put("expiredDate", endDate+":00:00");
                            }
                            params.put("num", et_num.getText().toString());
                            if (!TextUtils.isEmpty(et_remark.getText().toString())) {
                                params.put("redEnvelopeComment", et_remark.getText().toString());
                            } else {
                                params.put("redEnvelopeComment", getString(R.string.best_wishes));
                            }
                            if(ll_more_info.getVisibility()==View.GONE){
                                if (type1 == 0) {
                                    params.put("type", 1);
                                } else {
                                    params.put("type", 0);
                                }
                            }else {
                                if("1".equals(selectType)){
                                    if(!getString(R.string.all_sy).equals(et_grade_num.getText().toString())) {
                                        params.put("limitPoint", et_grade_num.getText().toString());
                                        params.put("pointKind", selectPointType);
                                    }
                                    if (!TextUtils.isEmpty(endString)) {
                                        if(!getString(R.string.all_sy).equals(tv_select_time.getText().toString().trim())){
                                            if (!TextUtils.isEmpty(starTime)) {
                                                params.put("registrationEndDate", endString + " 23:59:59");
                                                params.put("registrationStartDate", starTime + " 00:00:00");
                                            }
                                        }
                                    }
                                }else {
                                    if(!getString(R.string.group_name).equals(tv_qun.getText().toString())){
                                        params.put("groupId", groupId);
                                    }
                                }

                                if (type1 == 0) {
                                    params.put("type", 1);
                                } else {
                                    params.put("type", 0);
                                    if(TextUtils.isEmpty(et_baif_num.getText().toString())){
                                        params.put("subPoolAmount", 0);
                                    }else if(!TextUtils.isEmpty(et_baif_num.getText().toString().trim())){
                                        params.put("subPoolAmount", ConversionHelper.trimZero("" + new BigDecimal(Double.parseDouble(et_baif_num.getText().toString().trim())).multiply(new BigDecimal(0.01)).setScale(4, BigDecimal.ROUND_DOWN)));
                                    }
                                    if(ll_red_ges.getVisibility()==View.VISIBLE) {
                                        params.put("subPoolNum", et_ges_num.getText().toString());
                                    }
                                }
                            }
                            Map<Object, Object> params1 = params;
                            String url = WebSite.createRedEnvelope(mySharedPreferences.getString("sessionToken", ""));
                            WebHelper.post(null, MyRedInputActivity.this, MyRedInputActivity.this, params1, url,CREATE_RED_ENVE );
                        }
                    })
                    .setPositiveButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

            builder.create();
            builder.setCancelable(false);
            builder.show();
        }
    }
    private static final String CREATE_RED_ENVE = "create_red_tag";
    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> params, String tag) {

        // Create reply: "00000" shows the success toast and closes the screen. 13001 to 13004 each
        // show their own toast, with 13002 and 13003 filling in the relevant limit. Any other code
        // shows nothing.
        if (CREATE_RED_ENVE.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
                Toast.makeText(this, getString(R.string.red_success), Toast.LENGTH_SHORT).show();
                finish();
            } else if (response.optString("retCode").equals("13001")) {
                Toast.makeText(this,getString(R.string.low_money), Toast.LENGTH_LONG).show();
            } else if (response.optString("retCode").equals("13002")) {
                if (type1 == 1) {
                    Toast.makeText(this, String.format(getString(R.string.low_money_dan_sui), ConversionHelper.trimZero(""+red_envelope_random_max_amount)), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, String.format(getString(R.string.low_money_dan), ConversionHelper.trimZero(""+red_envelope_mean_max_amount)), Toast.LENGTH_LONG).show();
                }
            } else if(response.optString("retCode").equals("13003")){
                Toast.makeText(this,String.format(getString(R.string.low_money_one), ConversionHelper.trimZero(""+red_envelope_max_num)) , Toast.LENGTH_LONG).show();
            }else if(response.optString("retCode").equals("13004")){
                Toast.makeText(this,getString(R.string.low_money_xuanxian), Toast.LENGTH_LONG).show();
            }
        }else if("get_pamars_tag".equals(tag)){
            // Reads the three limits as strings and converts them to doubles. A JSON error leaves
            // the earlier values, initially 0.0.
            try {
                red_envelope_mean_max_amount =  Double.valueOf(response.getJSONObject("parameters").getString("red_envelope_mean_max_amount"));
                red_envelope_random_max_amount = Double.valueOf(response.getJSONObject("parameters").getString("red_envelope_random_max_amount"));
                red_envelope_max_num = Double.valueOf(response.getJSONObject("parameters").getString("red_envelope_max_num"));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }else if(GET_PARAMETER_COGIG_TAG.equals(tag)){
            try {
                String min_video_duration = response.getJSONObject("parameters").getString("min_video_duration");
                String max_video_duration = response.getJSONObject("parameters").getString("max_video_duration");
                boolean lotus_tv_notice = response.getJSONObject("parameters").getBoolean("lotus_tv_notice");
                new Gson().toJson(response.getJSONObject("parameters").getString("activity_config_tip_options"));
                // The options are stored in the "user" preferences and committed synchronously,
                // then listA and listB are read back from "listRp" and "listRpR", so the popups
                // use the stored copies.
                mEditor.putString("maxA",response.getJSONObject("parameters").getString("activity_config_tip_up"));
                mEditor.putString("minA",response.getJSONObject("parameters").getString("activity_config_tip_low"));
                mEditor.putString("listA",response.getJSONObject("parameters").getString("activity_config_tip_options"));
                mEditor.putString("listRp",response.getJSONObject("parameters").getString("red_envelope_point_options"));
                mEditor.putString("listRpR",response.getJSONObject("parameters").getString("red_envelope_split_ratio_options"));
                mEditor.putString("vipT",response.getJSONObject("parameters").getString("vip_threshold"));
                mEditor.commit();
                listA = mySharedPreferences.getString("listRp", "");
                listB = mySharedPreferences.getString("listRpR", "");
                String[] split = listA.split(",");
                List<String> asList = Arrays.asList(split);
                String[] split1 = listB.split(",");
                List<String> asList1 = Arrays.asList(split1);
                // A first ratio option of 0 starts the form without a ratio. Otherwise et_baif_num
                // is set to that option, which triggers topTextWatcher2 to clamp it and update the
                // preview.
                if (Double.parseDouble(asList1.get(0)) == 0) {
                    et_baif_num.setHint(getString(R.string.done_n));
                    et_baif_num.setText("");
                    ll_red_ges.setVisibility(View.GONE);
                    tv_gold_num.setVisibility(View.GONE);
                } else {
                    tv_gold_num.setVisibility(View.VISIBLE);
                    ll_red_ges.setVisibility(View.VISIBLE);
                    et_baif_num.setText("" + Integer.parseInt(asList1.get(0)));
                }

                if("0".equals(asList.get(0))){
                    et_grade_num.setText(getString(R.string.all_sy));
                }else {
                    et_grade_num.setText(asList.get(0));
                }
                // Each pointKind entry is mapped to a PointKindBean with Gson and appended. The
                // first entry becomes the default point type, titled in the language chosen by
                // getLanguageTags.
                JSONArray jsonArray = response.getJSONObject("parameters").getJSONArray("pointKind");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PointKindBean pointKindBean = new Gson().fromJson(jsonObject.toString(), PointKindBean.class);
                    listPoint.add(pointKindBean);
                }
                selectPointType = listPoint.get(0).getPointKind();
                if("zh_CN".equals(getLanguageTags(getCurrentLanguage()))){
                    tv_select_type.setText(listPoint.get(0).getPointKindTitleCn());
                }else if("zh_TW".equals(getLanguageTags(getCurrentLanguage()))){
                    tv_select_type.setText(listPoint.get(0).getPointKindTitleHk());
                }else {
                    tv_select_type.setText(listPoint.get(0).getPointKindTitleEn());
                }

            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }

        }else if(GET_QUN_TAG.equals(tag)){
            // listQun is cleared and refilled only on retCode "00000"; any other reply keeps the
            // previous list.
            if (response.optString("retCode").equals("00000")) {
                listQun.clear();
                try {
                    JSONArray jsonArray =  response.getJSONArray("list");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        QunBean qunBean = new Gson().fromJson(jsonObject.toString(), QunBean.class);
                        listQun.add(qunBean);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns now plus two hours. At 23:00 it already reads as the next day, so the year lists,
     * the default month and the day cap shift after 22:00.
     */
    private Calendar getNowCalendar() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.HOUR_OF_DAY, 2);
        return mCalendar;
    }

    /**
     * Parses "yyyy-MM-dd" to epoch milliseconds; on a parse failure it returns the time the call
     * was made.
     */
    public static long getStringToDate(String time) {
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        try {
            date = mSimpleDateFormat.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
    /**
     * Parses "yyyy-MM-dd" to a Date; on a parse failure, including an empty string, it returns the
     * current time.
     */
    public static Date getStringToDate1(String time) {
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        try {
            date = mSimpleDateFormat.parse(time);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Expiry value shared by the tv_time label and the request, starting at "24" to match the
     * default type 0, which sends it as expiredHour.
     */
    String endDate = "24";
        /**
         * Adds a month offset through Calendar, which clamps to the target month's last day, so
         * Jan 31 plus 1 gives Feb 28 or 29. An offset of 0 returns the same instant.
         */
        public static Date getIntervalMonth(Date date, int calcMonthNum) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        if (calcMonthNum == 0) {
            return calendar.getTime();
        }
        calendar.add(Calendar.MONTH, calcMonthNum);
        return calendar.getTime();
    }
}

/*
 * Lets the user pick or type a tip amount and sends it to one of two server endpoints. onCreate
 * fills a grid with the preset amounts from list, preselecting the first, plus an optional custom
 * field bounded by low and up; num holds the chosen preset and is blanked whenever the custom
 * field is focused or edited. The exit button validates, asks for confirmation, then calls httpGet
 * when id1 is set and httpGet1 otherwise. Both requests carry TIP_INIT_TAG so replies reach
 * httpRequestSuccess or httpRequestFail, and a CloseAwardBean event closes the dialog between
 * onCreate and onStop.
 */
package com.zenmemex.hdm.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MyCouponActivity;
import com.zenmemex.hdm.adapter.RemardAdapter;
import com.zenmemex.hdm.bean.AwardNumBean;
import com.zenmemex.hdm.bean.CloseAwardBean;
import com.zenmemex.hdm.bean.ReBenBean;
import com.zenmemex.hdm.bean.RemardBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.AwardToastCommon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RewardDialog extends Dialog implements HttpRequestListener {
    private String name;
    private String img;
    private String id;
    private String up;
    private String low;
    /**
     * Selected preset amount; an empty value means the custom text field supplies the amount
     * instead.
     */
    private String num;
    private List<String> list = new ArrayList<>();
    /**
     * Caller-supplied position echoed in AwardNumBean events; the default -1 suppresses those
     * events.
     */
    private int i = -1;
    public RewardDialog.ExitListener exitListener;
    private Button exitButton;
    private ImageView iv;
    private TextView tv_name;
    private GridView gv_remard;
    private TextView et_other;
    private ImageView iv_close;
    private LinearLayout ll;
    private TextView tv_fanwei;
    /**
     * iif shows the custom-amount row and its range hint; isEx turns the main layout by 90
     * degrees.
     */
    private boolean iif;
    private boolean isEx;
    /**
     * When non-empty, payment goes through httpGet with clipId and slotId instead of httpGet1.
     */
    private String id1;
    private LinearLayout ll_main;
    private SharedPreferences mySharedPreferences;
    private String sessionToken;
    private SharedPreferences.Editor myEditor;
    /**
     * Attached to both tip requests so the shared listener callbacks can recognise their replies.
     */
    private static final String TIP_INIT_TAG = "tip_tag";

    /**
     * Only this constructor sets id1, so it is the one that routes payment to WebSite.tip.
     */
    public RewardDialog(Context context, List<String> list, String id, String id1, String name, String img, String up, String low, boolean iif, boolean isEx) {
        super(context, R.style.MyDialog1);
        this.context = context;
        this.list = list;
        this.id = id;
        this.id1 = id1;
        this.name = name;
        this.img = img;
        this.up = up;
        this.low = low;
        this.iif = iif;
        this.isEx = isEx;
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public RewardDialog(Context context, List<String> list, String id, String name, String img, String up, String low, boolean iif, boolean isEx) {
        super(context, R.style.MyDialog1);
        this.context = context;
        this.list = list;
        this.id = id;
        this.name = name;
        this.img = img;
        this.up = up;
        this.low = low;
        this.iif = iif;
        this.isEx = isEx;
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Adds the position i, which enables the AwardNumBean events on confirm and on failure.
     */
    public RewardDialog(Context context, List<String> list, String id, String name, String img, String up, String low, boolean iif, boolean isEx, int i) {
        super(context, R.style.MyDialog1);
        this.context = context;
        this.list = list;
        this.id = id;
        this.name = name;
        this.img = img;
        this.up = up;
        this.low = low;
        this.iif = iif;
        this.isEx = isEx;
        this.i = i;
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private Context context;

    @Override
    public void httpRequestSuccess(JSONObject result, Map<Object, Object> params, String tag) {
        // The dialog closes on any reply with this tag; the success toast and the RemardBean and
        // ReBenBean events follow only when retCode is 00000.
        if (TIP_INIT_TAG.equals(tag)) {
            dismiss();
            if ("00000".equals(result.optString("retCode"))) {
                AwardToastCommon.showToast(context, context.getString(R.string.reward_success));
                EventBus.getDefault().post(new RemardBean());
                EventBus.getDefault().post(new ReBenBean());
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // A failed request leaves the dialog open, takes back the AwardNumBean amount posted on
        // confirm and shows reward_failed. A null error means offline, already told by a toast.
        if (TIP_INIT_TAG.equals(tag)) {
            if (TextUtils.isEmpty(id1) && i != -1) {
                AwardNumBean awardNumBean = new AwardNumBean();
                awardNumBean.setI(i);
                // A preset of 5 posts -5; with a custom amount num is empty, so a trimmed text of
                // 2.5 posts -2.5.
                awardNumBean.setNum("-" + (TextUtils.isEmpty(num) ? et_other.getText().toString().trim() : num));
                EventBus.getDefault().post(awardNumBean);
            }
            if (error != null) {
                Toast.makeText(context, context.getString(R.string.reward_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remard_dialog);
        // Pairs with the unregister in onStop; the CloseAwardBean subscriber only fires in
        // between.
        EventBus.getDefault().register(this);
        setCanceledOnTouchOutside(false);
        gv_remard = findViewById(R.id.gv_remard);
        et_other = findViewById(R.id.et_other);
        ll_main = findViewById(R.id.ll_main);
        tv_fanwei = findViewById(R.id.tv_fanwei);
        if (isEx) {
            ll_main.setRotation(90);
            ll_main.setPadding(50, 30, 50, 30);
        } else {
            ll_main.setRotation(0);
        }
        et_other.addTextChangedListener(topTextWatcher);
        ll = findViewById(R.id.ll);
        if (iif) {
            ll.setVisibility(View.VISIBLE);
            tv_fanwei.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
            tv_fanwei.setVisibility(View.GONE);
        }
        exitButton = findViewById(R.id.exitButton);
        iv = findViewById(R.id.iv);
        tv_name = findViewById(R.id.tv_name);
        iv_close = findViewById(R.id.iv_close);
        final RemardAdapter remardAdapter = new RemardAdapter(list, context);
        // With presets present the first becomes num, so the exit button works without any tap; an
        // empty list leaves num unset and forces a custom amount.
        if (list.size() > 0) {
            remardAdapter.clearSelection(0);
            num = list.get(0);
        }
        gv_remard.setAdapter(remardAdapter);
        gv_remard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_other.getWindowToken(), 0); //强制隐藏键盘

                et_other.clearFocus();
                et_other.setText("");
                // Clearing the text above fires the second watcher, which blanks num and the
                // selection; the new selection and num are set after it, or they would be wiped.
                remardAdapter.clearSelection(position1);
                remardAdapter.notifyDataSetChanged();
                num = list.get(position1);
            }
        });
        et_other.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the custom field drops the preset so num cannot override the typed
                // amount.
                if (hasFocus) {
                    num = "";
                    remardAdapter.clearSelection(-1);
                    remardAdapter.notifyDataSetChanged();
                }
            }
        });

        et_other.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs on every edit, including the setText from a grid click, so the preset is
                // dropped as soon as the text changes.
                num = "";
                remardAdapter.clearSelection(-1);
                remardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty num means a custom amount, which must be non-empty and within low and
                // up inclusive; with low 1 and up 100 a typed 150 fails the upper check and shows
                // the be_between range.
                if (TextUtils.isEmpty(num)) {
                    if (TextUtils.isEmpty(et_other.getText().toString().trim())) {
                        Toast.makeText(context, context.getString(R.string.reward_amount), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        if (Double.valueOf(low) > Double.valueOf(et_other.getText().toString().trim()) || Double.valueOf(up) < Double.valueOf(et_other.getText().toString().trim())) {
                            Toast.makeText(context, String.format(context.getString(R.string.be_between), ConversionHelper.trimZero(fmtMicrometer(low)) + "-" + ConversionHelper.trimZero(fmtMicrometer(up))), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Sets the shared static payment type on MyCouponActivity before confirmation, so
                // it changes even if the user then cancels.
                MyCouponActivity.paymentType = 2;
                if (!TextUtils.isEmpty(num)) {
                    // The confirm action sits on the negative button and the cancel action on the
                    // positive one; confirm posts AwardNumBean first when i is set, then sends the
                    // request.
                    AlertDialog.Builder dialog1 = new AlertDialog.Builder(context).setMessage(String.format(context.getString(R.string.award_num), num))
                            .setNegativeButton(context.getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (TextUtils.isEmpty(id1)) {
                                        if (i != -1) {
                                            AwardNumBean awardNumBean = new AwardNumBean();
                                            awardNumBean.setI(i);
                                            awardNumBean.setNum(num);
                                            EventBus.getDefault().post(awardNumBean);
                                        }
                                        httpGet1(id, num);
                                    } else {
                                        httpGet(id, id1, num);
                                    }
                                }
                            }).setPositiveButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog1.create();//创建对话框
                    dialog1.setCancelable(false);//设置是否可以通过点击Back键取消
                    dialog1.show();//显示对话框
                } else {
                    // Same flow as the preset branch, but every amount is re-read from the trimmed
                    // custom text at tap time.
                    AlertDialog.Builder dialog2 = new AlertDialog.Builder(context).setMessage(String.format(context.getString(R.string.award_num), et_other.getText().toString().trim()))
                            .setNegativeButton(context.getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (TextUtils.isEmpty(id1)) {
                                        if (i != -1) {
                                            AwardNumBean awardNumBean = new AwardNumBean();
                                            awardNumBean.setI(i);
                                            awardNumBean.setNum(et_other.getText().toString().trim());
                                            EventBus.getDefault().post(awardNumBean);
                                        }
                                        httpGet1(id, et_other.getText().toString().trim());
                                    } else {
                                        httpGet(id, id1, et_other.getText().toString().trim());
                                    }
                                }
                            }).setPositiveButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog2.create();//创建对话框
                    dialog2.setCancelable(false);//设置是否可以通过点击Back键取消
                    dialog2.show();//显示对话框
                }


            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before closing; unlike the confirm path, nothing is posted.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(et_other.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                dismiss();
            }
        });
        tv_name.setText(name);
        RequestOptions options = new RequestOptions()
                .circleCrop()//圆形
                .placeholder(R.drawable.icon_user_setting_default_big)//加载的默认占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL);//启用图片缓存功能
        Glide.with(context)
                .load(img)
                .apply(options)
                .into(iv);
        // The hint shows low and up trimmed by ConversionHelper, without the thousands grouping
        // the out-of-range toast applies through fmtMicrometer.
        tv_fanwei.setText(String.format(context.getString(R.string.other_num), ConversionHelper.trimZero(low), ConversionHelper.trimZero(up)));
    }

    /**
     * context is cast to Activity, so the dialog must be created with an Activity; the session
     * token comes from the user preferences and this object receives the reply under TIP_INIT_TAG.
     */
    private void httpGet1(String activityVideoId, String num) {
        Map<Object, Object> params = new HashMap<>();
        params.put("activityVideoId", activityVideoId);
        // num must parse as a double; it is normalised through ConversionHelper before being sent
        // as amount.
        params.put("amount", ConversionHelper.trimZero(ConversionHelper.getFourDot(Double.valueOf(num))));
        WebHelper.post(null, (Activity) context, this, params, WebSite.activityTip(mySharedPreferences.getString("sessionToken", "")), TIP_INIT_TAG);
    }

    /**
     * Like httpGet1, but identifies the target by clipId and slotId and posts to WebSite.tip.
     */
    private void httpGet(String id, String id1, String num) {
        Map<Object, Object> params = new HashMap<>();
        params.put("clipId", id);
        params.put("slotId", id1);
        params.put("amount", ConversionHelper.trimZero(ConversionHelper.getFourDot(Double.valueOf(num))));
        WebHelper.post(null, (Activity) context, this, params, WebSite.tip(mySharedPreferences.getString("sessionToken", "")), TIP_INIT_TAG);

    }

    public RewardDialog(Context context, int theme) {
        super(context, theme);
    }

    protected RewardDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    // Limits the custom amount to the number of decimals allowed by the lower bound
    private final TextWatcher topTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // When the normalised lower bound has decimals, a lone dot typed as the whole text is
            // cleared.
            if (num(ConversionHelper.trimZero(ConversionHelper.getFourDot(Double.valueOf(low)))) != 0) {
                if (".".equals(et_other.getText().toString())) {
                    et_other.setText("");
                }
            }
            // 删除选择的字符
            int selectionStart = et_other.getSelectionStart();
            Editable editable2 = (Editable) et_other.getText();
            // length counts the dot plus the digits after it, and the character before the cursor
            // is removed once that exceeds num(low) minus 1. With low 0.01, num gives 4 and the
            // limit is 3, so 1.23 stays and typing 1.234 deletes the 4; an integer low gives 0 and
            // a limit of -1, so any dot is deleted.
            if (editable2.toString().contains(".")) {
                int index = s.toString().indexOf(".");
                int length = editable2.toString().length() - index;
                if (length > num(ConversionHelper.trimZero(ConversionHelper.getFourDot(Double.valueOf(low)))) - 1) {
                    editable2.delete(selectionStart - 1, selectionStart);
                }
            }
        }
    };

    /**
     * Returns 0 for an all-digit string; otherwise the length minus one less than the dot index,
     * which is the fraction digits plus 2 when a dot is present, so 0.01 gives 4 minus 0, that is
     * 4.
     */
    public static int num(String string){
        if (!isNumber1(string)){
            int length1 = string.indexOf(".") - 1;
            int length2 = string.length();
            return length2 - length1;
        }
        return 0;
    }

    public static boolean isNumber1(String string){
        // Matches one or more digits only, so a sign or a dot makes it false.
        String regex ="^\\d+$$";
        return string.matches(regex);
    }

    /**
     * Delivered on the main thread; any CloseAwardBean posted while registered closes this dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CloseAwardBean msg){
        dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks a grouped pattern by how many digits follow the first dot: none gives an integer, one
     * or two give two decimals, three gives three, four gives four and more gives five, so 1234.5
     * becomes 1,234.50 with English locale symbols. Text without a dot or starting with one uses
     * the integer pattern, and text that does not parse formats as 0.
     */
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
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }

        return df.format(number);
    }

    public interface ExitListener {
        public void onExit();
    }

}

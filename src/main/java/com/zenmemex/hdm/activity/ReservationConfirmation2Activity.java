/*
 * Shows the clips of one broadcast slot in a grid, lets the user pick some of them within a
 * ticket-based cap, then locks, unlocks or buys the picked clips through the server. Startup
 * registers with EventBus and reads intent extras in initView, then setDate asks for the clip
 * states. Every request goes through WebHelper.post with this activity as listener, and
 * httpRequestSuccess routes each reply by its request tag. The selection lives in two shared
 * lists, list for all clips and list1 for the picked ones, plus the counter selectNum. A
 * successful lock opens the confirmation panel and freezes the grid until an unlock, a purchase or
 * a ReservationFailBean event reopens it, and reloads are queued through handler.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.ReservationConfirmationSelectAdapter;
import com.zenmemex.hdm.adapter.ReservationConfirmationSelectedAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.ReservationConfirmationBean;
import com.zenmemex.hdm.bean.ReservationConfirmationSelected;
import com.zenmemex.hdm.bean.ReservationFailBean;
import com.zenmemex.hdm.bean.ReservationLoseBean;
import com.zenmemex.hdm.bean.TvChangeBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own requests; each tag constant below pairs a request with its branch in
 * httpRequestSuccess.
 */
public class ReservationConfirmation2Activity extends BaseActivity implements HttpRequestListener{

    private TextView title;
    private TextView tv_reservation_time_section;

    /**
     * All clips of the slot in server order; a clip's grid position is its index here, and picks
     * refer to clips by that index.
     */
    private List<ReservationConfirmationBean> list = new ArrayList<>();

    private ReservationConfirmationSelectAdapter adapter;
    /**
     * Renders list1 in gv_time_section, the grid of picked clips.
     */
    private ReservationConfirmationSelectedAdapter adapter1;
    /**
     * Count of picked clips; it rises and falls with list1 in the grid handler and is reset to 0
     * on each reload.
     */
    private int selectNum = 0;
    private LinearLayout ll_dialog_vis;
    private Button bt_to_true;
    private Button bt_to_true1;
    private ImageView iv_cloose;
    private TextView tv_true_num_card;
    private TextView tv_true_num;
    private TextView tv_true_time;
    private TextView tv_true_date;
    private TextView tv;
    /**
     * Picked clips, each keyed by its grid position in id and kept sorted by it; the lock, unlock
     * and buy requests all send their ids.
     */
    private List<ReservationConfirmationSelected> list1 = new ArrayList<>();
    private GridView gv_time_section_select;
    private GridView gv_time_section;
    /**
     * Overwritten by each of httpLock, httpOepLock and httpBuyTime; the lock reply reads its
     * length for the counts shown in the panel.
     */
    private int[] clipIds;//锁定的id
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private ImageView leftImage;
    private static final String PAYMENT_INFO_TAG = "payment_into_tag";
    /**
     * Public static, set to "1" when the payment-info reply opens the cash register screen.
     */
    public static String type;
    private static final String BUY_TIME_TAG = "buy_time_by_slot_tag";
    private static final String lIST_OPEN_LOCK_STATE_TAG = "list_open_lock_state_by_slot_tag";
    private static final String lIST_LOCK_STATE_TAG = "list_lock_state_by_slot_tag";
    private static final String lIST_CLIP_STATE_TAG = "list_clip_state_by_slot_tag";
    /**
     * Sum of the member's tickets from the last clip-state reply; it caps how many clips can be
     * picked.
     */
    private int ticketNum;
    private int clipInterval;
    private String playStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_reservation_confirmation2, View.GONE, ""));
        // initView must run first: setListener uses the views it finds, and the first request
        // reads the preferences it opens.
        initView();
        setListener();
        setDate();
    }

    /**
     * Asks the server to release the picked clips, sending the slot id from the intent and ids
     * built as grid position plus one, so positions 0 and 3 go out as 1 and 4.
     */
    private void httpOepLock() {
        Map<Object, Object> httpMap = new HashMap<>();
        httpMap.put("slotId", getIntent().getStringExtra("slotId"));
        clipIds = new int[list1.size()];
        for (int i = 0; i < list1.size(); i++) {
            clipIds[i] = list1.get(i).getId() + 1;
        }
        httpMap.put("clipIds", clipIds);
        WebHelper.post(null, this, this, httpMap, WebSite.unlockClip(mySharedPreferences.getString("sessionToken", "")), lIST_OPEN_LOCK_STATE_TAG);
    }

    private void setListener() {
        // The pay button inside the confirmation panel buys the clips that were locked.
        bt_to_true1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpBuyTime();
            }
        });
        // Closing the panel sends an unlock request; the panel only hides once the unlock reply
        // succeeds.
        iv_cloose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpOepLock();
            }
        });
        bt_to_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking with nothing picked is refused locally with a toast, so no empty id
                // array is sent.
                if (list1.size() > 0) {
                    httpLock();
                } else {
                    Toast.makeText(ReservationConfirmation2Activity.this, getString(R.string.select_time), Toast.LENGTH_SHORT).show();
                }

            }
        });
        gv_time_section_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 售卖状态   true 已出售  false  待播放
                if (!list.get(position).isState()) {
                    // 选择的状态  true 已选择  false  未选择
                    if (list.get(position).isSelect()) {
                        // Deselect: the guard keeps selectNum from going negative, and every list1
                        // entry whose id equals this position is dropped.
                        list.get(position).setSelect(false);
                        if (selectNum > 0) {
                            selectNum--;
                            Iterator<ReservationConfirmationSelected> iterator1 = list1.iterator();
                            while (iterator1.hasNext()) {
                                if (iterator1.next().getId() == position) {
                                    iterator1.remove();
                                }
                            }
                        }

                    } else {
                        // With more than 6 tickets at most 6 clips can be picked and a toast marks
                        // the limit; with 6 or fewer the cap is ticketNum and hitting it opens
                        // showTwo to buy more. With ticketNum 3 a fourth pick opens the dialog,
                        // and with ticketNum 0 the first pick does.
                        if (ticketNum > 6) {
                            if (selectNum < 6) {
                                list.get(position).setSelect(true);
                                selectNum++;
                                ReservationConfirmationSelected reservationConfirmationSelected = new ReservationConfirmationSelected();
                                reservationConfirmationSelected.setId(position);
                                // The label is the clip's start and end, each as HH:mm:ss.
                                reservationConfirmationSelected.setTime(stampToDate1(list.get(position).getClipStartTime()) + "-" + stampToDate1(list.get(position).getClipEndTime()));
                                list1.add(reservationConfirmationSelected);
                            } else {
                                Toast.makeText(ReservationConfirmation2Activity.this, String.format(getString(R.string.can_choose), "6"), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if (selectNum < ticketNum) {
                                list.get(position).setSelect(true);
                                selectNum++;
                                ReservationConfirmationSelected reservationConfirmationSelected = new ReservationConfirmationSelected();
                                reservationConfirmationSelected.setId(position);
                                reservationConfirmationSelected.setTime(stampToDate1(list.get(position).getClipStartTime()) + "-" + stampToDate1(list.get(position).getClipEndTime()));
                                list1.add(reservationConfirmationSelected);
                            } else {
                                showTwo();
                            }
                        }
                    }
                    // The caption above the picked grid shows only while something is picked.
                    if (list1.size() > 0) {
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                    // Sorting by grid position keeps the picked grid and every clipIds array in
                    // slot order, whatever order the taps came in.
                    Collections.sort(list1, new Comparator<ReservationConfirmationSelected>() {
                        @Override
                        public int compare(ReservationConfirmationSelected o1, ReservationConfirmationSelected o2) {
                            return o1.getId() - o2.getId();
                        }
                    });
                    adapter1.notifyDataSetChanged();
                    // Both adapters are refreshed because a tap changes both the clip's state in
                    // list and the contents of list1.
                    adapter.setPosition(position);
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Parses time as epoch milliseconds and formats it as HH:mm:ss in the device's default time
     * zone; a non-numeric string makes the Long constructor throw NumberFormatException.
     */
    public String stampToDate1(String time) {
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        String date = "";
        Long lt = new Long(time);
        Date date1 = new Date(lt);
        date = simpleDateFormat.format(date1);
        return date;
    }

    /**
     * Buys the picked clips with the same slot id and position-plus-one ids as the lock.
     */
    private void httpBuyTime() {
        Map<Object, Object> httpMap = new HashMap<>();
        httpMap.put("slotId", getIntent().getStringExtra("slotId"));
        clipIds = new int[list1.size()];
        for (int i = 0; i < list1.size(); i++) {
            clipIds[i] = list1.get(i).getId() + 1;
        }
        httpMap.put("clipIds", clipIds);
        WebHelper.post(null, this, this, httpMap, WebSite.buyClip(mySharedPreferences.getString("sessionToken", "")), BUY_TIME_TAG);
    }

    /**
     * Locks the picked clips on the server; only a 00000 reply opens the confirmation panel.
     */
    private void httpLock() {
        Map<Object, Object> httpMap = new HashMap<>();
        httpMap.put("slotId", getIntent().getStringExtra("slotId"));
        clipIds = new int[list1.size()];
        for (int i = 0; i < list1.size(); i++) {
            clipIds[i] = list1.get(i).getId() + 1;
        }
        httpMap.put("clipIds", clipIds);
        WebHelper.post(null, this, this, httpMap, WebSite.lockClip(mySharedPreferences.getString("sessionToken", "")), lIST_LOCK_STATE_TAG);

    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so both subscriber methods receive events
        // for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        // Every request URL carries the session token read from these "user" preferences.
        mySharedPreferences = getSharedPreferences("user",
                MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.select_airtime));
        // The back image is disabled while the confirmation panel is open.
        leftImage = (ImageView) findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        tv_reservation_time_section = (TextView) findViewById(R.id.tv_reservation_time_section);
        tv = findViewById(R.id.tv);
        gv_time_section_select = findViewById(R.id.gv_time_section_select);
        gv_time_section = findViewById(R.id.gv_time_section);
        bt_to_true = findViewById(R.id.bt_to_true);
        ll_dialog_vis = findViewById(R.id.ll_dialog_vis);
        iv_cloose = findViewById(R.id.iv_cloose);
        tv_true_num_card = findViewById(R.id.tv_true_num_card);
        tv_true_num = findViewById(R.id.tv_true_num);
        tv_true_time = findViewById(R.id.tv_true_time);
        tv_true_date = findViewById(R.id.tv_true_date);
        bt_to_true1 = findViewById(R.id.bt_to_true1);
        playStartTime = getIntent().getStringExtra("playStartTime");
        // The clipInterval extra must hold a decimal integer, or parseInt throws during onCreate.
        clipInterval =  Integer.parseInt(getIntent().getStringExtra("clipInterval"));
        tv_reservation_time_section.setText(getIntent().getStringExtra("date") + " " + getIntent().getStringExtra("time") + String.format(getString(R.string.per_segment), " " + clipInterval));
        // The picked grid gets its adapter here, before any reply, while the clip grid gets its
        // adapter in the first clip-state reply.
        adapter1 = new ReservationConfirmationSelectedAdapter(list1, this);
        gv_time_section.setAdapter(adapter1);
    }

    /**
     * 将时间戳转换为时间--mm:ss
     */
    public static String stampToDate(String time) {
        SimpleDateFormat simpleDateFormat;
        // Only minutes and seconds survive; in a zone offset by whole hours, "90000" gives 01:30.
        simpleDateFormat = new SimpleDateFormat("mm:ss");
        String date = "";
        Long lt = new Long(time);
        Date date1 = new Date(lt);
        date = simpleDateFormat.format(date1);
        return date;
    }

    private void setDate() {
        getListClipStateBySlot();
    }

    /**
     * Fetches clip states and ticket counts for the slot; handler also runs this as the reload
     * path.
     */
    private void getListClipStateBySlot() {
        Map<Object, Object> httpMap = new HashMap<>();
        httpMap.put("slotId", getIntent().getStringExtra("slotId"));
        WebHelper.post(null, this, this, httpMap, WebSite.listClipStateBySlot(mySharedPreferences.getString("sessionToken", "")), lIST_CLIP_STATE_TAG);
    }

    @Override
    public void httpRequestSuccess(JSONObject json, Map<Object, Object> httpMap, String requestTag) {
        if (lIST_CLIP_STATE_TAG.equals(requestTag)) {
            if (json.optString("retCode").equals("00000")) {
                // A reload discards the whole selection, so picks made before it do not survive.
                list1.clear();
                list.clear();
                selectNum = 0;
                if (adapter1 != null) {
                    tv.setVisibility(View.GONE);
                    adapter1.notifyDataSetChanged();
                }
                try {
                    // ticketNum is read before the clips: the reply lists the member's tickets by
                    // kind, and the cap is their sum. If it or clipStates is missing, the
                    // JSONException is swallowed and the grid stays empty.
                    JSONArray tickets = json.getJSONArray("ticketNum");
                    ticketNum = 0;
                    for (int i = 0; i < tickets.length(); i++) {
                        // Entries with num 2 and 3 give ticketNum 5.
                        ticketNum += tickets.getJSONObject(i).getInt("num");
                    }
                    JSONArray data = json.getJSONArray("clipStates");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataObject = data.getJSONObject(i);
                        ReservationConfirmationBean bean = new Gson().fromJson(dataObject.toString(), ReservationConfirmationBean.class);
                        // Every clip starts unselected, whatever the JSON holds.
                        bean.setSelect(false);
                        list.add(bean);
                    }
                    if (adapter == null) {
                        adapter = new ReservationConfirmationSelectAdapter(list, this, null, 0);
                        gv_time_section_select.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {

                }
            } else if ("07001".equals(json.optString("retCode"))) {
                // 07001 ends the screen: a toast, then a ReservationLoseBean for other
                // subscribers, then finish; the other replies handle 07001 the same way.
                Toast.makeText(ReservationConfirmation2Activity.this, getString(R.string.accept_reservation), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ReservationLoseBean());
                finish();
            }

        } else if (lIST_LOCK_STATE_TAG.equals(requestTag)) {
            if (json.optString("retCode").equals("00000")) {
                // The lock button and the grid are disabled too, so the selection cannot change
                // while clips are locked.
                ll_dialog_vis.setVisibility(View.VISIBLE);
                leftImage.setEnabled(false);
                bt_to_true.setEnabled(false);
                gv_time_section_select.setEnabled(false);
                tv_true_date.setText(getIntent().getStringExtra("date"));
                tv_true_time.setText(getIntent().getStringExtra("time"));

                // Both counts come from clipIds as built by httpLock.
                tv_true_num.setText("" + clipIds.length);
                tv_true_num_card.setText("" + clipIds.length);
            } else if (json.optString("retCode").equals("07003")) {
                // 07003 offers to buy tickets through showTwo.
                showTwo();
            } else if ("07001".equals(json.optString("retCode"))) {
                Toast.makeText(ReservationConfirmation2Activity.this, getString(R.string.accept_reservation), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ReservationLoseBean());
                finish();
            } else if ("07004".equals(json.optString("retCode"))) {
                Toast.makeText(ReservationConfirmation2Activity.this, getString(R.string.other_airtime), Toast.LENGTH_SHORT).show();
                // 07004 reloads through handler so the grid shows the server's current clip
                // states.
                handler.sendEmptyMessage(0);
            }
        } else if (lIST_OPEN_LOCK_STATE_TAG.equals(requestTag)) {
            if (json.optString("retCode").equals("00000")) {
                // Unlock success hides the panel and re-enables what the lock reply disabled.
                ll_dialog_vis.setVisibility(View.GONE);
                bt_to_true.setEnabled(true);
                leftImage.setEnabled(true);
                gv_time_section_select.setEnabled(true);
            } else if ("07001".equals(json.optString("retCode"))) {
                Toast.makeText(ReservationConfirmation2Activity.this, getString(R.string.accept_reservation), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ReservationLoseBean());
                finish();
            }
        } else if (BUY_TIME_TAG.equals(requestTag)) {
            if (json.optString("retCode").equals("00000")) {
                Toast.makeText(ReservationConfirmation2Activity.this, getString(R.string.payment_success_reserved), Toast.LENGTH_SHORT).show();
                ll_dialog_vis.setVisibility(View.GONE);
                leftImage.setEnabled(true);
                bt_to_true.setEnabled(true);
                gv_time_section_select.setEnabled(true);
                // Buy success restores the controls and opens UploadVideoListActivity with status
                // "1"; this activity stays open and its selection is not cleared here.
                startActivity(new Intent(this, UploadVideoListActivity.class).putExtra("status", "1"));
            } else if (json.optString("retCode").equals("07003")) {
                showTwo();
            } else if ("07001".equals(json.optString("retCode"))) {
                Toast.makeText(ReservationConfirmation2Activity.this, getString(R.string.accept_reservation), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ReservationLoseBean());
                finish();
            }
        } else if (PAYMENT_INFO_TAG.equals(requestTag)) {
            try {
                // An empty prices array only shows a toast; otherwise the register screen opens
                // with paymentType 1, after the static MyCouponActivity.paymentType and this
                // class's type are set to match.
                JSONArray data1 = json.getJSONArray("prices");
                if (data1.length() == 0) {
                    Toast.makeText(ReservationConfirmation2Activity.this, getString(R.string.no_coupons), Toast.LENGTH_SHORT).show();
                } else {
                    Intent buyDialog = new Intent(ReservationConfirmation2Activity.this, MemberCashRegisterActivity.class);
                    buyDialog.putExtra("paymentType", 1);
                    MyCouponActivity.paymentType = 1;
                    type="1";
                    buyDialog.putExtra("type","1");
                    startActivity(buyDialog);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String requestTag) {

    }

    /**
     * Non-cancelable dialog; "buy now" fetches payment info, whose reply decides the next screen,
     * and cancel only closes it.
     */
    public void showTwo(){
        new AlertDialog.Builder(this).setCancelable(false).
                setTitle(getString(R.string.exit_dialog_title_string)).setMessage(R.string.coupon_not_enough).
                setPositiveButton(getString(R.string.buy_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        httpPaymentInfo();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Requests the prices for paymentType 1; the reply is handled under PAYMENT_INFO_TAG.
     */
    private void httpPaymentInfo() {
        Map<Object, Object> httpMap = new HashMap<>();
        httpMap.put("paymentType", 1);
        WebHelper.post(null, this, this, httpMap, WebSite.paymentInfo(mySharedPreferences.getString("sessionToken", "")), PAYMENT_INFO_TAG);
    }

    /**
     * Message 0 means reload; sending it queues the reload on the main looper, so it runs after
     * the current callback returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                getListClipStateBySlot();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(TvChangeBean event) {
        // Another screen's TvChangeBean triggers a reload of the clip states.
        handler.sendEmptyMessage(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReservationFailBean event) {
        // Both branches close the panel, re-enable the controls and reload; status "1" also shows
        // a toast first.
        if (!TextUtils.isEmpty(event.getStatus()) && "1".equals(event.getStatus())) {
            Toast.makeText(this, getString(R.string.uploading_videos_on), Toast.LENGTH_SHORT).show();
            ll_dialog_vis.setVisibility(View.GONE);
            bt_to_true.setEnabled(true);
            leftImage.setEnabled(true);
            gv_time_section_select.setEnabled(true);
            handler.sendEmptyMessage(0);
        } else {
            ll_dialog_vis.setVisibility(View.GONE);
            bt_to_true.setEnabled(true);
            leftImage.setEnabled(true);
            gv_time_section_select.setEnabled(true);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery so no subscriber method runs on a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}

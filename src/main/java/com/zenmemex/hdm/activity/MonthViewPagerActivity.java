/*
 * Lets the user pick an on-sale date on a month calendar, then a time slot on that date, then one
 * or more clips in the slot, and locks the chosen clips before opening SelectVideoActivity. Each
 * step is a WebHelper request whose reply returns to httpRequestSuccess, which branches on the
 * request's tag. The play-date reply enables calendar days and selects the first one. Handler
 * message 1 then asks for that date's slots, and the slot reply selects slot 0 and asks for its
 * clip states. A grid tap counts as a selection only after a clip check replies "00000", and the
 * confirm button sends the selected ids as a lock whose "00000" reply opens the next screen. A
 * background thread runs the confirm button's sale countdown from the slot bean in its tag, while
 * EventBus events from other screens trigger reloads or an unlock.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.missmess.calendarview.CalendarDay;
import com.missmess.calendarview.CalendarMonth;
import com.missmess.calendarview.DayDecor;
import com.missmess.calendarview.MonthView;
import com.missmess.calendarview.MonthViewPager;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.ReservationConfirmationSelectAdapter;
import com.zenmemex.hdm.adapter.TimeSelectAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.BackToForBean;
import com.zenmemex.hdm.bean.DayEvent;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.ReferLockBean;
import com.zenmemex.hdm.bean.ReservationConfirmationBean;
import com.zenmemex.hdm.bean.ReservationLoseBean;
import com.zenmemex.hdm.bean.TimeSelectBean;
import com.zenmemex.hdm.bean.UnLockBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.dialog.HappyGoldDialog;
import com.zenmemex.hdm.help.TimeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.GetDecorsTask;
import com.zenmemex.hdm.widget.GridViewForScrollView;
import com.zenmemex.hdm.widget.ListViewForScrollView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies to the WebHelper.post calls arrive in httpRequestSuccess or httpRequestFail together
 * with the tag string given to the call, and the six tag constants are what those callbacks branch
 * on.
 */
public class MonthViewPagerActivity extends BaseActivity implements HttpRequestListener {
    private MonthViewPager monthViewPager;
    private TextView textView;
    private TextView title;
    private RelativeLayout rl;
    private LinearLayout ll_no_post;
    private TextView rightText;
    private RelativeLayout ydy;
    private Button bt_time_select;
    private ListViewForScrollView lv_time_select;
    private GridViewForScrollView gv_time_section_select;
    private TimeSelectAdapter adapter;
    private ReservationConfirmationSelectAdapter adapter1;
    private ImageView iv_back_date;
    private TextView tv_date;
    /**
     * Slots of the selected date, filled by the slot-date reply and shown through
     * TimeSelectAdapter; positions match the list rows, so a row tap reads its slot from here.
     */
    private List<TimeSelectBean> list;
    /**
     * Clip states of the selected slot, filled by the clip-state reply and shown by the grid; each
     * bean's select flag is the selection that the confirm button and the lock reply read.
     */
    private List<ReservationConfirmationBean> list1 = new ArrayList<>();
    private ImageView iv_kown;
    private ImageView leftImage;
    private TextView tv_buy_time_end;
    /**
     * Count of selected clips: raised only by a check reply of "00000" for an add, lowered by a
     * local deselect, and reset to zero on every clip-state reload. A deselect tap does nothing
     * unless it is above zero.
     */
    private int selectNum = 0;
    /**
     * Grid position of the latest accepted tap. The check reply and the failure handler use it to
     * find the clip the pending check was for; the isSwet guard on taps keeps it fixed until that
     * reply arrives.
     */
    private int isPositiin = -1;
    private CardView cv;
    private boolean isSected = true;
    /**
     * Created with the activity on the main thread, so its messages and posted runnables run
     * there. Message 0 reloads the play dates; message 1 labels the chosen date and loads its
     * slots.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    httpGetCommunity();
                    break;
                // Message 1 follows the play-date reply, which has set date to the first on-sale
                // day; list3 index 0 is that day's slot type, and any type not matched here gets
                // the yearly label.
                case 1:
                    if ("monthly".equals(list3.get(0))) {
                        tv_date.setText(date + " " + getString(R.string.slot_month2));
                    } else if ("usually".equals(list3.get(0))) {
                        tv_date.setText(date + " " + getString(R.string.slot_week12));
                    } else if ("semiannual".equals(list3.get(0))) {
                        tv_date.setText(date + " " + getString(R.string.slot_half_year2));
                    } else if ("goldeck_plan".equals(list3.get(0))) {
                        tv_date.setText(date + " " + getString(R.string.goldeck_reciprocity2));
                    } else {
                        tv_date.setText(date + " " + getString(R.string.slot_year2));
                    }

                    // The slot reply to this request picks slot 0 and chains the clip-state
                    // request, completing the load of the first date.
                    httpGetTimeSelectData(date);
                    break;
            }

        }
    };
    /**
     * The "user" preferences supply the sessionToken passed into the WebSite call of every request
     * this screen sends.
     */
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor mEditor;
    private HappyGoldDialog dialog;
    /**
     * One builder shared by all showSelectDaliag calls; each call resets its message and buttons
     * and shows a new dialog from it.
     */
    AlertDialog.Builder builder1;
    /**
     * The "first" preferences hold isSelectDate, which once true keeps the guide overlay ydy
     * hidden on later visits.
     */
    private SharedPreferences mySharedPreferencesFirst;
    private SharedPreferences.Editor myEditorFirst;
    /**
     * Set while a clip check is in flight. Grid taps are ignored until its response or any
     * failure clears it.
     */
    public static boolean isSwet;

    /**
     * Each request is sent with one of these tags and its reply is handled by the branch testing
     * the same constant, so a new request kind needs its own tag and branch.
     */
    private static final String lIST_SLOT_DATE_TAG = "list_slot_date_insale_tag";
    private static final String lIST_PLAY_DATE_TAG = "list_play_date_insale_tag";
    private static final String lIST_CLIP_STATE_TAG = "list_clip_state_by_slot_tag";
    private static final String LOCK_CLIP_STATE_TAG = "lock_clip_state_by_slot_tag";
    private static final String CHECK_CLIP_STATE_TAG = "check_clip_state_by_slot_tag";
    private static final String UNLOCK_CLIP_STATE_TAG = "unlock_clip_state_by_slot_tag";
    private String slotId;
    /**
     * Wall-clock time at which the slot list last arrived. The countdown treats a bean's
     * distanceBuyStartTime as milliseconds counted from this moment, and the grid adapter gets the
     * same base.
     */
    private long getDateTime;
    private int ticketNum;
    /**
     * Clip ids of the latest confirm press. The lock request sends them, and an UnLockBean event
     * later sends the same list, so an unlock releases the clips of the last lock attempt.
     */
    private List<String> listArr = new ArrayList<>();
    /**
     * Index in list of the selected slot, read by the clip-state reply for the remaining count and
     * buy end time; set back to 0 with each new slot list.
     */
    private int position1 = 0;
    private String slotType;
    private String playStartTime;
    private String playEndTime;
    private String clipInterval;
    /**
     * Slot types from the play-date reply, appended together with listD, so a date's type sits at
     * the same index as the date in listD.
     */
    private ArrayList<String> list3 = new ArrayList<>();
    /**
     * Ids of lucky clips selected or being checked; a check sends the whole list. While it holds
     * any id, taps on non-lucky clips are refused.
     */
    private ArrayList<String> listHappy = new ArrayList<>();
    /**
     * Ids of non-lucky clips selected or being checked, sent whole by a check in the same way.
     */
    private ArrayList<String> listHappy1 = new ArrayList<>();
    /**
     * Whether the pending check is an add. The check reply marks the clip selected when it is
     * true, and the failure handler drops the added id only when it is true.
     */
    private boolean isAdd = true;
    /**
     * Pads countdown parts to two digits, so 5 minutes shows as "05".
     */
    private DecimalFormat df = new DecimalFormat("00");
    /**
     * Selected date as yyyy-MM-dd text, zero-padded so it matches the server strings held in
     * listD.
     */
    private String date;
    /**
     * Keeps the countdown thread looping; onDestroy sets it false so the loop stops after its
     * current sleep.
     */
    private boolean isActive = true;
    private List<DayEvent> yearEvents;
    private int PositionId = -1;
    private TextView tv_ticket;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date strings from the play-date reply in server order; the selection listener looks up the
     * tapped date here to find its index into list3.
     */
    private List<String> listD = new ArrayList<>();
    /**
     * Maps each parsed date, formatted back through sdf, to its slot type; the whole map is handed
     * to setDayEnable.
     */
    Map<String, String> map = new HashMap<>();
    /**
     * Both this and the back key post EntryBean before finishing, so subscribers elsewhere hear of
     * the exit whichever way the user leaves.
     */
    @Override
    public void onBack(View v) {
        try {
            EventBus.getDefault().post(new EntryBean());
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Bundle bundle = getBundle(savedInstanceState, R.layout.activity_month_view_pager, View.GONE, "");
        super.onCreate(bundle);
        // A new screen has no clip check in flight, so a lock left by an earlier screen is cleared.
        isSwet = false;
        // Registered here and unregistered in onDestroy, so the five Event handlers receive events
        // only while the screen exists.
        EventBus.getDefault().register(this);
        mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        mEditor = mySharedPreferences.edit();
        dialog = new HappyGoldDialog(MonthViewPagerActivity.this);
        builder1 = new AlertDialog.Builder(this);
        mySharedPreferencesFirst = getSharedPreferences("first", MODE_PRIVATE);
        myEditorFirst = mySharedPreferencesFirst.edit();
        list = new ArrayList<>();
        monthViewPager = findViewById(R.id.mvp);
        textView = findViewById(R.id.textView);
        title = findViewById(R.id.title);
        title.setText(getString(R.string.airtime));
        rightText = findViewById(R.id.rightText);
        rightText.setText(getString(R.string.rules_remark));
        rightText.setVisibility(View.VISIBLE);
        leftImage = findViewById(R.id.leftImage);
        leftImage.setVisibility(View.VISIBLE);
        rl = findViewById(R.id.rl);
        lv_time_select = findViewById(R.id.lv_time_select);
        bt_time_select = findViewById(R.id.bt_time_select);
        gv_time_section_select = findViewById(R.id.gv_time_section_select);
        iv_back_date = findViewById(R.id.iv_back_date);
        tv_date = findViewById(R.id.tv_date);
        tv_ticket = findViewById(R.id.tv_ticket);
        cv = findViewById(R.id.cv);
        ydy = findViewById(R.id.ydy);
        iv_kown = findViewById(R.id.iv_kown);
        ll_no_post = findViewById(R.id.ll_no_post);
        tv_buy_time_end = findViewById(R.id.tv_buy_time_end);

        // The guide overlay stays visible until the user taps iv_kown, which stores isSelectDate
        // as true.
        boolean isSlected = mySharedPreferencesFirst.getBoolean("isSelectDate", false);
        if (isSlected) {
            ydy.setVisibility(View.GONE);
        } else {
            ydy.setVisibility(View.VISIBLE);
        }
        // The calendar, its listeners and the tap handlers are all set up before setDate sends the
        // first request, so the reply finds the pager ready to take enabled days and a selection.
        init();
        getEvents();
        setLisenter();
        setDate();
        // The tick reads the slot bean from the confirm button's tag, so changing that tag (row
        // tap, slot reply, date change) is what switches or stops the countdown.
        new Thread() {
            @Override
            public void run() {
                //每500毫秒刷新一次购买按钮的倒计时
                while (isActive) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Only the sleep runs on this thread; every view update is posted to the
                    // handler and so runs on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null tag, as left by a date change, shows the enabled confirm
                            // button with no countdown.
                            final TimeSelectBean timeSelectBean = (TimeSelectBean) bt_time_select.getTag();
                            if (timeSelectBean != null) {
                                Long distanceBuyEndTime = Long.valueOf(timeSelectBean.getDistanceBuyEndTime());
                                Long distanceBuyStartTime = timeSelectBean.getDistanceBuyStartTime();
                                long now = System.currentTimeMillis();
                                // True while less time has passed since getDateTime than the
                                // bean's start offset, that is, while buying has not opened; the
                                // button is then disabled and shows the time left.
                                if (distanceBuyStartTime > (now - getDateTime)) {
                                    timeSelectBean.setPreStatus(0);
                                    bt_time_select.setBackgroundResource(R.drawable.input_layout_shapepe);
                                    // Time left until buying opens. For 3,725,000 ms, time is 62
                                    // minutes, so the text shows 1 hour, "02" minutes and
                                    // 3,725,000 % 60,000 / 1000 = 5, shown as "05" seconds.
                                    long leftTime = distanceBuyStartTime - now + getDateTime;
                                    if (leftTime > 0) {
                                        long time = leftTime / 1000 / 60;
                                        if (time >= 60) {
                                            bt_time_select.setText(String.format(getString(R.string.time_buy),
                                                    time / 60 + getString(R.string.hourr) + df.format(time % 60) +
                                                            getString(R.string.minn) + df.format(leftTime % 60000 / 1000) + getString(R.string.second)));
                                        } else if (time != 0) {
                                            // Under an hour but at least one minute, the hour part
                                            // is dropped.
                                            bt_time_select.setText(String.format(getString(R.string.time_buy),
                                                    time + getString(R.string.minn) + df.format(leftTime % 60000 / 1000) + getString(R.string.second)));
                                        } else {
                                            // Under a minute the seconds are not passed through
                                            // df, so 7 seconds shows as "7".
                                            bt_time_select.setText(String.format(getString(R.string.time_buy),
                                                    leftTime % 60000 / 1000 + getString(R.string.second)));
                                        }
                                    } else if (leftTime <= 0 && leftTime > -500) {
                                        getListClipStateBySlot(slotId);
                                    }

                                    bt_time_select.setClickable(false);
                                } else {
                                    // Once the offset has passed, the button is enabled with the
                                    // confirm text.
                                    bt_time_select.setBackgroundResource(R.drawable.by_gradient_bt);
                                    bt_time_select.setText(getString(R.string.confirm));
                                    bt_time_select.setClickable(true);
                                    // preStatus works as a latch: the countdown branch sets it to
                                    // 0, and the first tick after opening that finds it not 1
                                    // reloads the clip states and sets it to 1, so the reload runs
                                    // once per bean rather than every tick.
                                    if (timeSelectBean.getPreStatus() != 1) {
                                        getListClipStateBySlot(timeSelectBean.getSlotId());
                                        timeSelectBean.setPreStatus(1);
                                    }
                                }


                            } else {
                                bt_time_select.setBackgroundResource(R.drawable.by_gradient_bt);
                                bt_time_select.setText(getString(R.string.confirm));
                                bt_time_select.setClickable(true);
                            }
                        }
                    });
                }

            }
        }.start();
    }

    /**
     * The play-date reply clears and rebuilds the date, slot and clip lists, so each caller gets a
     * full refresh that lands on the first on-sale date.
     */
    private void setDate() {
        httpGetCommunity();
    }

    /**
     * Sends an empty body; the session token in the WebSite call is the only input.
     */
    private void httpGetCommunity() {
        Map<Object, Object> map = new HashMap<>();
        WebHelper.post(null, this, this, map, WebSite.listPlayDateInSale(mySharedPreferences.getString("sessionToken", "")), lIST_PLAY_DATE_TAG);
    }

    /**
     * Stores the date first so the slot reply, the handler label and the selection listener all
     * read the same value.
     */
    private void httpGetTimeSelectData(String s) {
        date = s;
        Map<Object, Object> map = new HashMap<>();
        map.put("date", s);
        WebHelper.post(null, this, this, map, WebSite.listSlotByDate(mySharedPreferences.getString("sessionToken", "")), lIST_SLOT_DATE_TAG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Takes the same exit path as onBack and returns true, so the default back handling does
        // not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                EventBus.getDefault().post(new EntryBean());
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setLisenter() {
        // A row tap makes that slot current: its fields feed the lock and the next screen, its
        // clip states are requested, and storing its bean in the button tag restarts the countdown
        // for it. position1 keeps the index for the ticket text in the clip-state reply.
        lv_time_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                slotId = list.get(position).getSlotId();
                playStartTime = list.get(position).getPlayStartTime();
                slotType = list.get(position).getSlotType();
                playEndTime = list.get(position).getPlayEndTime();
                clipInterval = list.get(position).getVideoDuration();
                adapter.setSelectTime(position);
                adapter.notifyDataSetChanged();
                getListClipStateBySlot(slotId);
                position1 = position;
                bt_time_select.setTag(list.get(position));
            }
        });
        // Needs a selected slot and at least one selected clip; otherwise it shows a toast and
        // sends nothing.
        bt_time_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getSelectTime() == null) {
                    Toast.makeText(MonthViewPagerActivity.this, getString(R.string.date_available), Toast.LENGTH_SHORT).show();
                    return;
                }
                // listArr is rebuilt from the select flags on each press, so it holds exactly the
                // clips shown as selected at that moment.
                listArr.clear();
                List<ReservationConfirmationBean> selectConfirmations = new ArrayList<>();
                for (ReservationConfirmationBean clipStateBean : list1) {
                    if (clipStateBean.isSelect()) {
                        selectConfirmations.add(clipStateBean);
                        listArr.add(clipStateBean.getClipId());
                    }
                }
                if (selectConfirmations.size() > 0) {
                    //锁定所选片段
                    HttpLockClip(slotId);
                } else {
                    Toast.makeText(MonthViewPagerActivity.this, getString(R.string.select_time), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        // Switches between the full calendar and the one-line date label; tv_date becomes
        // INVISIBLE rather than GONE, so its space is kept while the calendar shows.
        iv_back_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monthViewPager.getVisibility() == View.VISIBLE) {
                    monthViewPager.setVisibility(View.GONE);
                    tv_date.setVisibility(View.VISIBLE);
                    iv_back_date.setImageResource(R.drawable.down_month);
                } else {
                    monthViewPager.setVisibility(View.VISIBLE);
                    tv_date.setVisibility(View.INVISIBLE);
                    iv_back_date.setImageResource(R.drawable.contract);
                }
            }
        });
        // commit writes isSelectDate synchronously, so the guide stays hidden even if the screen
        // closes right after.
        iv_kown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ydy.setVisibility(View.GONE);
                myEditorFirst.putBoolean("isSelectDate", true);
                myEditorFirst.commit();
            }
        });
        // Returning true consumes every touch on the overlay, so the views beneath cannot be
        // tapped while the guide shows.
        ydy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Lucky clips and other clips can't be mixed: listHappy holds lucky ids, listHappy1 the
        // rest, and a tap that would mix them gets the type_diff dialog. An add is not applied
        // here; the id joins its list, the whole list goes to httpCheckClip, and only a "00000"
        // reply marks the clip selected.
        gv_time_section_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                synchronized (MonthViewPagerActivity.this) {
                    // While a check is pending the tap is dropped, which keeps isPositiin and
                    // isAdd pointing at the clip that check is for.
                    if (!isSwet) {
                        isPositiin = position;
                        // A clip whose state flag is set cannot be picked and only gets a toast.
                        if (list1.get(position).isState()) {
                            Toast.makeText(MonthViewPagerActivity.this, getString(R.string.type_diff), Toast.LENGTH_LONG).show();
                        } else {
                            // A deselect is local: the id leaves its pending list, the select flag
                            // is cleared and selectNum drops, with no request sent.
                            if (list1.get(position).isSelect()) {
                                if (selectNum > 0) {
                                    if (listHappy.size() <= 0) {
                                        if ("lucky".equals(list1.get(position).getClipType())) {
                                            isPositiin = position;
                                            isAdd = false;
                                            for (int i = 0; i < listHappy.size(); i++) {
                                                if (listHappy.get(i).equals(list1.get(isPositiin).getClipId())) {
                                                    listHappy.remove(i);
                                                }
                                            }
                                            list1.get(position).setSelect(false);
                                            selectNum--;
                                        } else {
                                            isPositiin = position;
                                            isAdd = false;
                                            for (int i = 0; i < listHappy1.size(); i++) {
                                                if (listHappy1.get(i).equals(list1.get(isPositiin).getClipId())) {
                                                    listHappy1.remove(i);
                                                }
                                            }
                                            list1.get(position).setSelect(false);
                                            selectNum--;
                                        }

                                    } else {
                                        isAdd = false;
                                        isPositiin = position;
                                        for (int i = 0; i < listHappy.size(); i++) {
                                            if (listHappy.get(i).equals(list1.get(isPositiin).getClipId())) {
                                                listHappy.remove(i);
                                            }
                                        }
                                        list1.get(position).setSelect(false);
                                        selectNum--;
                                    }
                                }
                            } else {
                                // Adding a lucky clip: with no lucky id pending, it is allowed
                                // only when no clip at all is selected; with lucky ids pending, it
                                // joins them.
                                if ("lucky".equals(list1.get(position).getClipType())) {
                                    isPositiin = position;
                                    if (listHappy.size() <= 0) {
                                        List<String> listA = new ArrayList<>();
                                        List<ReservationConfirmationBean> selectConfirmations1 = new ArrayList<>();
                                        for (ReservationConfirmationBean clipStateBean : list1) {
                                            if (clipStateBean.isSelect()) {
                                                selectConfirmations1.add(clipStateBean);
                                                listA.add(clipStateBean.getClipId());
                                            }
                                        }
                                        // Nothing is selected yet, so this lucky clip starts the
                                        // lucky list and is checked on its own.
                                        if (listA.size() <= 0) {
                                            isAdd = true;
                                            listHappy.add(list1.get(isPositiin).getClipId());
                                            httpCheckClip(listHappy);
                                        } else {
                                            // Another clip is already selected, so the mix is
                                            // refused; with setCancelable(false) the user must
                                            // press the button to close the dialog.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MonthViewPagerActivity.this).setMessage(getString(R.string.type_diff))
                                                    .setNegativeButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            builder.create();
                                            builder.setCancelable(false);
                                            builder.show();
                                        }

                                    } else {
                                        if ("lucky".equals(list1.get(position).getClipType())) {
                                            isAdd = true;
                                            // The whole lucky list is checked again: with two
                                            // lucky ids pending, a third tap sends all three ids
                                            // in one request.
                                            listHappy.add(list1.get(isPositiin).getClipId());
                                            httpCheckClip(listHappy);
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MonthViewPagerActivity.this).setMessage(getString(R.string.type_diff))
                                                    .setNegativeButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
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
                                } else {
                                    // A non-lucky clip may be added only while no lucky id is
                                    // pending.
                                    if (listHappy.size() <= 0) {
                                        isAdd = true;
                                        listHappy1.add(list1.get(isPositiin).getClipId());
                                        httpCheckClip(listHappy1);
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MonthViewPagerActivity.this).setMessage(getString(R.string.type_diff))
                                                .setNegativeButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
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
                            }
                        }
                        // The grid redraws with the tapped position even when the tap only started
                        // a check; the check reply redraws again once the select flag changes.
                        adapter1.setPosition(position);
                        adapter1.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        chooseLanguage();

    }

    /**
     * Applies the language saved under "language" in "languageSelect": CN gives simplified
     * Chinese, TW, HK and MO give traditional Chinese, and any other non-empty value gives
     * English. With nothing saved the device default is used and currentLanguage takes its country
     * code.
     */
    @Override
    public void chooseLanguage() {
        sharedPreferences = getSharedPreferences("languageSelect", MODE_PRIVATE);
        String langureType = sharedPreferences.getString("language", "");
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (!"".equals(langureType)) {
            currentLanguage = langureType;
            if ("CN".equals(langureType)) {
                config.locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("TW".equals(langureType) || "HK".equals(langureType) || "MO".equals(langureType)) {
                config.locale = Locale.TRADITIONAL_CHINESE;
            } else {
                config.locale = Locale.ENGLISH;
            }
        } else {
            config.locale = Locale.getDefault();
            currentLanguage = config.locale.getCountry();
        }
        // From Android N the locale is also wrapped in a LocaleList, which becomes the process
        // default and the configuration's locale list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locale = new LocaleList(config.locale);
            LocaleList.setDefault(locale);
            config.setLocales(locale);
            getBaseContext().createConfigurationContext(config);
        }
        // Setting the JVM default and updating the base context's resources makes later getString
        // calls use the chosen language.
        Locale.setDefault(config.locale);
        getBaseContext().getResources().updateConfiguration(config, dm);
    }

    /**
     * The body carries the current slot and every pending id of one clip type, not just the tapped
     * one, so the server judges the whole selection.
     */
    private void httpCheckClip(List<String> list) {
        isSwet = true;
        Map<Object, Object> map = new HashMap<>();
        map.put("slotId", slotId);
        map.put("clipIds", list);
        WebHelper.post(null, this, this, map, WebSite.checkClip(mySharedPreferences.getString("sessionToken", "")), CHECK_CLIP_STATE_TAG, false);
    }

    public void onRightClick(View v) {
        Intent intent = new Intent(this, SingleH5Activity.class);
        intent.putExtra("webAddress", WebSite.exLotusTvRule);
        intent.putExtra("title", "");
        startActivity(intent);
    }

    /**
     * Shows a message with cancel and confirm, where confirm opens CardandVoucherCenterActivity;
     * the check reply uses it for retCode "05003" and picks the message by slotType.
     */
    private void showSelectDaliag(String message) {
        builder1.setMessage(message)
                .setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(MonthViewPagerActivity.this, CardandVoucherCenterActivity.class));
                dialog.dismiss();
            }
        });
        builder1.create();
        builder1.setCancelable(false);
        builder1.show();
    }

    /**
     * The parameter shadows the field, so a caller can ask for a slot other than the current one,
     * as the countdown does with its bean's slot id.
     */
    private void getListClipStateBySlot(String slotId) {
        Map<Object, Object> map = new HashMap<>();
        map.put("slotId", slotId);
        WebHelper.post(null, this, this, map, WebSite.listClipStateBySlot(mySharedPreferences.getString("sessionToken", "")), lIST_CLIP_STATE_TAG);
    }

    /**
     * Sends listArr exactly as the confirm button built it; the reply is handled in the lock
     * branch.
     */
    private void HttpLockClip(String slotId) {
        Map<Object, Object> map = new HashMap<>();
        map.put("slotId", slotId);
        map.put("clipIds", listArr);
        WebHelper.post(null, this, this, map, WebSite.lockClip(mySharedPreferences.getString("sessionToken", "")), LOCK_CLIP_STATE_TAG);
    }

    /**
     * Formats a millisecond timestamp string as HH:mm in the device time zone; in UTC, "3600000"
     * gives "01:00". A non-numeric string throws NumberFormatException from the Long constructor.
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Same parsing, formatted as yyyy-MM-dd; the lock reply uses it to turn playStartTime into the
     * date extra.
     */
    public static String stampToDate1(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * Opens the calendar on the current month, allows months only from that one up to the set
     * upper bound, hides days of neighbouring months and installs the calendar listeners.
     */
    private void init() {
        //默认显示当前月份
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the + 1 gives the 1-based month number passed to
        // CalendarMonth.
        monthViewPager.setCurrentMonth(new CalendarMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        //清除禁用的日期
        monthViewPager.clearDisable();
        //不显示其他月份日期
        monthViewPager.setShowOtherMonth(false);
        //设置月份范围
        monthViewPager.setMonthRange(new CalendarMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1),
                new CalendarMonth(2052, 2));

        //增加月份转变监听
        monthViewPager.addOnMonthChangeListener(new MonthViewPager.OnMonthChangeListener() {
            @Override
            public void onMonthChanged(MonthViewPager monthViewPager, MonthView previousMonthView,
                                       MonthView currentMonthView, MonthView nextMonthView,
                                       CalendarMonth currentMonth, CalendarMonth oldMonth) {
                Log.d("onMonthChanged",
                        "old=" + oldMonth.toString() + ";"
                                + "current=" + currentMonth.toString() + ";"
                                + "left=" + (previousMonthView == null ? "null" : previousMonthView.getCurrentMonth().toString()) + ";"
                                + "right=" + (nextMonthView == null ? "null" : nextMonthView.getCurrentMonth().toString()));
            }
        });

        //设置选中监听
        monthViewPager.setOnSelectionChangeListener(new MonthView.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(MonthView monthView, CalendarDay[] oldSelection,
                                           CalendarDay[] newSelection, CalendarDay currentPickDay, boolean isPick) {
                // Clearing the tag stops the countdown for the previous date's slot until a new
                // slot is chosen.
                bt_time_select.setTag(null);
                // Zero-padded like sdf's yyyy-MM-dd, the form of the server's dates in listD.
                date = String.format(Locale.US, "%d-%02d-%02d", currentPickDay.getYear(), currentPickDay.getMonth(), currentPickDay.getDay());
                // The new date's slots are requested at once; the label below changes only when
                // clip states are already loaded.
                httpGetTimeSelectData(date);
                if (list1 != null && list1.size() > 0) {
                    // Finds the tapped date's index in listD to read its slot type from list3.
                    // Unlike handler message 1, this shows the goldeck_plan label without the
                    // date.
                    for (int i = 0; i < listD.size(); i++) {
                        if (date.equals(listD.get(i))) {
                            PositionId = i;
                        }
                    }
                    if ("monthly".equals(list3.get(PositionId)))
                        tv_date.setText(date + " " + getString(R.string.slot_month2));
                    else if ("usually".equals(list3.get(PositionId)))
                        tv_date.setText(date + " " + getString(R.string.slot_week12));
                    else if ("semiannual".equals(list3.get(PositionId)))
                        tv_date.setText(date + " " + getString(R.string.slot_half_year2));
                    else if ("goldeck_plan".equals(list3.get(PositionId)))
                        tv_date.setText(getString(R.string.goldeck_reciprocity3));
                    else
                        tv_date.setText(date + " " + getString(R.string.slot_year2));
                }
            }

        });

        // Tapping a month title returns to the month captured when init ran.
        monthViewPager.setOnMonthTitleClickListener(new MonthView.OnMonthTitleClickListener() {
            @Override
            public void onMonthClick(MonthView v, CalendarMonth month) {
                monthViewPager.setCurrentMonth(new CalendarMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
            }
        });

        //设置drag监听
        monthViewPager.setOnDragListener(new MonthViewPager.OnDragListener() {
            @Override
            public void onDrag(MonthView currentMonthView, int dragTo, int offsetPx) {
                Log.d("OnDragListener", "left==" + dragTo + ";dx==" + offsetPx);
            }
        });
    }

    /**
     * Runs GetDecorsTask and colours each returned day with the colour of its event type, handing
     * the pager one DayDecor built from all the days.
     */
    private void getEvents() {
        new GetDecorsTask(new GetDecorsTask.DecorResult() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(List<DayEvent> dayEvents) {
                yearEvents = dayEvents;
                DayDecor decor = new DayDecor();
                for (DayEvent dayEvent : yearEvents) {
                    decor.putOne(new CalendarDay(dayEvent.getYear(), dayEvent.getMonth(), dayEvent.getDay()),
                            dayEvent.getType().getColor());
                }
                monthViewPager.setDecors(decor);
            }
        }).execute(2019);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mvp_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * item1 restyles the selection with bold text, the dimen_16sp size and a black background;
     * item2 selects day 1 of the month shown; item3 jumps to a fixed month.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item1:
                DayDecor.Style style = new DayDecor.Style();
                style.setBold(true);
                style.setTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_16sp));
                style.setPureColorBg(Color.BLACK);
                monthViewPager.setSelectionStyle(style);
                break;
            case R.id.item2:
                monthViewPager.setSelection(new CalendarDay(monthViewPager.getCurrentMonth(), 1));
                break;
            case R.id.item3:
                monthViewPager.setCurrentMonth(new CalendarMonth(2016, 1));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Because isSwet is cleared before the branches, it is already false when the check branch
     * below shows its messages.
     */
    @Override
    public void httpRequestSuccess(JSONObject response, Map<Object, Object> obj, String tag) {
        // Only the clip-check response clears isSwet, so only its reply re-enables grid taps.
        if (CHECK_CLIP_STATE_TAG.equals(tag)) {
            isSwet = false;
        }
        if (lIST_PLAY_DATE_TAG.equals(tag)) {
            // A play-date reply resets the screen: disabled days, the four lists and both adapters
            // are cleared before the new dates are read, so no slots or clips of an earlier date
            // stay visible.
            monthViewPager.clearDisable();
            list.clear();
            list1.clear();
            list3.clear();
            listD.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (adapter1 != null) {
                adapter1.notifyDataSetChanged();
            }
            try {
                JSONArray jsonArray = response.getJSONArray("dates");
                if (jsonArray.length() == 0) {
                    isSected = false;
                }
                List<CalendarDay> calendarDayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String st = jsonArray.getJSONObject(i).getString("date");
                    String st1 = jsonArray.getJSONObject(i).getString("slotType");
                    // listD and list3 are appended before the parse, so they stay aligned even
                    // when a date fails to parse and is left off the calendar.
                    listD.add(st);
                    list3.add(st1);
                    try {
                        Date date = sdf.parse(st);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendarDayList.add(new CalendarDay(calendar));
                        // sdf.format on the parsed date makes the key yyyy-MM-dd text.
                        map.put(sdf.format(date), st1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // With at least one date, the first parsed date becomes both date and the calendar
                // selection, and message 1 then labels it and loads its slots.
                if (calendarDayList.size() > 0) {
                    slotType = list3.get(0).toString();
                    ll_no_post.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);
                    monthViewPager.setDayEnable(calendarDayList, map);
                    // Formatted like the selection listener, so month 3 becomes "03" and date
                    // matches the listD strings.
                    date = String.format(Locale.US, "%d-%02d-%02d", calendarDayList.get(0).getYear(), calendarDayList.get(0).getMonth(), calendarDayList.get(0).getDay());
                    monthViewPager.setCurrentMonth(new CalendarMonth(calendarDayList.get(0).getYear(), calendarDayList.get(0).getMonth()));
                    monthViewPager.setSelection(new CalendarDay(calendarDayList.get(0).getYear(), calendarDayList.get(0).getMonth(), calendarDayList.get(0).getDay()));
                    handler.sendEmptyMessage(1);
                } else {
                    // No on-sale date: the picker layout is hidden and the empty panel shown.
                    rl.setVisibility(View.GONE);
                    ll_no_post.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // 解析失败时显示空面板
                rl.setVisibility(View.GONE);
                ll_no_post.setVisibility(View.VISIBLE);
            }
        } else if (lIST_SLOT_DATE_TAG.equals(tag)) {
            // Only a "00000" reply rebuilds the slot list; codes other than it and "07001" change
            // nothing.
            if ("00000".equals(response.optString("retCode"))) {
                list.clear();
                list1.clear();
                if (adapter1 != null) {
                    adapter1.notifyDataSetChanged();
                }
                try {
                    JSONArray jsonArray = response.getJSONArray("slots");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // Gson maps each slot object onto a TimeSelectBean from its JSON text.
                        TimeSelectBean timeSelectBean = new Gson().fromJson(jsonObject1.toString(), TimeSelectBean.class);
                        list.add(timeSelectBean);
                    }
                    position1 = 0;

                    // The first slot becomes current: its fields are copied into the shared state,
                    // the adapter is created on first use, and its clip states are requested.
                    if (list.size() > 0) {
                        slotType = list.get(0).getSlotType();
                        slotId = list.get(0).getSlotId();
                        playStartTime = list.get(0).getPlayStartTime();
                        playEndTime = list.get(0).getPlayEndTime();
                        clipInterval = list.get(0).getVideoDuration();

                        if (adapter == null) {
                            adapter = new TimeSelectAdapter(this, list);
                            lv_time_select.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        getListClipStateBySlot(slotId);
                        adapter.setSelectTime(0);
                        // The adapter's selected slot goes into the button tag, which the
                        // countdown reads on its next tick.
                        bt_time_select.setTag(adapter.getSelectTime());
                    } else {
                        // No slots: the shared slot fields are blanked and the adapter's selection
                        // is set to -1.
                        slotId = "";
                        playStartTime = "";
                        playEndTime = "";
                        clipInterval = "";

                        if (adapter == null) {
                            adapter = new TimeSelectAdapter(this, list);
                            adapter.setSelectTime(-1);
                            lv_time_select.setAdapter(adapter);
                        } else {
                            adapter.setSelectTime(-1);
                            adapter.notifyDataSetChanged();
                        }

                    }
                    // Taken after parsing; the countdown measures the beans' start offsets from
                    // this moment.
                    getDateTime = System.currentTimeMillis();
                } catch (JSONException e) {
                    // 解析失败时忽略
                }
            } else if ("07001".equals(response.optString("retCode"))) {
                Toast.makeText(this, getString(R.string.accept_reservation), Toast.LENGTH_SHORT).show();
                // Message 0 reloads the play dates after the toast.
                handler.sendEmptyMessage(0);
            }
        } else if (lIST_CLIP_STATE_TAG.equals(tag)) {
            // The clip-state reply resets the selection: both pending id lists, selectNum and
            // ticketNum start over, so no selection carries from one slot to another.
            if (response.optString("retCode").equals("00000")) {
                list1.clear();
                listHappy.clear();
                listHappy1.clear();
                selectNum = 0;
                ticketNum = 0;
                try {
                    if (response.getJSONArray("ticketNum").length() == 0) {
                        ticketNum = 0;
                    } else {
                        // ticketNum comes from the entry whose commodityType matches the slot
                        // type: usually and goldeck_plan read TV_SHOW, monthly TV_SHOW_MONTHLY,
                        // semiannual TV_SHOW_HALF_YEAR, annual TV_SHOW_YEAR, any other type
                        // TV_SHOW_LUCKY_BULLION. If several entries match, the last wins; with
                        // none it stays 0.
                        if ("usually".equals(slotType) || "goldeck_plan".equals(slotType)) {
                            for (int i = 0; i < response.getJSONArray("ticketNum").length(); i++) {
                                if ("TV_SHOW".equals(response.getJSONArray("ticketNum").getJSONObject(i).getString("commodityType"))) {
                                    ticketNum = response.getJSONArray("ticketNum").getJSONObject(i).getInt("num");
                                }
                            }
                        } else if ("monthly".equals(slotType)) {
                            for (int i = 0; i < response.getJSONArray("ticketNum").length(); i++) {
                                if ("TV_SHOW_MONTHLY".equals(response.getJSONArray("ticketNum").getJSONObject(i).getString("commodityType"))) {
                                    ticketNum = response.getJSONArray("ticketNum").getJSONObject(i).getInt("num");
                                }
                            }
                        } else if ("semiannual".equals(slotType)) {
                            for (int i = 0; i < response.getJSONArray("ticketNum").length(); i++) {
                                if ("TV_SHOW_HALF_YEAR".equals(response.getJSONArray("ticketNum").getJSONObject(i).getString("commodityType"))) {
                                    ticketNum = response.getJSONArray("ticketNum").getJSONObject(i).getInt("num");
                                }
                            }
                        } else if ("annual".equals(slotType)) {
                            for (int i = 0; i < response.getJSONArray("ticketNum").length(); i++) {
                                if ("TV_SHOW_YEAR".equals(response.getJSONArray("ticketNum").getJSONObject(i).getString("commodityType"))) {
                                    ticketNum = response.getJSONArray("ticketNum").getJSONObject(i).getInt("num");
                                }
                            }
                        } else {
                            for (int i = 0; i < response.getJSONArray("ticketNum").length(); i++) {
                                if ("TV_SHOW_LUCKY_BULLION".equals(response.getJSONArray("ticketNum").getJSONObject(i).getString("commodityType"))) {
                                    ticketNum = response.getJSONArray("ticketNum").getJSONObject(i).getInt("num");
                                }
                            }
                        }
                    }
                    // clipStates become the grid's beans in server order.
                    JSONArray jsonArray = response.getJSONArray("clipStates");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ReservationConfirmationBean timeSelectBean = new Gson().fromJson(jsonObject1.toString(), ReservationConfirmationBean.class);
                        list1.add(timeSelectBean);
                    }


                    Iterator<ReservationConfirmationBean> iterator = list1.iterator();
                    while (iterator.hasNext() && iterator.next().isLocked()) {
                    }

                    // Whether created or reused, the grid adapter gets the current slot selection
                    // and getDateTime.
                    if (adapter1 == null) {
                        adapter1 = new ReservationConfirmationSelectAdapter(list1, this, adapter.getSelectTime(), getDateTime);
                        gv_time_section_select.setAdapter(adapter1);
                    } else {
                        adapter1.setSelectTime(adapter.getSelectTime());
                        adapter1.setGetDateTime(getDateTime);
                        adapter1.notifyDataSetChanged();
                    }
                    if (list != null && list.size() > 0) {
                        // Remaining is the total number of clips minus the slot's locked clips, so
                        // 20 clips with 5 locked shows 15/20.
                        tv_ticket.setText("（" + getString(R.string.remaining) + (list1.size() - list.get(position1).getClipNumLocked()) + "/" + list1.size() + "）");
                        SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");
                        // The buy end time is shown as MM-dd HH:mm in the device time zone.
                        String buyEndTime = mFormat.format(new Date(list.get(position1).getBuyEndTime()));
                        tv_buy_time_end.setText(getString(R.string.stop) + buyEndTime);
                    }
                    // The lucky-time dialog shows only when luckyPrivilegeSpecialTime has a value;
                    // Android's getString returns the text "null" for a JSON null, so that text is
                    // excluded as well.
                    if (!TextUtils.isEmpty(response.getJSONObject("slot").getString("luckyPrivilegeSpecialTime")) && !response.getJSONObject("slot").getString("luckyPrivilegeSpecialTime").equals("null")) {
                        dialog.getTexString(TimeHelper.stampToDate(response.getJSONObject("slot").getString("luckyPrivilegeSpecialTime")), TimeHelper.stampToDate(response.getJSONObject("slot").getString("luckyPrivilegeCommonTime")), TimeHelper.stampToDate(response.getJSONObject("slot").getString("luckyPublicTime")));
                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("07001".equals(response.optString("retCode"))) {
                Toast.makeText(this, getString(R.string.accept_reservation), Toast.LENGTH_SHORT).show();
                // This screen subscribes to ReservationLoseBean too, so the post queues a
                // play-date reload here before the screen closes.
                EventBus.getDefault().post(new ReservationLoseBean());
                finish();
            }
        } else if (LOCK_CLIP_STATE_TAG.equals(tag)) {
            // The lock reply reads the current slot and the selected beans again, so the next
            // screen gets the beans themselves rather than only the ids in listArr.
            final TimeSelectBean selectTime = adapter.getSelectTime();
            if (selectTime == null) {
                Toast.makeText(MonthViewPagerActivity.this, getString(R.string.date_available), Toast.LENGTH_SHORT).show();
                return;
            }
            List<ReservationConfirmationBean> selectConfirmations = new ArrayList<>();
            for (ReservationConfirmationBean clipStateBean : list1) {
                if (clipStateBean.isSelect()) {
                    selectConfirmations.add(clipStateBean);
                }
            }

            if (response.optString("retCode").equals("00000")) {
                //进入到选择页面
                try {
                    Intent intent = new Intent(this, SelectVideoActivity.class);
                    intent.putExtra("videoDuration", clipInterval);
                    intent.putExtra("slotId", slotId);
                    intent.putExtra("date", stampToDate1(playStartTime));
                    intent.putExtra("selectTime", selectTime);
                    intent.putExtra("selectConfirmations", (Serializable) selectConfirmations);
                    // The first opts value is multiplied by 60 × 1000, so it is read as minutes:
                    // 15 becomes 900,000 ms. get(0) on an empty array throws JSONException, caught
                    // below, and then no screen opens.
                    intent.putExtra("time", Integer.parseInt(response.optJSONArray("opts").get(0).toString()) * 60 * 1000);
                    // Pending lucky ids mark the booking as "happy"; otherwise the next screen
                    // gets the clip count.
                    if (listHappy.size() > 0) {
                        intent.putExtra("type", "happy");
                    } else {
                        intent.putExtra("size", listArr.size());
                        intent.putExtra("size", listArr.size());
                    }

                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (response.optString("retCode").equals("05011")) {
                isSwet = false;
                Toast.makeText(this, getString(R.string.time_dz_end), Toast.LENGTH_LONG).show();
            }
        } else if (UNLOCK_CLIP_STATE_TAG.equals(tag)) {
            if (response.optString("retCode").equals("00000")) {
            }
        } else if (CHECK_CLIP_STATE_TAG.equals(tag)) {
            // A "00000" check reply applies the pending change to the clip at isPositiin.
            if (response.optString("retCode").equals("00000")) {
                if (isAdd) {
                    list1.get(isPositiin).setSelect(true);
                    selectNum++;
                } else {
                    list1.get(isPositiin).setSelect(false);
                    selectNum--;
                }
            } else {
                // Any other code undoes the pending add by removing the clip's id from the list
                // for its type, then shows a message chosen by retCode.
                if ("lucky".equals(list1.get(isPositiin).getClipType())) {
                    for (int i = 0; i < listHappy.size(); i++) {
                        if (listHappy.get(i).equals(list1.get(isPositiin).getClipId())) {
                            listHappy.remove(i);
                        }
                    }
                } else {
                    for (int i = 0; i < listHappy1.size(); i++) {
                        if (listHappy1.get(i).equals(list1.get(isPositiin).getClipId())) {
                            listHappy1.remove(i);
                        }
                    }
                }

                if (response.optString("retCode").equals("05002")) {
                    Toast.makeText(this, "时段已售罄", Toast.LENGTH_LONG).show();
                } else if (response.optString("retCode").equals("05003")) {
                    // For this code the message depends on slotType, and confirm leads to
                    // CardandVoucherCenterActivity through showSelectDaliag.
                    if ("usually".equals(slotType) || "goldeck_plan".equals(slotType)) {
                        showSelectDaliag(getString(R.string.no_elf_coup));
                    } else if ("monthly".equals(slotType)) {
                        showSelectDaliag(getString(R.string.month_no_en));
                    } else if ("semiannual".equals(slotType)) {
                        showSelectDaliag(getString(R.string.half_year_no_en));
                    } else if ("annual".equals(slotType)) {
                        showSelectDaliag(getString(R.string.year_no_en));
                    } else {
                        showSelectDaliag(getString(R.string.no_elf_coup));
                    }
                } else if (response.optString("retCode").equals("05004")) {
                    Toast.makeText(this, "片段已锁", Toast.LENGTH_LONG).show();
                } else if (response.optString("retCode").equals("05005")) {
                    Toast.makeText(this, "上传时间截止", Toast.LENGTH_LONG).show();
                } else if (response.optString("retCode").equals("05006")) {
                    Toast.makeText(this, "锁失效", Toast.LENGTH_LONG).show();
                } else if (response.optString("retCode").equals("05007")) {
                    Toast.makeText(this, "片段中有不是你的锁", Toast.LENGTH_LONG).show();
                } else if (response.optString("retCode").equals("05010")) {
                    Toast.makeText(this, getString(R.string.time_dz_star), Toast.LENGTH_LONG).show();
                } else if (response.optString("retCode").equals("05011")) {
                    isSwet = false;
                    Toast.makeText(this, getString(R.string.time_dz_end), Toast.LENGTH_LONG).show();
                } else if (response.optString("retCode").equals("05012")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.time_tq))
                            .setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create();
                    builder.setCancelable(false);
                    builder.show();
                } else if (response.optString("retCode").equals("05013")) {
                    // This dialog and the next also offer CardandVoucherCenterActivity on confirm,
                    // but each builds its own builder instead of builder1.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.time_yx))
                            .setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(MonthViewPagerActivity.this, CardandVoucherCenterActivity.class));
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create();
                    builder.setCancelable(false);
                    builder.show();
                } else if (response.optString("retCode").equals("05014")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(getString(R.string.time_dz))
                            .setPositiveButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(MonthViewPagerActivity.this, CardandVoucherCenterActivity.class));
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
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
            // Runs for every check reply, so the grid redraws with the resulting select flags.
            adapter1.setPosition(isPositiin);
            adapter1.notifyDataSetChanged();
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        // A failure logs and re-enables grid taps. A failed clip check also drops the id added
        // for it; other lists and the selection stay as they were.
        Log.i("tag", String.valueOf(error));
        if (CHECK_CLIP_STATE_TAG.equals(tag) && isAdd) {
            String clipId = list1.get(isPositiin).getClipId();
            // List.remove(Object) drops the first equal id and does nothing when it is absent, so
            // calling it on both lists changes only the list that held the id.
            listHappy.remove(clipId);
            listHappy1.remove(clipId);
        }
        isSwet = false;
    }

    /**
     * Delivered on the main thread; reloads the play dates through handler message 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReservationLoseBean reservationLoseBean) {
        handler.sendEmptyMessage(0);
    }

    /**
     * Unlocks the ids of the last confirm press for the current slotId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UnLockBean unLockBean) {
        httpUnLock();
    }

    /**
     * A full reload starting from the play dates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(UserPostBean Bean) {
        setDate();
    }

    /**
     * Reloads the dates and the clip states of the current slotId; when dates come back, their
     * reply also reloads slots and clips for the first date.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(ReferLockBean Bean) {
        setDate();
        getListClipStateBySlot(slotId);
    }

    /**
     * Same reload as for ReferLockBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BackToForBean backToForBean) {
        setDate();
        getListClipStateBySlot(slotId);
    }

    /**
     * Mirrors HttpLockClip with the same slotId and listArr, so it releases what the last lock
     * asked for.
     */
    private void httpUnLock() {
        Map<Object, Object> map = new HashMap<>();
        map.put("slotId", slotId);
        map.put("clipIds", listArr);
        WebHelper.post(null, this, this, map, WebSite.unlockClip(mySharedPreferences.getString("sessionToken", "")), UNLOCK_CLIP_STATE_TAG);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isActive lets the countdown thread leave its loop after its current sleep; a
        // tick already posted to the handler may still run once.
        isActive = false;
        EventBus.getDefault().unregister(this);
    }
}

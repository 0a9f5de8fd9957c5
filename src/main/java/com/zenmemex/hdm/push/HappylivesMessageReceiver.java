/*
 * Receives push notifications, pass-through messages and notification taps from the Alibaba push
 * SDK, and turns each into either an EventBus event or a new screen. Both onNotification and
 * onNotificationOpened read the payload's "type" value and switch on it against the string
 * constants below. Many tap cases first read the "isLogin" flag from the "user" preferences and
 * send a logged-out user to LoginActivity instead. For the BUY_CLIP tap, the class also acts as
 * its own HTTP listener. It stores the context and preferences in fields, fires a request, and
 * picks the next screen in httpRequestSuccess once the reply arrives.
 */
package com.zenmemex.hdm.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.android.volley.VolleyError;
import com.missmess.calendarview.CalendarDay;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.CheckVersionActivity;
import com.zenmemex.hdm.activity.GoldActivityActivity;
import com.zenmemex.hdm.activity.LiveBugActivity;
import com.zenmemex.hdm.activity.LivePushActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MainActivity;
import com.zenmemex.hdm.activity.MessMainDetailsActivity;
import com.zenmemex.hdm.activity.MonthViewPagerActivity;
import com.zenmemex.hdm.activity.MyCardVoucherMainActivity;
import com.zenmemex.hdm.activity.MyJinKuActivity;
import com.zenmemex.hdm.activity.MyPointInfoActivity;
import com.zenmemex.hdm.activity.MyTimeVideoActivity;
import com.zenmemex.hdm.activity.OffLineActivity;
import com.zenmemex.hdm.activity.OrderGenActivity;
import com.zenmemex.hdm.activity.RedListActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.bean.ClooseRedBean;
import com.zenmemex.hdm.bean.EntryBean;
import com.zenmemex.hdm.bean.EventMessagePush;
import com.zenmemex.hdm.bean.MessEvent1Bean;
import com.zenmemex.hdm.bean.MessEventBean;
import com.zenmemex.hdm.bean.MoreAffBean;
import com.zenmemex.hdm.bean.OldDateBean;
import com.zenmemex.hdm.bean.Send1CouponBean;
import com.zenmemex.hdm.bean.SendCoupon2Bean;
import com.zenmemex.hdm.bean.SendCouponBean;
import com.zenmemex.hdm.bean.SendDia2Bean;
import com.zenmemex.hdm.bean.SendDiaBean;
import com.zenmemex.hdm.bean.SendRedLiveBean;
import com.zenmemex.hdm.bean.SendRedOpenBean;
import com.zenmemex.hdm.bean.UserPostBean;
import com.zenmemex.hdm.help.AppRunHelper;
import com.zenmemex.hdm.help.CloseActivityHelper;
import com.zenmemex.hdm.help.TimeHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.message.EventMessage;
import com.zenmemex.hdm.start.activity.AdActivity;
import com.zenmemex.hdm.start.activity.StartActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpRequestListener so that httpGetCommunity can pass this receiver to
 * WebHelper.postReceive and get the play-date reply back in httpRequestSuccess or httpRequestFail.
 */
public class HappylivesMessageReceiver extends MessageReceiver implements HttpRequestListener {
	public static final String REC_TAG = "receiver";
	public static final String TYPE = "type";

	/**
	 * These constants are the "type" values matched by the two switches. Notification arrival
	 * handles only BLOCKED, OFFLINE, LIVE, BULLETIN, SEND_RED and NOTICE. Taps handle every other
	 * value here except REC_TAG, TYPE, OFFLINE, BLOCKED and NOTICE, and also handle BULLETIN,
	 * SEND_RED and LIVE.
	 */
	public static final String OFFLINE = "offline";    //其他设备登陆
	public static final String BLOCKED = "user_blocked"; //账号锁定
	public static final String BULLETIN = "bulletin";  //公告
	public static final String SEND_RED = "newRedEnvelope"; //收到红包
	public static final String NOTICE = "notice"; //通知
	public static final String LIVE = "live";//直播通知
	public static final String CLIP = "clip"; //消息——click进入我的点播
	public static final String POINT = "point";//消息——click进入我的积分
	public static final String GOLDBOX = "goldbox";//消息——黄金宝箱消息推送
	public static final String WITHDRAW = "withdrawRedEnvelope";//消息——红包提款成功
	public static final String TICKET_TRA = "ticket_transfer";//消息——ticket转赠成功
	public static final String TICKET = "ticket";//消息——ticket赠送
	public static final String CARD = "getCard";//消息——Umaticket自动发放通知
	public static final String VOUCHER = "voucher";//消息——代金券赠送通知
	public static final String VOUCHER_TRAGER = "voucher_transfer";//消息——代金券转赠通知
	public static final String UPDATE = "versionUpdate";//消息——升级提醒
	public static final String VIPEXPIRES = "vipExpires";//消息——到期提醒
	public static final String SLOT_PLAY = "slot_play";//消息——老虎机通知
	public static final String MESS = "message";//消息——消息中心通知
	public static final String TIP_GRANT = "tip_grant";//消息——分享赚币通知
	public static final String BUY_CLIP = "buy_clip";//消息——购买点播
	public static final String PRIZE_ISSUE = "activity_prize_issue";//消息——奖品发放通知
	public static final String MANAGER = "manager";//消息——人工自动发放ticket



	/**
	 * Reassigned to the "user" preferences by each tap case that checks login. httpGetCommunity
	 * reads the session token from it, so it must be assigned before that call, as the BUY_CLIP
	 * case does.
	 */
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor myEditor;
	/**
	 * Copy of the "isLogin" preference, defaulting to false when the key is missing, refreshed by
	 * each login-gated tap case.
	 */
	private boolean isLogin;

	private String callbackActivityPackageName;//第三方包名
	private String callbackActivityClassName; //第三方Activity包名

	/**
	 * Set at the start of onNotification and onNotificationOpened. httpRequestSuccess uses it to
	 * start activities when the asynchronous reply arrives, so it holds whatever context the most
	 * recent callback passed in.
	 */
	Context context;

	/**
	 * Request tag passed to WebHelper.postReceive. httpRequestSuccess compares against it and
	 * ignores replies with any other tag.
	 */
	private static final String lIST_PLAY_DATE_TAG = "list_play_date_insale_tag";//获取播放日期
	//转换日期样式
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


	/**
	 * On a message whose what is 0, posts an EventMessagePush on the default EventBus, the same
	 * event onMessage posts. Other what values do nothing.
	 */
	Handler mHandler=new  Handler () {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				EventMessagePush eventBuginit = new EventMessagePush();
				EventBus.getDefault().post(eventBuginit);
			}

		}
	};

	/**
	 * 推送回调
	 */
	@Override
	public void onNotification(final Context context, String title, String summary,
								  Map<String, String> extraMap) {
		// Kept in the field so that later helpers and the HTTP callback use the same context.
		this.context = context;

		// getMapValue returns "" when the payload has no "type" key, which matches no case, so
		// nothing happens.
		switch (getMapValue(extraMap)) {
			case BLOCKED:
			case OFFLINE:
				// The offline screen opens only when AppRunHelper.isBackground reports false. When
				// it reports true, the notification is dropped here.
				if (!AppRunHelper.isBackground(context)) {//未在后台才启动
					// The "time" extra, or "" when absent from getOffLineTime, is formatted by
					// TimeHelper.stampToDate before being passed as the "time" extra.
					String offLineTime = TimeHelper.stampToDate(getOffLineTime(extraMap));
					Intent intent = new Intent(context, OffLineActivity.class);
					intent.putExtra("time", offLineTime);
					// The "type" extra set to "1" is the only difference between the two cases.
					// OFFLINE leaves it absent.
					if (BLOCKED.equals(getMapValue(extraMap))) {
						intent.putExtra("type", "1");
					}
					// An activity started from a non-Activity context needs
					// FLAG_ACTIVITY_NEW_TASK, which is why every startActivity call in this class
					// sets it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				break;
			case LIVE:
				ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// getRunningTasks(1) returns at most the front task, and its top activity's class
				// name is matched by substring. When the list is null or empty, nothing is opened.
				List<ActivityManager.RunningTaskInfo> mList = mActivityManager.getRunningTasks(1);
				if (mList != null && !mList.isEmpty()) {
					ComponentName mComponentName = mList.get(0).topActivity;
					String className = mComponentName.getClassName();
					// LivePushActivity opens only if the top class name contains none of the five
					// substrings checked in these nested conditions. Its liveId comes from
					// getMapValue1 and is "" when the payload lacks one.
					if (!className.contains("LiveBugActivity")) {
						if (!className.contains("StartActivity")) {//未在启动页才启动
							if (!className.contains("InsufficientBalanceActivity") &&
									!className.contains("SendRendActivity") &&
									!className.contains("RedListActivity")) {
								Intent intent2 = new Intent(context, LivePushActivity.class);
								intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent2.putExtra("title", title);
								intent2.putExtra("liveId",getMapValue1(extraMap));
								context.startActivity(intent2);
							}
						}
					}

				}
				break;
			case BULLETIN://公告
				// Bulletin and notice arrivals post the same EventMessage shape, the type string
				// plus "1", and open no screen.
				EventMessage eventBulletin = new EventMessage(getMapValue(extraMap), "1");
				EventBus.getDefault().post(eventBulletin);
				break;
			case SEND_RED://收到红包
				// The event posted depends on the top activity: SendRedLiveBean when it contains
				// LiveBugActivity, SendDia2Bean when it contains RedListActivity, and SendDiaBean
				// otherwise. With an empty task list, no event is posted.
				ActivityManager mActivityManager3 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

				List<ActivityManager.RunningTaskInfo> mList4 = mActivityManager3.getRunningTasks(1);
				if (mList4 != null && !mList4.isEmpty()) {
					ComponentName mComponentName4 = mList4.get(0).topActivity;
					String className4 = mComponentName4.getClassName();
					if (className4.contains("LiveBugActivity")) {
						SendRedLiveBean sendRedLiveBean = new SendRedLiveBean();
						EventBus.getDefault().post(sendRedLiveBean);
					}else if (className4.contains("RedListActivity")){
						SendDia2Bean sendDia2Bean = new SendDia2Bean();
						EventBus.getDefault().post(sendDia2Bean);
					}else {

						SendDiaBean sendDiaBean = new SendDiaBean();
						EventBus.getDefault().post(sendDiaBean);
					}
				}
				break;
			case NOTICE://通知
				EventMessage eventNotice = new EventMessage(getMapValue(extraMap), "1");
				EventBus.getDefault().post(eventNotice);
				break;


		}
	}

	//下线时间
	public String getOffLineTime(Map<String, String> extraMap) {
		// Walks the key set instead of calling get("time"). Map keys are unique, so the result is
		// the "time" value, or "" when the key is absent.
		String time = "";
		Set mKeySet = extraMap.keySet();
		if (mKeySet != null) {
			String key = null;
			for (Object k : mKeySet) {
				key = k.toString();
				Object value = extraMap.get(key);
				if ("time".equals(key.toString())) {
					time = value.toString();
				}
			}
		}
		return time;
	}

	/**
	 * 推送通道消息回调
	 */
	@Override
	public void onMessage(Context context, CPushMessage cPushMessage) {
		// Every pass-through message posts the same EventMessagePush; the content of cPushMessage
		// is not read.
		EventMessagePush eventMessagePush = new EventMessagePush();
		EventBus.getDefault().post(eventMessagePush);
	}


	/**
	 * 通知点击回调
	 */
	@Override
	public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
		Log.e("MyMessageReceiver", "onNotificationClickedWithNoActionopen, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
		this.context = context;
		try {
			// The tap payload arrives as a JSON string. A malformed string throws, is caught at
			// the end, and nothing opens. A missing "type" gives "" from optString and falls to
			// default.
			JSONObject jsonObject = new JSONObject(extraMap);
			switch (jsonObject.optString("type")) {
				case UPDATE:
					//如果在启动页
					if (StartActivity.start) {
						if (!AdActivity.adStart) {
							checkVersion(context);
						} else {
							SharedPreferences sharedPreferences = context.getSharedPreferences("userPush",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("vesionInfo", "mainShow");
							editor.putString("isAdInto", "yes");
							// commit writes synchronously, so the values are stored before this
							// callback returns.
							editor.commit();
						}
					} else {
						SharedPreferences sharedPreferences = context.getSharedPreferences("userPush",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("vesionInfo", "mainShow");
						editor.commit();
					}

					break;
				case CLIP:
					// CLIP, POINT, GOLDBOX, PRIZE_ISSUE, BUY_CLIP, VOUCHER, MANAGER,
					// VOUCHER_TRAGER, TICKET, TICKET_TRA and SEND_RED all gate on this flag. When
					// it is false, they open LoginActivity instead of their target.
					mySharedPreferences = context.getSharedPreferences("user",
							Context.MODE_PRIVATE);
					myEditor = mySharedPreferences.edit();
					isLogin = mySharedPreferences.getBoolean("isLogin", false);
					if (isLogin) {
						Intent intent = new Intent(context, MyTimeVideoActivity.class);
						intent.putExtra("tvStutas", "my");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

					break;
				case POINT:
					mySharedPreferences = context.getSharedPreferences("user",
							Context.MODE_PRIVATE);
					myEditor = mySharedPreferences.edit();
					isLogin = mySharedPreferences.getBoolean("isLogin", false);
					if (isLogin) {
						Intent intent = new Intent(context, MyPointInfoActivity.class);
						intent.putExtra("tvStutas", "my");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					break;
				case GOLDBOX:
				case PRIZE_ISSUE:
					mySharedPreferences = context.getSharedPreferences("user",
							Context.MODE_PRIVATE);
					myEditor = mySharedPreferences.edit();
					isLogin = mySharedPreferences.getBoolean("isLogin", false);
					if (isLogin) {
						Intent intent = new Intent(context, MyJinKuActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}else {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}

					break;
				case TIP_GRANT:
				case WITHDRAW:
					// For these two types, MainActivity is started before the login check. A
					// logged-out user therefore gets LoginActivity started on top of it. A
					// logged-in user gets MessEventBean and then MessEvent1Bean posted.
					mySharedPreferences = context.getSharedPreferences("user",
							Context.MODE_PRIVATE);
					myEditor = mySharedPreferences.edit();
					isLogin = mySharedPreferences.getBoolean("isLogin", false);
					Intent intent = new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					if (isLogin) {
						MessEventBean messEventBean = new MessEventBean();
						EventBus.getDefault().post(messEventBean);

						MessEvent1Bean messEvent1Bean = new MessEvent1Bean();
						EventBus.getDefault().post(messEvent1Bean);

					}else {
						Intent intent1 = new Intent(context, LoginActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
					break;
				case MESS:
					Intent i2 = new Intent(context, MessMainDetailsActivity.class);
					// The payload's "message" field, or "" if absent, is passed on as the "type"
					// extra.
					i2.putExtra("type", jsonObject.optString("message"));
					i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i2);
					break;
				case BULLETIN://公告
					//如果在启动页
					if (StartActivity.start) {
						if (!AdActivity.adStart) {
							Intent intent2 = new Intent(context, SingleH5Activity.class);
							// getString("seqId") throws when the field is missing, which the outer
							// catch swallows, so nothing opens. With seqId 42, the address is
							// WebSite.activitySite followed by "details.html?id=42".
							intent2.putExtra("webAddress", WebSite.activitySite + "details.html?id=" + jsonObject.getString("seqId"));
							intent2.putExtra("title", context.getString(R.string.main_announcement));
							intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent2);
						} else {
							// While the ad page shows or the splash is not flagged as started, the
							// announcement address is stored under "announcementWebAddress" in
							// "userPush" instead of being opened.
							SharedPreferences sharedPreferences = context.getSharedPreferences("userPush",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("announcementWebAddress", WebSite.activitySite + "details.html?id=" + jsonObject.getString("seqId"));
							editor.commit();
						}
					} else {
						SharedPreferences sharedPreferences = context.getSharedPreferences("userPush",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("announcementWebAddress", WebSite.activitySite + "details.html?id=" + jsonObject.getString("seqId"));
						editor.commit();
					}

					break;
				case BUY_CLIP://购买点播跳转

					mySharedPreferences = context.getSharedPreferences("user",
							Context.MODE_PRIVATE);
					myEditor = mySharedPreferences.edit();
					isLogin = mySharedPreferences.getBoolean("isLogin", false);
					if (isLogin) {//登录,跳转到点播活动页
						//判断是否有剧
						httpGetCommunity(context);

					}else {//未登录，去登录
						Intent intent1 = new Intent(context, LoginActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
					break;
				case VOUCHER://代金券赠送
					mySharedPreferences = context.getSharedPreferences("user",
							Context.MODE_PRIVATE);
					myEditor = mySharedPreferences.edit();
					isLogin = mySharedPreferences.getBoolean("isLogin", false);

					if (isLogin) {
						// VOUCHER and VOUCHER_TRAGER behave identically: they open the voucher
						// page with "isOther" true and post Send1CouponBean.
						Intent intent1 = new Intent(context, MyCardVoucherMainActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.putExtra("isOther",true);
						context.startActivity(intent1);
						Send1CouponBean send1CouponBean  = new Send1CouponBean();
						EventBus.getDefault().post(send1CouponBean);

					}else {
						Intent intent1 = new Intent(context, LoginActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
					break;
				case MANAGER:
					mySharedPreferences = context.getSharedPreferences("user",
							Context.MODE_PRIVATE);
					myEditor = mySharedPreferences.edit();
					isLogin = mySharedPreferences.getBoolean("isLogin", false);

					if (isLogin) {
						// A logged-in MANAGER tap opens OrderGenActivity and posts no event.
						Intent intent1 = new Intent(context, OrderGenActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);

					}else {
						Intent intent1 = new Intent(context, LoginActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
					break;
				case VOUCHER_TRAGER://代金券转赠
					mySharedPreferences = context.getSharedPreferences("user",
							Context.MODE_PRIVATE);
					myEditor = mySharedPreferences.edit();
					isLogin = mySharedPreferences.getBoolean("isLogin", false);

					if (isLogin) {
						Intent intent1 = new Intent(context, MyCardVoucherMainActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.putExtra("isOther",true);
						context.startActivity(intent1);
						Send1CouponBean send1CouponBean  = new Send1CouponBean();
						EventBus.getDefault().post(send1CouponBean);

					}else {
						Intent intent1 = new Intent(context, LoginActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
					break;
				case CARD://umaTicket自动发放或购买
					// CARD is not login-gated. CloseActivityHelper.closeActivity runs first, then
					// the voucher page opens without the "isOther" extra, and UserPostBean is
					// posted.
					CloseActivityHelper.closeActivity(context);
					Intent intent5 = new Intent(context, MyCardVoucherMainActivity.class);
					intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent5);
					UserPostBean userPostBean = new UserPostBean();
					EventBus.getDefault().post(userPostBean);

					break;
				case VIPEXPIRES:
					// Posts OldDateBean before closeActivity and opens no screen.
					OldDateBean messageEvent = new OldDateBean();
					EventBus.getDefault().post(messageEvent);
					CloseActivityHelper.closeActivity(context);

					break;
				case TICKET_TRA://ticket转赠
				case TICKET://ticket赠送
					// SendCouponBean is posted before the login check, so it goes out even when
					// LoginActivity is shown.
					EventBus.getDefault().post(new SendCouponBean());
					mySharedPreferences = context.getSharedPreferences("user",
							Context.MODE_PRIVATE);
					myEditor = mySharedPreferences.edit();
					isLogin = mySharedPreferences.getBoolean("isLogin", false);

					if (isLogin) {
						Intent intent1 = new Intent(context, MyCardVoucherMainActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
						// Both fall-through cases reach here, so the type is read again: only
						// TICKET_TRA also posts SendCoupon2Bean.
						if (TICKET_TRA.equals(jsonObject.optString("type"))) {
							SendCoupon2Bean sendCoupon2Bean = new SendCoupon2Bean();
							EventBus.getDefault().post(sendCoupon2Bean);
						}
					}else {
						Intent intent1 = new Intent(context, LoginActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
					break;
				case SLOT_PLAY:
					ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> mList = mActivityManager.getRunningTasks(1);
					if (mList != null && !mList.isEmpty()) {
						ComponentName mComponentName = mList.get(0).topActivity;
						String className = mComponentName.getClassName();
						// When the top activity's name already contains "MainActivity", nothing is
						// opened and MoreAffBean is not posted. Otherwise MainActivity starts and
						// the event follows.
						if (!className.contains("MainActivity")) {//未在主页才启动
							Intent intent3 = new Intent(context, MainActivity.class);
							intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent3);
							MoreAffBean moreaffBean = new MoreAffBean();
							EventBus.getDefault().post(moreaffBean);
						}

					}
					break;
				case SEND_RED:

					mySharedPreferences = context.getSharedPreferences("user",
							Context.MODE_PRIVATE);
					myEditor = mySharedPreferences.edit();
					isLogin = mySharedPreferences.getBoolean("isLogin", false);
					// Logged in: SendRedOpenBean is posted, then MainActivity opens if the splash
					// is on top, or RedListActivity otherwise. Nothing opens when the task list is
					// empty.
					if (mySharedPreferences.getBoolean("isLogin", false)) {//是否登录，点击红包跳转红包列表页，若在启动页跳首页，若未登录，跳登录页
						SendRedOpenBean sendRedOpenBean = new SendRedOpenBean();
						EventBus.getDefault().post(sendRedOpenBean);
						//得到顶层activity类名
						ActivityManager mActivityManager5 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningTaskInfo> mList5 = mActivityManager5.getRunningTasks(1);
						if (mList5 != null && !mList5.isEmpty()) {
							ComponentName mComponentName5 = mList5.get(0).topActivity;
							String className5 = mComponentName5.getClassName();
							if (className5.contains("StartActivity")) {
								//在启动页
								Intent intent6 = new Intent(context, MainActivity.class);
								intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent6);

							}else {
								//在主页面
								Intent intent6 = new Intent(context, RedListActivity.class);
								intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent6);

							}
						}

					} else {
						Intent intent1 = new Intent(context, LoginActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
					//跳转后关闭红包弹出页面
					ClooseRedBean clooseRedBean = new ClooseRedBean();
					EventBus.getDefault().post(clooseRedBean);
					break;
				case LIVE:
					ActivityManager mActivityManager2 = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> mList2 = mActivityManager2.getRunningTasks(1);
					if (mList2 != null && !mList2.isEmpty()) {
						ComponentName mComponentName2 = mList2.get(0).topActivity;
						String className2 = mComponentName2.getClassName();
						// Opens LiveBugActivity with the payload's "liveId", or "" if absent. It
						// skips opening when the top activity's name contains LiveBugActivity or
						// StartActivity. Unlike the LIVE arrival case, no other screens are
						// checked.
						if (!className2.contains("LiveBugActivity")) {
							if (!className2.contains("StartActivity")) {//未在启动页才启动
								Intent intent3 = new Intent(context, LiveBugActivity.class);
								intent3.putExtra("liveId", jsonObject.optString("liveId"));
								intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent3);

							}
						}

					}

					break;
				default:
					break;
			}
		} catch (JSONException e) {
			// JSON errors from parsing or from getString("seqId") end the tap handling without
			// opening anything.
			e.printStackTrace();
		}


	}

	private void httpGetCommunity(Context context) {
		Log.i("tag222", context + "dssdsdsds");
		Log.i("tag22", "dddddddd");
		// The session token comes from mySharedPreferences and defaults to "" when unset. An empty
		// parameter map is posted with lIST_PLAY_DATE_TAG, and this receiver gets the reply.
		String url = WebSite.listPlayDateInSale(mySharedPreferences.getString("sessionToken", ""));
		WebHelper.postReceive(context, this, new HashMap<>(), url, lIST_PLAY_DATE_TAG);

	}


	@Override
	protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
		// Taps without a type-driven action are only logged.
		Log.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
	}

	@Override
	protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
		// In-app notifications are only logged; none of the routing above runs for them.
		Log.e("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
	}

	@Override
	protected void onNotificationRemoved(Context context, String messageId) {
		// Removal of a notification is only logged.
		Log.e("MyMessageReceiver", "onNotificationRemoved");
	}

	//取推送附加参数中的type
	public String getMapValue(Map<String, String> extraMap) {
		// Stops at the first "type" key. It returns "" when the key is absent, which callers treat
		// as an unknown type.
		String type = "";
		Set mKeySet = extraMap.keySet();
		if (mKeySet != null) {
			String key = null;
			for (Object k : mKeySet) {
				key = k.toString();
				Object value = extraMap.get(key);
				if ("type".equals(key.toString())) {
					type = value.toString();
					break;
				}
			}
		}
		return type;
	}

	//取推送附加参数中的liveId
	public String getMapValue1(Map<String, String> extraMap) {
		// Same scan as getMapValue for "liveId". It returns "" when absent, and that value is
		// passed on to LivePushActivity as is.
		String liveId = "";
		Set mKeySet = extraMap.keySet();
		if (mKeySet != null) {
			String key = null;
			for (Object k : mKeySet) {
				key = k.toString();
				Object value = extraMap.get(key);
				if ("liveId".equals(key.toString())) {
					liveId = value.toString();
					break;
				}
			}
		}
		return liveId;
	}

	public void checkVersion(Context context) {
		// Called only from the UPDATE tap case, and only when the splash is flagged as started and
		// no ad is showing.
		Intent intent4 = new Intent(context, CheckVersionActivity.class);
		intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent4);


	}

	@Override
	public void httpRequestSuccess(JSONObject object, Map<Object, Object> param, String tag) {
		// Replies with any other tag fall through and are ignored.
		if (lIST_PLAY_DATE_TAG.equals(tag)) {
			try {
				// Each entry of "dates" must carry a "date" in yyyy-MM-dd form. An unparseable
				// entry is skipped, but a missing "dates" array or "date" field throws, and the
				// outer catch opens the video activity page as for no dates.
				JSONArray array = object.getJSONArray("dates");
				List<CalendarDay> calendarDays = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					String date = array.getJSONObject(i).getString("date");

					try {
						//解析string为date
						Date date1 = sdf.parse(date);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date1);

						calendarDays.add(new CalendarDay(calendar));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// Only the count matters here; the parsed days are not passed to the next screen.
				// For example, three entries with one parseable date give a size of 1 and open the
				// calendar, while three unparseable entries give 0 and open the video page.
				if (calendarDays.size() > 0) {
					Log.i("tag222", context + "dssdsdsds");
					Intent intent4 = new Intent(context, MonthViewPagerActivity.class);
					intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent4);

				} else {
					//没有可播放日期，直接跳转到点播活动页

					Log.i("tag222", context + "dssdsdsds");
					// With no playable dates, the video page opens at WebSite.videoDtl plus
					// "?tvshow=true", and EntryBean is posted after it is started.
					Intent intent4 = new Intent(context, GoldActivityActivity.class);
					intent4.putExtra("url", WebSite.videoDtl + "?tvshow=true");
					intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent4);
					EntryBean entryBean = new EntryBean();
					EventBus.getDefault().post(entryBean);

				}

			} catch (JSONException e) {
				// A JSON error in the reply leads to the same video page and EntryBean as an empty
				// date list.
				Intent intent4 = new Intent(context, GoldActivityActivity.class);
				intent4.putExtra("url", WebSite.videoDtl + "?tvshow=true");
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent4);
				EventBus.getDefault().post(new EntryBean());
			}
		}


	}

	@Override
	public void httpRequestFail(VolleyError error, String tag) {
		// A failed request is only logged, so a logged-in BUY_CLIP tap opens no screen in that
		// case.
		Log.i("tagsdsd", error + "dsdsdsdsd");
	}

}

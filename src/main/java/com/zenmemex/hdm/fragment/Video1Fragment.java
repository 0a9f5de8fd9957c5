/*
 * Shows a paged vote grid with pull-to-refresh at both ends, and a countdown label driven by times
 * from the server. Every load goes through httpGetVideoVote, whose reply lands in
 * httpRequestSuccess. That callback fills the shared list, stores the end, current and start
 * times, and posts message 1 to mHandler, which starts a CountDownTimer toward the start or the
 * end. REFRESH_LOADMORE and mPageNum are set by the pulls, the tab click, VideoEvent, the timer
 * finish and formatDuring. The HTTP callbacks read them back to decide whether to clear the list
 * or roll back a page.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.activity.VideoDetailList1Activity;
import com.zenmemex.hdm.adapter.VideoVoteAdapter;
import com.zenmemex.hdm.bean.VideoEvent;
import com.zenmemex.hdm.bean.VideoThunbsEvent;
import com.zenmemex.hdm.bean.VideoVoteBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.OnTabClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video1Fragment extends Fragment implements HttpRequestListener, OnTabClickListener {
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor myEditor;
	private LinearLayout ll_video1,ll_time_out;
	private PullToRefreshGridView gv_video_vote;
	private View v_video_rules;
	private static final String VIDEO_VOTE_TAG = "video_vote_tag";
	private VideoVoteAdapter adapter;
	/**
	 * Load mode read by the HTTP callbacks. "" (first load and after onPause) and "REFRESH" on
	 * page 1 make a success replace the list. "LOADMORE" appends, and lets a failure step mPageNum
	 * back.
	 */
	private String REFRESH_LOADMORE = "";
	private List<VideoVoteBean> list = new ArrayList<>();
	private String sessionToken;
	/**
	 * 1-based page requested next; a pull-up raises it before the request, and every refresh path
	 * resets it to 1.
	 */
	private int mPageNum = 1;
	private TextView tv_time_out;
	/**
	 * Times from the last successful response: endTime from "endTime", timeStamp from "countTime"
	 * (the current time used in every difference) and stratTime from "stratTime". The handler
	 * passes their differences to CountDownTimer as milliseconds.
	 */
	private long endTime, timeStamp,stratTime;
	/**
	 * timer1 counts down to the start and timer2 to the end; both are cancelled before each new
	 * response is applied and in onDestroy.
	 */
	private CountDownTimer timer1,timer2;
	private boolean isFirst = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_video_vote,
				container, false);
		mySharedPreferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		myEditor = mySharedPreferences.edit();
		sessionToken = mySharedPreferences.getString("sessionToken", "");
		gv_video_vote = (PullToRefreshGridView) view.findViewById(R.id.gv_video_vote);
		ll_video1 = (LinearLayout) view.findViewById(R.id.ll_video1);
		ll_time_out = (LinearLayout) view.findViewById(R.id.ll_time_out);
		tv_time_out = (TextView) view.findViewById(R.id.tv_time_out);
		v_video_rules = view.findViewById(R.id.v_video_rules);
		adapter = new VideoVoteAdapter(getActivity(),list);
		gv_video_vote.setAdapter(adapter);
		// Both ends are enabled: a pull from the top refreshes, and a pull from the bottom loads
		// the next page.
		gv_video_vote.setMode(Mode.BOTH);
		gv_video_vote.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.header_hint_refresh_normal));
		gv_video_vote.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.header_hint_refresh_ready));
		gv_video_vote.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.header_hint_refresh_loading));
		gv_video_vote.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.footer_hint_load_normal));
		gv_video_vote.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.footer_hint_load_normal));
		gv_video_vote.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.footer_hint_load_normal));
		// The first request runs while REFRESH_LOADMORE is still "", so its success clears the
		// list the same way a refresh does.
		httpGetVideoVote(mPageNum);
		setListener();
		return view;
	}

	public static Video1Fragment getInstance(String postTheme) {
		Video1Fragment fragmentHome = new Video1Fragment();
		Bundle bundle = new Bundle();
		bundle.putString("postTheme", postTheme);
		fragmentHome.setArguments(bundle);
		return fragmentHome;
	}

	/**
	 * Handles message 1 from httpRequestSuccess and picks one of three cases from the stored
	 * times. Example: with stratTime 1000000, countTime 400000 and endTime 5000000, timer1 starts
	 * for 600000 ms; countTime 2000000 starts timer2 for 3000000 ms instead; countTime 6000000
	 * shows has_ended at once. When countTime equals stratTime and is before endTime, no case
	 * matches and the label keeps its old text.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if(timeStamp - stratTime < 0){//开始倒计时
					timer1 = new CountDownTimer(stratTime - timeStamp, 1000){
						@Override
						public void onTick(long millisUntilFinished){
							// getResources throws once the fragment is detached, so ticks that
							// outlive the fragment are caught here rather than crashing.
							try {
								if(millisUntilFinished > 0) {
									tv_time_out.setText(getResources().getString(R.string.star_countdown) + formatDuring(millisUntilFinished));
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}

						@Override
						public void onFinish(){
							// Reaching the start time reloads page 1 as a refresh, so the new
							// response can start the countdown to the end.
							REFRESH_LOADMORE = "REFRESH";
							mPageNum = 1;
							httpGetVideoVote(mPageNum);
						}
					}.start();
				}else if(endTime - timeStamp > 0 && timeStamp - stratTime > 0){
					timer2 = new CountDownTimer(endTime - timeStamp,1000){
						@Override
						public void onTick(long millisUntilFinished) {
							try {
								if (millisUntilFinished != 0) {
									tv_time_out.setText(getResources().getString(R.string.countdown) + formatDuring(millisUntilFinished));
								} else {
									tv_time_out.setText(getResources().getString(R.string.has_ended));
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
						@Override
						public void onFinish() {
							try {
								tv_time_out.setText(getResources().getString(R.string.has_ended));
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}.start();
				}else if(endTime - timeStamp <= 0 ){
					tv_time_out.setText(getResources().getString(R.string.has_ended));
				}
			}
		}

	};

	/**
	 * Posts one page request of 10 rows tagged VIDEO_VOTE_TAG; the reply returns through
	 * httpRequestSuccess or httpRequestFail. The token is read from preferences on every call, not
	 * from the sessionToken field, so a token stored after onCreateView is still used.
	 */
	private void httpGetVideoVote(int page) {
		Map<Object, Object> urlParams = new HashMap<>();
		urlParams.put("currentPage", page);
		urlParams.put("pageSize", 10);
		if(!TextUtils.isEmpty(mySharedPreferences.getString("sessionToken", ""))){
		urlParams.put("areaCode", mySharedPreferences.getString("areaCode", ""));
		urlParams.put("userId", mySharedPreferences.getInt("userId", 0));
		urlParams.put("userPhone", mySharedPreferences.getString("userPhone", ""));
		WebHelper.post(null, getActivity(), this, urlParams,
				WebSite.auditionList(mySharedPreferences.getString("sessionToken", "")),
				VIDEO_VOTE_TAG);
		} else {
			// Without a stored token the same keys are sent with empty or zero values, and "1" is
			// passed to WebSite.auditionList in place of the token.
			urlParams.put("areaCode", "");
			urlParams.put("userId", 0);
			urlParams.put("userPhone", "");
			WebHelper.post(null, getActivity(), this, urlParams,
					WebSite.auditionList("1"),
					VIDEO_VOTE_TAG);
		}
    }

	private void setListener(){
		gv_video_vote.setMode(Mode.BOTH);
		gv_video_vote.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				isFirst = false;
				REFRESH_LOADMORE = "REFRESH";
				mPageNum = 1;
				httpGetVideoVote(mPageNum);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				REFRESH_LOADMORE = "LOADMORE";
				// The page is raised before the request, and httpRequestFail lowers it again if
				// the load fails.
				mPageNum++;
				httpGetVideoVote(mPageNum);
			}
		});
		gv_video_vote.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(getActivity(),VideoDetailList1Activity.class);
				// list is an ArrayList, so the cast holds. The whole list, the clicked index and
				// the current page go to the detail screen under "ideoVoteBean", "index" and
				// "mPageNum".
				bundle.putSerializable("ideoVoteBean", (Serializable) list);
				bundle.putInt("index",position);
				bundle.putInt("mPageNum",mPageNum);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		v_video_rules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//查看赛事详情WEB
				Intent intent = new Intent(getActivity(), SingleH5Activity.class);
				intent.putExtra("webAddress",WebSite.videoAgreement);
				intent.putExtra("title",getString(R.string.event_details));
				startActivity(intent);
			}
		});
	}

	@Override
	public void httpRequestSuccess(JSONObject response,
			Map<Object, Object> params, String tag) {
		if (VIDEO_VOTE_TAG.equals(tag)) {
			if (response.optString("retCode").equals("00000")) {
				// The list is replaced for a page-1 refresh or when REFRESH_LOADMORE is "" (first
				// load or after onPause); a load-more appends to the rows already shown.
				if ((REFRESH_LOADMORE.equals("REFRESH")&&mPageNum == 1) || "".equals(REFRESH_LOADMORE)) {
					list.clear();
				}
				// Running timers are stopped before the new times are stored, so only the
				// countdown started by this response writes to tv_time_out.
				if(timer1 != null) {
					timer1.cancel();
				}
				if(timer2 != null) { timer2.cancel();}
				try {
					JSONArray rows = response.getJSONArray("rows");
					for (int i = 0; i < rows.length(); i++) {
						JSONObject ideoObj = rows.getJSONObject(i);
						VideoVoteBean bean = new Gson().fromJson(ideoObj.toString(), VideoVoteBean.class);
						list.add(bean);
					}
					adapter.notifyDataSetChanged();
					gv_video_vote.setMode(Mode.BOTH);
					gv_video_vote.setVisibility(View.VISIBLE);
					ll_video1.setVisibility(View.GONE);
					ll_time_out.setVisibility(View.VISIBLE);
					// getLong throws JSONException if a key is missing. The rows and visibility
					// changes above are already applied by then, but no countdown is started.
					endTime = response.getLong("endTime");//结束倒计时
					timeStamp = response.getLong("countTime");
					stratTime = response.getLong("stratTime");//开始倒计时
					// The handler chooses the countdown from the three times just stored.
					mHandler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(response.optString("retCode").equals("50001")){
				list.clear();
				adapter.notifyDataSetChanged();
				ll_video1.setVisibility(View.VISIBLE);
				ll_time_out.setVisibility(View.GONE);
				gv_video_vote.setMode(Mode.PULL_FROM_START);
				if(REFRESH_LOADMORE.equals("REFRESH")){
					Toast.makeText(getActivity(),getString(R.string.please_wait),Toast.LENGTH_SHORT).show();
				}
			}
			// Ends the pull indicator for every response with this tag, whatever its return code.
			gv_video_vote.onRefreshComplete();
		}
	}

	@Override
	public void httpRequestFail(VolleyError error, String tag) {
		// Undoes the page step of a failed load-more so the next pull-up asks for the same page;
		// for example, a failed page 3 sets mPageNum back to 2, and the next pull-up requests 3
		// again.
		if (VIDEO_VOTE_TAG.equals(tag) && REFRESH_LOADMORE.equals("LOADMORE") && mPageNum > 1) {
			mPageNum--;
		}
		// Runs for any failed tag, so the pull indicator does not stay spinning.
		gv_video_vote.onRefreshComplete();
	}

	@Override
	public void onUnVisible() {
	}

	@Override
	public void onShow() {

	}

	@Override
	public void click(){
		REFRESH_LOADMORE = "REFRESH";
		mPageNum = 1;
		httpGetVideoVote(mPageNum);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(VideoEvent videoEvent) {
		// Any VideoEvent on the bus reloads page 1 as a refresh on the main thread.
		REFRESH_LOADMORE = "REFRESH";
		mPageNum = 1;
		httpGetVideoVote(mPageNum);
	}

	@Override
	public void onPause(){
		super.onPause();
		// Resetting to "" makes the next success replace the list, whatever page it is for.
		REFRESH_LOADMORE = "";
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isRegistered check prevents a second registration of the same instance; onDestroy
		// does the matching unregister.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops both countdowns so they no longer tick after the fragment is destroyed.
		if(timer1 != null) {
			timer1.cancel();
		}
		if(timer2 != null) { timer2.cancel();}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(VideoThunbsEvent videoThunbsEvent){
	}

	/**
	 * 时间格式化
	 * @param mss 毫秒格式化
	 * @return 返回时间格式
	 */
	public String formatDuring(long mss) {
		// Splits mss into whole days, hours, minutes and seconds and drops leading zero units.
		// Example: 90061000 ms gives the day count 1 plus day1 and " 01:01:01"; 3725000 gives
		// "01:02:05"; 65000 gives "01:05"; 9000 gives "09".
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24))/(1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60))/(1000 * 60);
		long seconds = (mss % (1000 * 60))/1000 ;
		String hourStr = "";
		String minuteStr = "";
		String secondStr = "";
		//显示10以下的小时数时前缀为0
		if (hours < 10) {
			hourStr = "0" + hours;
		} else {
			hourStr = "" + hours;
		}

		//显示10以下的分钟数时前缀为0
		if (minutes < 10) {
			minuteStr = "0" + minutes;
		} else {
			minuteStr = "" + minutes;
		}
		//显示10以下的秒数时前缀为0
		if (seconds < 10) {
			secondStr = "0" + seconds;
		} else {
			secondStr = "" + seconds;
		}
		if (days == 0) {
			if(hours != 0){
				return hourStr + ":" + minuteStr + ":" + secondStr;
			} else if(minutes != 0){
				return minuteStr + ":" + secondStr;
			} else{
				if (seconds > 0) {
					return secondStr;
				} else{
					// With under one second left, formatting also reloads page 1 as a refresh and
					// returns "00", so a tick that reaches zero fetches a fresh response.
					REFRESH_LOADMORE = "REFRESH";
					mPageNum = 1;
					httpGetVideoVote(mPageNum);
					return "00";
				}
			}
		} else{
			// With at least one day left, the day count is not zero-padded and is followed by the
			// day1 string.
			return  days + getString(R.string.day1) + " " + hourStr + ":" + minuteStr + ":" + secondStr;
		}
	}
}

/*
 * Shows the user's points account in three tabs (obtained, used and expired), each filled page by
 * page from the same point-info endpoint with different filter flags. Tab clicks and the single
 * pull-to-refresh view pick the tab through `type`, then set that tab's page counter and mode
 * string before firing its request. Every response comes back to `httpRequestSuccess`, which uses
 * the request tag to choose the tab's list, adapter and empty-state layout. Only the obtained-tab
 * response carries the summary figures and the expiry date that the header, the tab totals and the
 * explain dialog reuse later.
 */
package com.zenmemex.hdm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.PointGetAdapter;
import com.zenmemex.hdm.adapter.PointPassAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.PointGetBean;
import com.zenmemex.hdm.help.ConversionHelper;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListViewForScrollView;
import com.zenmemex.hdm.widget.PullToRefreshView1;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPointInfoActivity extends BaseActivity implements
		View.OnClickListener, HttpRequestListener,PullToRefreshView1.OnHeaderRefreshListener ,PullToRefreshView1.OnFooterRefreshListener{
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor myEditor;
	private ImageView leftImage;
	private TextView title,tv_total,tv_used,tv_get,tv_pass;
	private TextView rightText;
	private TextView tv_use_point,tv_ava_point;
	private TextView tv_get_all,tv_use_all;
	private LinearLayout ll_get,ll_used,ll_pass;
	private ListViewForScrollView lv_point_info,lv_point_info_use,
	lv_point_info_pass;
	private RelativeLayout rl_point_info,rl_point_info_pass;
	private LinearLayout ll_no_post;
	private RelativeLayout rl_point_info_use;
	private LinearLayout ll_no_post_use,ll_no_post_pass;
	private View v_used,v_get,v_pass;
	private ImageView iv_explain;
	/**
	 * Formatted totals copied from the obtained-tab response. They stay null until that response
	 * has been parsed, and later tab clicks and the explain dialog read them.
	 */
	private String aboutToExpirePoint4String,accumulatedExpirePoint4String,
	accumulatedObtainedPoint4String,accumulatedUsedPoint4String;
	/**
	 * Current tab: "1" is obtained, "2" is used, any other value is treated as expired by the
	 * refresh callbacks. The footer and header pulls use it to decide which tab to page.
	 */
	private String type="1";
	private PointGetAdapter adapter;
	private PointUsedAdapter adapter1;
	private PointPassAdapter adapter2;
	private static final String POINT_GET_TAG = "point_get_tag";
	private static final String POINT_USE_TAG = "point_use_tag";
	private static final String POINT_PASS_TAG = "point_pass_tag";
	private RelativeLayout ll_will_pass_info;
	private PullToRefreshView1 main_pull_refresh_view;
	/**
	 * Per-tab paging mode. "REFRESH1" marks a reload from page 1, and the response then clears
	 * that tab's list. "LOAD" marks a footer pull, which appends rows and lets a failed request
	 * roll back the page counter.
	 */
	private String REFRESH_LOADMORE="REFRESH1";
	private String REFRESH_LOADMORE1="REFRESH1";
	private String REFRESH_LOADMORE2="REFRESH1";
	/**
	 * Per-tab page numbers sent as currentPage. They start at 1 and are raised before a load-more
	 * request is sent.
	 */
	private  int  mPageNum = 1;
	private  int  mPageNum1 = 1;
	private  int  mPageNum2 = 1;
	/**
	 * Rows shown by each tab's adapter. The same list objects are passed once to the adapters and
	 * are then cleared or appended in place, followed by notifyDataSetChanged.
	 */
	private List<PointGetBean> list=new ArrayList<PointGetBean>();
	private List<PointGetBean> list1=new ArrayList<PointGetBean>();
	private List<PointGetBean> list2=new ArrayList<PointGetBean>();
	/**
	 * Expiry date as "yyyy-MM-dd", built from the epoch-millisecond `time` read from expireAt and
	 * shown in the explain dialog.
	 */
	private String sDateTime;
	private long time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loads the first page of the obtained tab, and that response also fills the summary
		// figures.
		super.onCreate(getBundle(savedInstanceState, R.layout.activity_my_point_info, View.GONE, ""));
		mySharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		myEditor = mySharedPreferences.edit();
		getDate();
	}
	/**
	 * Opens SingleH5Activity on the integral-rules address with pointKind "0".
	 */
	public void onRightClick(View v){
		Intent intent = new Intent(MyPointInfoActivity.this, SingleH5Activity.class);
		intent.putExtra("webAddress",WebSite.integralRules);
		intent.putExtra("pointKind", "0");
		startActivity(intent);
	}
	@Override
	protected void initPageView() {
		super.initPageView();
		leftImage = (ImageView) findViewById(R.id.leftImage);
		leftImage.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.my_points));
		rightText = (TextView) findViewById(R.id.rightText);
		rightText.setText(getString(R.string.rules3));
		rightText.setVisibility(View.VISIBLE);
		tv_use_point =(TextView) findViewById(R.id.tv_use_point);
		ll_will_pass_info =(RelativeLayout) findViewById(R.id.ll_will_pass_info);
		tv_ava_point =(TextView) findViewById(R.id.tv_ava_point);
		tv_get_all=(TextView) findViewById(R.id.tv_get_all);
		tv_use_all=(TextView) findViewById(R.id.tv_use_all);
		ll_get=(LinearLayout) findViewById(R.id.ll_get);
		tv_get=(TextView) findViewById(R.id.tv_get);
		v_get=findViewById(R.id.v_get);
		ll_used=(LinearLayout) findViewById(R.id.ll_used);
		tv_used=(TextView) findViewById(R.id.tv_used);
		v_used=findViewById(R.id.v_used);
		ll_pass=(LinearLayout) findViewById(R.id.ll_pass);
		tv_pass=(TextView) findViewById(R.id.tv_pass);
		v_pass=findViewById(R.id.v_pass);
		lv_point_info=(ListViewForScrollView) findViewById(R.id.lv_point_info);
		lv_point_info_use=(ListViewForScrollView) findViewById(R.id.lv_point_info_use);
		lv_point_info_pass=(ListViewForScrollView) findViewById(R.id.lv_point_info_pass);
		main_pull_refresh_view=(PullToRefreshView1) this.findViewById(R.id.main_pull_refresh_view);
		tv_total=(TextView) findViewById(R.id.tv_total);
		rl_point_info=(RelativeLayout) findViewById(R.id.rl_point_info);
		ll_no_post=(LinearLayout) findViewById(R.id.ll_no_post); 
		rl_point_info_use=(RelativeLayout) findViewById(R.id.rl_point_info_use);
		ll_no_post_use=(LinearLayout) findViewById(R.id.ll_no_post_use);
		rl_point_info_pass=(RelativeLayout) findViewById(R.id.rl_point_info_pass);
		ll_no_post_pass=(LinearLayout) findViewById(R.id.ll_no_post_pass);
		iv_explain=(ImageView) findViewById(R.id.iv_explain);
		ll_get.setOnClickListener(this);
		ll_used.setOnClickListener(this);
		ll_pass.setOnClickListener(this);
		main_pull_refresh_view.setOnHeaderRefreshListener(this);
		main_pull_refresh_view.setOnFooterRefreshListener(this);
		iv_explain.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_explain:
			// Fills the expiring amount and the expiry date into the explain message. Both values
			// come from the last obtained-tab response.
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setMessage(String.format(getString(R.string.date_finish1_explain),aboutToExpirePoint4String,sDateTime))   
				.setNegativeButton(getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichbutton){
					
					dialog.dismiss();
							
			       }
								});
			builder.create();
			builder.setCancelable(false);
			builder.show();
			break;
		// Each tab case follows the same steps: show its total, set `type`, show only its own
		// container and list, and hide the other tabs' empty views. It then resets the header
		// colours, highlights itself, and reloads page 1 in "REFRESH1" mode so the response
		// replaces the list instead of appending.
		case R.id.ll_get:
			tv_total.setText(getString(R.string.get_total)+accumulatedObtainedPoint4String);
			type="1";
			rl_point_info.setVisibility(View.VISIBLE);
			rl_point_info_use.setVisibility(View.GONE);
			rl_point_info_pass.setVisibility(View.GONE);
			lv_point_info.setVisibility(View.VISIBLE);
			lv_point_info_use.setVisibility(View.GONE);
			lv_point_info_pass.setVisibility(View.GONE);
			ll_no_post_use.setVisibility(View.GONE);
			ll_no_post_pass.setVisibility(View.GONE);
			getColor();
			tv_get.setTextColor(getResources().getColor(R.color.black));
			v_get.setVisibility(View.VISIBLE);
			REFRESH_LOADMORE="REFRESH1";
			mPageNum=1;
			getDate();
			break;
		case R.id.ll_used:
			tv_total.setText(getString(R.string.use_total)+accumulatedUsedPoint4String);
			type="2";
			rl_point_info.setVisibility(View.GONE);
			rl_point_info_use.setVisibility(View.VISIBLE);
			rl_point_info_pass.setVisibility(View.GONE);
			lv_point_info.setVisibility(View.GONE);
			lv_point_info_use.setVisibility(View.VISIBLE);
			lv_point_info_pass.setVisibility(View.GONE);
			ll_no_post.setVisibility(View.GONE);
			ll_no_post_pass.setVisibility(View.GONE);
			getColor();
			tv_used.setTextColor(getResources().getColor(R.color.black));
			v_used.setVisibility(View.VISIBLE);
			REFRESH_LOADMORE1="REFRESH1";
			mPageNum1=1;
			getDate1();
			break;
		case R.id.ll_pass:
			// Unlike the other two tabs, this label joins the text and the amount with a space.
			tv_total.setText(getString(R.string.pass_total)+" "+accumulatedExpirePoint4String);
			type="3";
			rl_point_info.setVisibility(View.GONE);
			rl_point_info_use.setVisibility(View.GONE);
			rl_point_info_pass.setVisibility(View.VISIBLE);
			lv_point_info.setVisibility(View.GONE);
			lv_point_info_use.setVisibility(View.GONE);
			lv_point_info_pass.setVisibility(View.VISIBLE);
			ll_no_post_use.setVisibility(View.GONE);
			ll_no_post.setVisibility(View.GONE);;
			getColor();
			tv_pass.setTextColor(getResources().getColor(R.color.black));
			v_pass.setVisibility(View.VISIBLE);
			REFRESH_LOADMORE2="REFRESH1";
			mPageNum2=1;
			getDate2();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests one page of ten obtained records. The sessionToken from the "user" preferences goes
	 * into the URL, with an empty string if none is stored.
	 */
	private void getDate() {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("currentPage", mPageNum);
		paramMap.put("pageSize", 10);
		paramMap.put("get", true);
		WebHelper.post(null, this, this, paramMap, WebSite.pointInfo(mySharedPreferences.getString("sessionToken", "")),
				POINT_GET_TAG);	
	}
	/**
	 * Same request as getDate but with get=false, which selects the used records, and its own page
	 * counter and tag.
	 */
	private void getDate1() {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("currentPage", mPageNum1);
		paramMap.put("pageSize", 10);
		paramMap.put("get", false);
		WebHelper.post(null, this, this, paramMap, WebSite.pointInfo(mySharedPreferences.getString("sessionToken", "")),
				POINT_USE_TAG);	
	}
	/**
	 * Sends expire=true instead of a get flag to select expired records. Its tag routes the reply
	 * to the expired tab.
	 */
	private void getDate2() {
		Map<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("currentPage", mPageNum2);
		paramMap.put("pageSize", 10);
		paramMap.put("expire", true);
		WebHelper.post(null, this, this, paramMap, WebSite.pointInfo(mySharedPreferences.getString("sessionToken", "")),
				POINT_PASS_TAG);	
	}
	
	/**
	 * Greys out all three tab labels and hides their underline views. Callers then highlight only
	 * the tab being opened.
	 */
	private void getColor() {
		tv_used.setTextColor(getResources().getColor(R.color.e8E98A4));
		v_used.setVisibility(View.INVISIBLE);
		tv_get.setTextColor(getResources().getColor(R.color.e8E98A4));
		v_get.setVisibility(View.INVISIBLE);
		tv_pass.setTextColor(getResources().getColor(R.color.e8E98A4));
		v_pass.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Formats the date with the device's default locale. For example, expireAt converted to a Date
	 * with the pattern "yyyy-MM-dd" gives a string such as "2020-01-31".
	 */
	public static String dateToString(Date data, String formatStr) {  
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);  
		return sdf.format(data);  
		}  

	@Override
	public void httpRequestSuccess(JSONObject obj, Map<Object, Object> reObj,
			String tag) {
		// The list is cleared before parsing whenever a page-1 reload comes back. So if "rows" is
		// missing on page 1, the tab shows no rows, and the catch block still refreshes the
		// adapter.
		if(POINT_GET_TAG.equals(tag)){
			if((REFRESH_LOADMORE.equals("REFRESH")&&mPageNum==1)||
					(REFRESH_LOADMORE.equals("REFRESH1")&&mPageNum==1)){
			list.clear();
			}
			// Both refresh indicators are stopped whichever direction started the request.
			main_pull_refresh_view.onHeaderRefreshComplete();
			main_pull_refresh_view.onFooterRefreshComplete();
			try {
				JSONArray rows2 = obj.getJSONArray("rows");
				// Each figure goes through fmtMicrometer and then ConversionHelper.trimZero.
				// Missing keys reach fmtMicrometer as an empty string from optString, which
				// formats as "0".
				tv_use_point.setText(ConversionHelper.trimZero(fmtMicrometer(obj.optString("currentPoint4String"))));
				accumulatedObtainedPoint4String=ConversionHelper.trimZero(fmtMicrometer(obj.optString("accumulatedObtainedPoint4String")));
				accumulatedUsedPoint4String=ConversionHelper.trimZero(fmtMicrometer(obj.optString("accumulatedUsedPoint4String")));
				// Each obtained-tab response rewrites the header total to the obtained figure.
				tv_total.setText(getString(R.string.get_total)+accumulatedObtainedPoint4String);
				accumulatedExpirePoint4String=ConversionHelper.trimZero(fmtMicrometer(obj.optString("accumulatedExpirePoint4String")));
				 if(TextUtils.isEmpty(obj.optString("aboutToExpirePoint4String"))||obj.optString("aboutToExpirePoint4String")==null){
				tv_ava_point.setText("0");
				aboutToExpirePoint4String="0";
				}else{
				tv_ava_point.setText(ConversionHelper.trimZero(fmtMicrometer(obj.optString("aboutToExpirePoint4String"))));	
					aboutToExpirePoint4String=ConversionHelper.trimZero(fmtMicrometer(obj.optString("aboutToExpirePoint4String")));
				}
				// getLong throws if expireAt is missing. Because it comes before the row loop,
				// none of this page's rows are added in that case.
				time=obj.getLong("expireAt");
				sDateTime=dateToString(new Date(time),"yyyy-MM-dd");
				// Each row is re-serialised and mapped to PointGetBean with Gson. The same bean
				// type serves all three tabs.
				for (int i = 0; i < rows2.length(); i++) {
					JSONObject object2 = rows2.getJSONObject(i);
					PointGetBean bean = new Gson().fromJson(
							object2.toString(), PointGetBean.class);
					list.add(bean);
				}
					if (adapter==null) {
					adapter = new PointGetAdapter(this, list);
					lv_point_info.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
					
				}
				// The empty-state layout only appears after a page-1 reload that returned no rows.
				// Load-more pages leave the current view as it is.
				if (list.size()<=0) {
					if((REFRESH_LOADMORE.equals("REFRESH")&&mPageNum==1)||
							(REFRESH_LOADMORE.equals("REFRESH1")&&mPageNum==1)){
				   lv_point_info.setVisibility(View.GONE);
				   ll_no_post.setVisibility(View.VISIBLE);
					}
				} else {
					lv_point_info.setVisibility(View.VISIBLE);
					ll_no_post.setVisibility(View.GONE);
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
			}
	}else if(POINT_USE_TAG.equals(tag)){
		// Used tab: the same clear, parse, bind and empty-state sequence as the obtained tab, but
		// on list1, adapter1 and the used layouts. It has no summary parsing.
		if((REFRESH_LOADMORE1.equals("REFRESH")&&mPageNum1==1)||
				(REFRESH_LOADMORE1.equals("REFRESH1")&&mPageNum1==1)){
			list1.clear();
			}
		main_pull_refresh_view.onHeaderRefreshComplete();
		main_pull_refresh_view.onFooterRefreshComplete();
		try {
			JSONArray rows2 = obj.getJSONArray("rows");
			for (int i = 0; i < rows2.length(); i++) {
				JSONObject object2 = rows2.getJSONObject(i);
				PointGetBean bean = new Gson().fromJson(
						object2.toString(), PointGetBean.class);
				list1.add(bean);
			}
			if (adapter1==null) {
				adapter1 = new PointUsedAdapter(this, list1);
				lv_point_info_use.setAdapter(adapter1);
			} else {
				adapter1.notifyDataSetChanged();
				
			}
			if (list1.size()<=0) {
				if((REFRESH_LOADMORE1.equals("REFRESH")&&mPageNum1==1)||
						(REFRESH_LOADMORE1.equals("REFRESH1")&&mPageNum1==1)){
				lv_point_info_use.setVisibility(View.GONE);
				ll_no_post_use.setVisibility(View.VISIBLE);
				}
			} else {
				lv_point_info_use.setVisibility(View.VISIBLE);
				ll_no_post_use.setVisibility(View.GONE);
			    
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (adapter1!=null) {
				adapter1.notifyDataSetChanged();
			}
		}
		}else if(POINT_PASS_TAG.equals(tag)){
			if((REFRESH_LOADMORE2.equals("REFRESH")&&mPageNum2==1)||
					(REFRESH_LOADMORE2.equals("REFRESH1")&&mPageNum2==1)){
				list2.clear();
				}
			main_pull_refresh_view.onHeaderRefreshComplete();
			main_pull_refresh_view.onFooterRefreshComplete();
			try {
				JSONArray rows2 = obj.getJSONArray("rows");
				for (int i = 0; i < rows2.length(); i++) {
					JSONObject object2 = rows2.getJSONObject(i);
					PointGetBean bean = new Gson().fromJson(
							object2.toString(), PointGetBean.class);
					list2.add(bean);
				}
				if (adapter2==null) {
					adapter2 = new PointPassAdapter(this, list2);
					// The adapter gets the response's expireAt before it is bound or refreshed.
					adapter2.setExpireAt(obj.getLong("expireAt"));
					lv_point_info_pass.setAdapter(adapter2);
				} else {
					adapter2.setExpireAt(obj.getLong("expireAt"));
					adapter2.notifyDataSetChanged();
					
				}
				if (list2.size()<=0) {
					if((REFRESH_LOADMORE2.equals("REFRESH")&&mPageNum2==1)||
							(REFRESH_LOADMORE2.equals("REFRESH1")&&mPageNum2==1)){
					 	lv_point_info_pass.setVisibility(View.GONE);
						ll_no_post_pass.setVisibility(View.VISIBLE);
					}
				} else {
					lv_point_info_pass.setVisibility(View.VISIBLE);
					ll_no_post_pass.setVisibility(View.GONE);
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (adapter2!=null) {
					adapter2.notifyDataSetChanged();
				}
			}
			}
	}

	@Override
	public void httpRequestFail(VolleyError error, String tag) {
		// A failed load-more undoes the increment made in onFooterRefresh, so the next pull asks
		// for the same page again. For example, a failed request for page 3 sets the counter back
		// to 2, and the next pull sends 3. Page-1 reloads are left unchanged.
		if(POINT_GET_TAG.equals(tag)&&"LOAD".equals(REFRESH_LOADMORE)&&mPageNum>1){
			mPageNum--;
		}else if(POINT_USE_TAG.equals(tag)&&"LOAD".equals(REFRESH_LOADMORE1)&&mPageNum1>1){
			mPageNum1--;
		}else if(POINT_PASS_TAG.equals(tag)&&"LOAD".equals(REFRESH_LOADMORE2)&&mPageNum2>1){
			mPageNum2--;
		}
		main_pull_refresh_view.onHeaderRefreshComplete();
		main_pull_refresh_view.onFooterRefreshComplete();
	}
	/**
	 * Adds thousands separators and picks the number of decimals from how many digits follow the
	 * first dot. For example, "1234.5" has len 6-4-1=1, uses "###,##0.00" and gives "1,234.50".
	 * "1234567" has no dot and gives "1,234,567". Five or more decimals are rounded to five, so
	 * "1.123456" gives "1.12346".
	 */
	public static String fmtMicrometer(String text)  
	{  
		DecimalFormat df = null;  
		// indexOf returns -1 when there is no dot, and that input takes the integer pattern below.
		if(text.indexOf(".") > 0)  
		{  
			int len = text.length() - text.indexOf(".") - 1;
			if(len==0){  
				df = new DecimalFormat("###,##0");  
			}else if(len==1){  
				df = new DecimalFormat("###,##0.00");  
			}else if(len==2){  
				df = new DecimalFormat("###,##0.00");  
			}else if(len==3){  
				df = new DecimalFormat("###,##0.000");
			}else if(len==4){  
				df = new DecimalFormat("###,##0.0000");
			}else {
				df = new DecimalFormat("###,##0.00000");
			}
		}else  
		{  
			df = new DecimalFormat("###,##0");  
		}  
		// Text that cannot be parsed, including an empty string, leaves number at 0.0, so the
		// result is "0" instead of an exception.
		double number = 0.0;  
		try  
		{  
			number = Double.parseDouble(text);  
		}catch (Exception e) {}  
		return df.format(number);  
		        }
	@Override
	public void onFooterRefresh(PullToRefreshView1 view) {
		if("1".equals(type)){
			REFRESH_LOADMORE="LOAD";
			mPageNum++;
			getDate();
		}else if("2".equals(type)){
			REFRESH_LOADMORE1="LOAD";
			mPageNum1++;
			getDate1();
		}else{
			REFRESH_LOADMORE2="LOAD";
			mPageNum2++;
			getDate2();
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView1 view) {
		if("1".equals(type)){
			REFRESH_LOADMORE="REFRESH1";
			mPageNum = 1;
			getDate();
		}else if("2".equals(type)){
			REFRESH_LOADMORE1="REFRESH1";
			mPageNum1 = 1;
			getDate1();
		}else{
			REFRESH_LOADMORE2="REFRESH1";
			mPageNum2 = 1;
			getDate2();
		}
		
	}

}

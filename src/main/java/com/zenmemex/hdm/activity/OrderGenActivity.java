/*
 * Shows a list of commodities fetched for the stored session, with a placeholder when the list is
 * empty. onCreate binds the views and posts a single request through getDate. httpRequestSuccess
 * clears the shared list and refills it with Gson-parsed OrderGenBean items. It builds the adapter
 * on the first response and only notifies it afterwards, then swaps between the scroll view and
 * the empty placeholder.
 */
package com.zenmemex.hdm.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adapter.OrderGenAdapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.base.NewBaseActivity;
import com.zenmemex.hdm.bean.OrderGenBean;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderGenActivity extends BaseActivity implements HttpRequestListener {
	private static final String ORFER_GENZ_TAG = "order_genz_tag";

	private OrderGenAdapter adapter;
	private TextView title;
	private ImageView leftImage;
	private Handler mHandler;
	private ListViewForScrollView xlv ;
	private ScrollView sc;
	private int mPageNum = 1;
	private String REFRESH_LOADMORE = "REFRESH1";
	private LinearLayout ll_no_post;

	private LoadDialog loadDialog;
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor myEditor;
	private String sessionToken;

	/**
	 * The same list instance is handed to the adapter and then cleared and refilled in place, not
	 * replaced, so notifyDataSetChanged can show the new contents.
	 */
	private List<OrderGenBean> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(getBundle(savedInstanceState, R.layout.activity_order_genz, View.GONE, ""));
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.sales));
		leftImage = (ImageView) findViewById(R.id.leftImage);
		leftImage.setVisibility(View.VISIBLE);
		mHandler = new Handler();
		xlv = (ListViewForScrollView) findViewById(R.id.xlv);
		sc = (ScrollView) findViewById(R.id.sc);
		ll_no_post = (LinearLayout) findViewById(R.id.ll_no_post);
		mySharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		myEditor = mySharedPreferences.edit();
		sessionToken = mySharedPreferences.getString("sessionToken", "");
		loadDialog = new LoadDialog(this);
		getDate(mPageNum);
	}

	private void getDate(int mPageNum) {
		//获取订单信息
		WebHelper.post(null,this, this,
				new HashMap<Object, Object>(), WebSite.listMyCompanyCommodity(mySharedPreferences.getString("sessionToken", "")),ORFER_GENZ_TAG);

	}

	@Override
	public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String TAG) {
		if (ORFER_GENZ_TAG.equals(TAG)){
			// Clearing first means a repeated response replaces the rows instead of appending
			// duplicates.
			list.clear();
			try {
				JSONArray jsonArray = jsonObject.getJSONArray("commodities");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject carouselJb = jsonArray.getJSONObject(i);
					// Each array element is turned back into JSON text, and Gson maps its fields
					// onto OrderGenBean.
					OrderGenBean bean = new Gson().fromJson(carouselJb.toString(), OrderGenBean.class);
					list.add(bean);
				}
				// The adapter is created only once; later responses reuse it and just notify it of
				// the change.
				if(adapter==null){
					adapter = new OrderGenAdapter(OrderGenActivity.this,list);
					xlv.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}

				// Zero commodities hides the scroll view and shows ll_no_post instead.
				if(list.size()<=0){
					sc.setVisibility(View.GONE);
					ll_no_post.setVisibility(View.VISIBLE);
				}else{
					ll_no_post.setVisibility(View.GONE);
					sc.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void httpRequestFail(VolleyError volleyError, String TAG) {

	}
}

/*
 * Shows the user's community posts as list rows and handles the per-row action button, whose
 * meaning depends on the type string given to the constructor. getView binds the title, author,
 * avatar, a relative-time label and up to three thumbnails for each CommunityBean. In type "1" the
 * button asks for confirmation and then sends a delete request; in type "3" it asks for
 * confirmation and then sends a collection request. Only the session token from the "user"
 * preferences is shared with the requests. Success responses are routed back by tag into an
 * EventBus event, and the adapter's own list is not changed by them.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventPostCollect;
import com.zenmemex.hdm.bean.EventPostDetel;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的帖子
 */
public class MyVideoPostListAdapter extends BaseAdapter implements HttpRequestListener {
	/**
	 * Backing rows; loadMore adds to this same list object, so the list the caller passed in grows
	 * too.
	 */
	private List<CommunityBean> list;
	private Context context;
	private static final String DELETE_POST_TAG = "deletePost_tag";
	private static final String COLLECTION_TAG = "collection_tag";
	/**
	 * Holds the unit label between rows; if a post's date type matches none of the listed values,
	 * the label from the last row bound stays here and is shown again.
	 */
	private String time;
	/**
	 * "1" shows a delete button, "2" hides the button, "3" shows a cancel-favorite button; any
	 * other value leaves the button visible with the layout's text, and a click does nothing.
	 */
	private String type;
	/**
	 * The "user" preferences file, read for the session token that every request puts in its URL.
	 */
	private final SharedPreferences mySharedPreferences;
	private final SharedPreferences.Editor myEditor;

	/**
	 * The context is cast to Activity when a request is sent, so it must be an Activity even
	 * though the parameter type is Context.
	 */
	public MyVideoPostListAdapter(Context context, List<CommunityBean> list, String type) {

		this.context = context;
		this.list = list;
		this.type = type;
		mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		myEditor = mySharedPreferences.edit();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh holder is built on every call but thrown away when a recycled view already
		// carries one in its tag.
		ViewHold viewHold = new ViewHold();
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_my_community, null);
			viewHold.ll_community_icon_num = (LinearLayout) convertView.findViewById(R.id.ll_community_icon_num);
			viewHold.ll_community_icon_num1 = (LinearLayout) convertView.findViewById(R.id.ll_community_icon_num1);
			viewHold.tv_community_content1 = (TextView) convertView.findViewById(R.id.tv_community_content1);
			viewHold.tv_community_content = (TextView) convertView.findViewById(R.id.tv_community_content);
			viewHold.iv_community_icon1 = (ImageView) convertView.findViewById(R.id.iv_community_icon1);
			viewHold.iv_community_icon2 = (ImageView) convertView.findViewById(R.id.iv_community_icon2);
			viewHold.iv_community_icon3 = (ImageView) convertView.findViewById(R.id.iv_community_icon3);
			viewHold.iv_community_icon = (ImageView) convertView.findViewById(R.id.iv_community_icon);
			viewHold.tv_community_time = (TextView) convertView.findViewById(R.id.tv_community_time);
			viewHold.tv_community_detele = (TextView) convertView.findViewById(R.id.tv_community_detele);
			viewHold.tv_community_commenter = (TextView) convertView.findViewById(R.id.tv_community_commenter);
			viewHold.iv_user_head_portrait = (ImageView) convertView.findViewById(R.id.iv_user_head_portrait);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		viewHold.tv_community_content.setText(list.get(position).getPostTitle());
		viewHold.tv_community_content1.setText(list.get(position).getPostTitle());
		viewHold.tv_community_commenter.setText(list.get(position).getFloorHostName());
		// The avatar is cropped to a circle, shows a default user icon until it loads, and is
		// cached on disk in every form Glide stores.
		RequestOptions options = new RequestOptions().circleCrop()
				.placeholder(R.drawable.icon_user_setting_default_big).diskCacheStrategy(DiskCacheStrategy.ALL);
		Glide.with(context).load(list.get(position).getPicture()).apply(options).into(viewHold.iv_user_head_portrait);

		// Visibility and text are set on every bind because a recycled row may still show the
		// button state of the item it held before.
		if ("2".equals(type)) {
			viewHold.tv_community_detele.setVisibility(View.GONE);
		} else {
			viewHold.tv_community_detele.setVisibility(View.VISIBLE);

			if ("1".equals(type)) {
				viewHold.tv_community_detele.setText(context.getString(R.string.delete_contacts));
			} else if ("3".equals(type)) {
				viewHold.tv_community_detele.setText(context.getString(R.string.cancel_text));
			}
		}
		// The listener is replaced on every bind so it captures this row's final position and not
		// a recycled one.
		viewHold.tv_community_detele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(type)) {
					shoeDetel(list.get(position).getPostId());
				} else if ("3".equals(type)) {
					// The token is read at click time, so it reflects the value in the preferences
					// file when the user taps.
					String token = mySharedPreferences.getString("sessionToken", "");
					shoeCollect(list.get(position).getPostId(), token);
				}
			}
		});
		Date date_string = new Date(list.get(position).getPostingTime());
		String dates = dateToString(date_string, "yyyy-MM-dd");
		// "JUST" shows the label alone; other types put the number in front, e.g. num 5 with
		// "MINUTE_AGO" shows "5" followed by the min_age string.
		if ("JUST".equals(list.get(position).getPostDate().getType())) {
			time = context.getString(R.string.just);
			viewHold.tv_community_time.setText(time);
		} else {
			if ("SECOND_AGO".equals(list.get(position).getPostDate().getType())) {
				time = context.getString(R.string.second_age);
			} else if ("MINUTE_AGO".equals(list.get(position).getPostDate().getType())) {
				time = context.getString(R.string.min_age);
			} else if ("HOUR_AGO".equals(list.get(position).getPostDate().getType())) {
				time = context.getString(R.string.hour_age);
			} else if ("DAY_AGO".equals(list.get(position).getPostDate().getType())) {
				time = context.getString(R.string.day_age);
			} else if ("MONTH_AGO".equals(list.get(position).getPostDate().getType())) {
				time = context.getString(R.string.mou_age);
			} else if ("YEAR_AGO".equals(list.get(position).getPostDate().getType())) {
				time = context.getString(R.string.year_age);
			}
			viewHold.tv_community_time.setText(list.get(position).getPostDate().getNum() + time);
		}
		// One image shows the first slot and keeps the other two INVISIBLE so they still take up
		// space; each URL gets a style query parameter and falls back to the same bitmap drawable
		// on load error.
		if (list.get(position).getImgs().length == 1) {
			Glide.with(context).load(list.get(position).getImgs()[0] + "?x-oss-process=style/a-community-list")
					.apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap))
					.into(viewHold.iv_community_icon1);
			viewHold.iv_community_icon1.setVisibility(View.VISIBLE);
			viewHold.iv_community_icon2.setVisibility(View.INVISIBLE);
			viewHold.iv_community_icon3.setVisibility(View.INVISIBLE);
		} else if (list.get(position).getImgs().length == 0) {
			viewHold.iv_community_icon1.setVisibility(View.GONE);
			viewHold.iv_community_icon2.setVisibility(View.GONE);
			viewHold.iv_community_icon3.setVisibility(View.GONE);
		} else if (list.get(position).getImgs().length == 2) {
			viewHold.iv_community_icon1.setVisibility(View.VISIBLE);
			viewHold.iv_community_icon2.setVisibility(View.VISIBLE);
			viewHold.iv_community_icon3.setVisibility(View.INVISIBLE);
			Glide.with(context).load(list.get(position).getImgs()[0] + "?x-oss-process=style/a-community-list")
					.apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap))
					.into(viewHold.iv_community_icon1);
			Glide.with(context).load(list.get(position).getImgs()[1] + "?x-oss-process=style/a-community-list")
					.apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap))
					.into(viewHold.iv_community_icon2);
		} else {
			viewHold.iv_community_icon1.setVisibility(View.VISIBLE);
			viewHold.iv_community_icon2.setVisibility(View.VISIBLE);
			viewHold.iv_community_icon3.setVisibility(View.VISIBLE);
			Glide.with(context).load(list.get(position).getImgs()[0] + "?x-oss-process=style/a-community-list")
					.apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap))
					.into(viewHold.iv_community_icon1);
			Glide.with(context).load(list.get(position).getImgs()[1] + "?x-oss-process=style/a-community-list")
					.apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap))
					.into(viewHold.iv_community_icon2);
			Glide.with(context).load(list.get(position).getImgs()[2] + "?x-oss-process=style/a-community-list")
					.apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap))
					.into(viewHold.iv_community_icon3);
		}

		return convertView;
	}

	/**
	 * Caches the looked-up child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHold {

		private LinearLayout ll_community_icon_num;
		private LinearLayout ll_community_icon_num1;
		private TextView tv_community_content1;
		private TextView tv_community_content;
		private ImageView iv_community_icon1;
		private ImageView iv_community_icon2;
		private ImageView iv_community_icon3;
		private ImageView iv_community_icon;
		private TextView tv_community_time;
		private TextView tv_community_detele;
		private TextView tv_community_commenter;
		private ImageView iv_user_head_portrait;
	}
	/**
	 * Sends the post id in the body and the stored token in the URL; the tag brings the response
	 * to the DELETE_POST_TAG branch of httpRequestSuccess.
	 */
	private void HttpDetelePost(int id) {
		Map<Object, Object> map = new HashMap<>();
		map.put("postId",id);
		WebHelper.post(null, (Activity) context, this, map, WebSite.deletePost(mySharedPreferences.getString("sessionToken","")), DELETE_POST_TAG);
	}
	/**
	 * Sends the post id with type 1 and an empty title; the token comes from the click handler and
	 * the tag routes the reply to the COLLECTION_TAG branch.
	 */
	private void HttpCollectPost(int id, String token) {

		Map<Object, Object> map = new HashMap<>();
		map.put("postId", id);
		map.put("type", 1);
		map.put("postTitle", "");
		WebHelper.post(null, (Activity) context, this, map, WebSite.getCollection(token), COLLECTION_TAG);
	}
	/**
	 * A new SimpleDateFormat is built per call, using the default locale and time zone, so no
	 * formatter instance is shared between calls.
	 */
	public static String dateToString(Date data, String formatStr) {

		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);

		return sdf.format(data);
	}

	/**
	 * Appends each item of the argument in order, then asks the list view to redraw once.
	 */
	public void loadMore(List<CommunityBean> list) {

		for (int i = 0; i < list.size(); i++) {
			this.list.add(list.get(i));
		}
		notifyDataSetChanged();
	}
	/**
	 * Failed requests are ignored: no event is posted and the user sees nothing.
	 */
	@Override
	public void httpRequestFail(VolleyError error, String tag) {
	}
	/**
	 * 删除帖子 / 取消收藏 网络请求回调
	 */
	@Override
	public void httpRequestSuccess(JSONObject object, Map<Object, Object> map, String tag) {
		// Tags are compared with ==, so only the same String instance that was passed as the tag
		// matches; an equal string built elsewhere falls through both branches.
		if (tag == DELETE_POST_TAG) {
			EventBus.getDefault().post(new EventPostDetel());
		} else if (tag == COLLECTION_TAG) {
			EventBus.getDefault().post(new EventPostCollect());
		}
	}
	/**
	 * Confirmation for delete: setCancelable(false) blocks dismissal by back press or outside
	 * touch, so the user must pick one of the two buttons.
	 */
	private void shoeDetel(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(context.getString(R.string.detel_post))
				.setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The request is sent only after the positive button is pressed.
						HttpDetelePost(id);
					}
				});
		builder.create();
		builder.setCancelable(false);
		builder.show();
	}
	/**
	 * Same dialog pattern as shoeDetel, but the confirm button sends the collection request.
	 */
	private void shoeCollect(int id, String token) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(context.getString(R.string.cancel_this_favorite))
				.setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpCollectPost(id, token);
					}
				});
		builder.create();
		builder.setCancelable(false);
		builder.show();
	}
}

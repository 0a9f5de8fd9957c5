/*
 * Binds each community post to a row showing its like count and its first image, loaded through
 * Glide with a placeholder and full disk caching. Row views are recycled through a ViewHold stored
 * as the view tag.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.CommunityBean;

import java.util.ArrayList;
import java.util.List;

public class OtherVideoAdapter extends BaseAdapter {
	private List<CommunityBean> list=new ArrayList<>();
	private Context context;
	public OtherVideoAdapter(Context context,List<CommunityBean> list) {
		this.context = context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHold holder = new ViewHold();
		if (view == null) {
			view = View.inflate(context, R.layout.item_other_video, null);
			holder.iv_video_img = (ImageView) view.findViewById(R.id.iv_video_img);
			holder.tv_good_num = (TextView) view.findViewById(R.id.tv_good_num);
			view.setTag(holder);
		}else{
			holder = (ViewHold) view.getTag();
		}

		// Concatenating with an empty string turns the like count into text, so setText shows the
		// number instead of treating an integer as a resource id.
		holder.tv_good_num.setText(""+list.get(i).getNumOfLike());

		// The placeholder appears while the image loads; caching every variant on disk spares a
		// download when the row scrolls back into view.
		RequestOptions myOptions = new RequestOptions()
				.placeholder(R.drawable.pic_personal_placeholder)
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		// Index 0 requires every post to have at least one image; Glide also cancels any earlier
		// request on this reused ImageView before starting the new load.
		Glide.with(context)
				.load(list.get(i).getImgs()[0])	//设置载入的URL
				.apply(myOptions)
				.into(holder.iv_video_img);

		return view;
	}

	class ViewHold{
		private TextView tv_good_num;
		private ImageView iv_video_img;
	}

}

/*
 * Shows a list of community posts in one of three modes set by the type string: "1" offers
 * deleting the post, "3" offers removing it from favorites, and "2" hides that action. Each row
 * shows the post text, the poster's name and a circular avatar, a relative time built from the
 * post date's type and number, and up to three image thumbnails loaded with Glide. Tapping the
 * action opens a confirmation dialog, then sends a request through WebHelper with this adapter as
 * the listener and a tag. On success httpRequestSuccess posts an EventBus event that matches the
 * tag. Tapping the post text opens the detail screen, and loadMore appends further pages.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.zenmemex.hdm.activity.PostDetils1Activity;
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

public class MyPostListAdapter extends BaseAdapter implements HttpRequestListener {
    /**
     * The tags are passed to WebHelper.post and handed back to httpRequestSuccess so it can tell
     * which request finished.
     */
    private static final String COLLECTION_TAG = "collection_tag";
    private static final String DELETE_POST_TAG = "deletePost_tag";
    private Context context;
    private List<CommunityBean> list;
    /**
     * The "user" preferences, where the sessionToken sent with both requests is read.
     */
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    private String type;
    /**
     * Holds the most recently computed relative-time suffix and is shared by every row the adapter
     * binds.
     */
    private String time;

    /**
     * The context must be an Activity, because both request methods cast it to Activity. The list
     * reference is kept, so loadMore also adds to the caller's list.
     */
    public MyPostListAdapter(final Context context, final List<CommunityBean> list, final String type) {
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHold hold = new ViewHold();
        // Standard holder reuse: views are looked up only when a row is inflated, and later binds
        // fetch them from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_community, null);
            hold.ll_community_icon_num = (LinearLayout) convertView.findViewById(R.id.ll_community_icon_num);
            hold.ll_community_icon_num1 = (LinearLayout) convertView.findViewById(R.id.ll_community_icon_num1);
            hold.tv_community_content1 = (TextView) convertView.findViewById(R.id.tv_community_content1);
            hold.tv_community_content = (TextView) convertView.findViewById(R.id.tv_community_content);
            hold.iv_community_icon1 = (ImageView) convertView.findViewById(R.id.iv_community_icon1);
            hold.iv_community_icon2 = (ImageView) convertView.findViewById(R.id.iv_community_icon2);
            hold.iv_community_icon3 = (ImageView) convertView.findViewById(R.id.iv_community_icon3);
            hold.iv_community_icon = (ImageView) convertView.findViewById(R.id.iv_community_icon);
            hold.tv_community_time = (TextView) convertView.findViewById(R.id.tv_community_time);
            hold.tv_community_detele = (TextView) convertView.findViewById(R.id.tv_community_detele);
            hold.tv_community_commenter = (TextView) convertView.findViewById(R.id.tv_community_commenter);
            hold.iv_user_head_portrait = (ImageView) convertView.findViewById(R.id.iv_user_head_portrait);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        hold.tv_community_content.setText(list.get(position).getPostContent());
        hold.tv_community_content1.setText(list.get(position).getPostContent());
        hold.tv_community_commenter.setText(list.get(position).getFloorHostName());
        // The avatar is circle-cropped, shows the default user icon while loading, and is cached
        // on disk in both its original and transformed forms.
        RequestOptions options = new RequestOptions().circleCrop().placeholder(R.drawable.icon_user_setting_default_big).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(list.get(position).getPicture()).apply(options).into(hold.iv_user_head_portrait);
        // For a type other than "1", "2" or "3", the button stays visible with whatever text the
        // layout or the recycled row already had, and tapping it does nothing.
        if ("2".equals(type)) {
            hold.tv_community_detele.setVisibility(View.GONE);
        } else {
            hold.tv_community_detele.setVisibility(View.VISIBLE);
            if ("1".equals(type)) {
                hold.tv_community_detele.setText(context.getString(R.string.delete_contacts));
            } else if ("3".equals(type)) {
                hold.tv_community_detele.setText(context.getString(R.string.cancel_text));
            }
        }
        // The listener is set again on every bind so it captures the current position; a recycled
        // row therefore acts on the post it now shows.
        hold.tv_community_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if ("1".equals(type)) {
                    shoeDetel(list.get(position).getPostId());
                } else if ("3".equals(type)) {
                    // The token is read when the button is clicked and is empty if none is stored.
                    String sessionToken = mySharedPreferences.getString("sessionToken", "");
                    shoeCollect(list.get(position).getPostId(), sessionToken);
                }
            }
        });
        dateToString(new Date(list.get(position).getPostingTime()), "yyyy-MM-dd");
        // JUST shows its label alone. The other types put the number in front of a unit label,
        // e.g. number 5 with MINUTE_AGO shows "5" followed by the min_age string.
        if ("JUST".equals(list.get(position).getPostDate().getType())) {
            this.time = context.getString(R.string.just);
            hold.tv_community_time.setText(this.time);
        } else {
            if ("SECOND_AGO".equals(list.get(position).getPostDate().getType())) {
                this.time = context.getString(R.string.second_age);
            } else if ("MINUTE_AGO".equals(list.get(position).getPostDate().getType())) {
                this.time = context.getString(R.string.min_age);
            } else if ("HOUR_AGO".equals(list.get(position).getPostDate().getType())) {
                this.time = context.getString(R.string.hour_age);
            } else if ("DAY_AGO".equals(list.get(position).getPostDate().getType())) {
                this.time = context.getString(R.string.day_age);
            } else if ("MONTH_AGO".equals(list.get(position).getPostDate().getType())) {
                this.time = context.getString(R.string.mou_age);
            } else if ("YEAR_AGO".equals(list.get(position).getPostDate().getType())) {
                this.time = context.getString(R.string.year_age);
            }
            hold.tv_community_time.setText(list.get(position).getPostDate().getNum() + this.time);
        }
        // Only the second content view opens the detail screen, passing the post's id and theme.
        hold.tv_community_content1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(context, PostDetils1Activity.class);
                intent.putExtra("postId", list.get(position).getPostId());
                intent.putExtra("theme", list.get(position).getPostTheme());
                context.startActivity(intent);
            }
        });
        // Thumbnails follow the image count. With none, all three views are GONE and take no
        // space. With one or two, the unused views are INVISIBLE and keep their space. With three
        // or more, only the first three are shown. Each image shows the bitmap drawable while
        // loading and if loading fails.
        if (list.get(position).getImgs().length == 1) {
            Glide.with(context).load(list.get(position).getImgs()[0]).apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(hold.iv_community_icon1);
            hold.iv_community_icon1.setVisibility(View.VISIBLE);
            hold.iv_community_icon2.setVisibility(View.INVISIBLE);
            hold.iv_community_icon3.setVisibility(View.INVISIBLE);
        } else if (list.get(position).getImgs().length == 0) {
            hold.iv_community_icon1.setVisibility(View.GONE);
            hold.iv_community_icon2.setVisibility(View.GONE);
            hold.iv_community_icon3.setVisibility(View.GONE);
        } else if (list.get(position).getImgs().length == 2) {
            hold.iv_community_icon1.setVisibility(View.VISIBLE);
            hold.iv_community_icon2.setVisibility(View.VISIBLE);
            hold.iv_community_icon3.setVisibility(View.INVISIBLE);
            Glide.with(context).load(list.get(position).getImgs()[0]).apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(hold.iv_community_icon1);
            Glide.with(context).load(list.get(position).getImgs()[1]).apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(hold.iv_community_icon2);
        } else {
            hold.iv_community_icon1.setVisibility(View.VISIBLE);
            hold.iv_community_icon2.setVisibility(View.VISIBLE);
            hold.iv_community_icon3.setVisibility(View.VISIBLE);
            Glide.with(context).load(list.get(position).getImgs()[0]).apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(hold.iv_community_icon1);
            Glide.with(context).load(list.get(position).getImgs()[1]).apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(hold.iv_community_icon2);
            Glide.with(context).load(list.get(position).getImgs()[2]).apply(new RequestOptions().placeholder(R.drawable.bitmap).error(R.drawable.bitmap)).into(hold.iv_community_icon3);
        }
        return convertView;
    }

    class ViewHold {
        private TextView tv_community_content;
        private TextView tv_community_time;
        private TextView tv_community_detele;
        private ImageView iv_community_icon1;
        private ImageView iv_community_icon2;
        private ImageView iv_community_icon;
        private ImageView iv_community_icon3;
        private TextView tv_community_commenter;
        private ImageView iv_user_head_portrait;
        private TextView tv_community_content1;
        private LinearLayout ll_community_icon_num;
        private LinearLayout ll_community_icon_num1;
    }

    /**
     * 刪除貼子
     */
    private void HttpDetelePost(final int id) {
        // Only postId goes in the body; the session token is built into the URL by
        // WebSite.deletePost.
        Map<Object, Object> params = new HashMap<>();
        params.put("postId", id);
        WebHelper.post(null, (Activity) context, this, params, WebSite.deletePost(mySharedPreferences.getString("sessionToken", "")), DELETE_POST_TAG);
    }

    /**
     * 取消收藏
     */
    private void HttpCollectPost(final int id, final String sessionToken) {
        // Sends postId, type 1 and an empty postTitle to the collection endpoint, with the token
        // placed in the URL.
        Map<Object, Object> params = new HashMap<>();
        params.put("postId", id);
        params.put("type", 1);
        params.put("postTitle", "");
        WebHelper.post(null, (Activity) context, this, params, WebSite.getCollection((sessionToken)), COLLECTION_TAG);
    }

    /**
     * Creates a new SimpleDateFormat on each call using the default locale, so the formatter is
     * never shared between calls.
     */
    public static String dateToString(final Date date, final String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(date);
    }

    /**
     * Appends the new items after the existing ones, then notifyDataSetChanged makes the list view
     * rebind its visible rows.
     */
    public void loadMore(final List<CommunityBean> list) {
        for (int i = 0; i < list.size(); i++) {
            this.list.add(list.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public void httpRequestSuccess(final JSONObject response, final Map<Object, Object> params, final String tag) {
        // Only the two tags are handled. The response body is not read, and each event is posted
        // without any data.
        if (tag == DELETE_POST_TAG) {
            EventBus.getDefault().post(new EventPostDetel());
        } else if (tag == COLLECTION_TAG) {
            EventBus.getDefault().post(new EventPostCollect());
        }
    }

    /**
     * 刪除貼子
     */
    private void shoeDetel(final int id) {
        // Deletion starts only from the positive button; the negative button just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(context.getString(R.string.detel_post)).
                setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HttpDetelePost(id);
                    }
                });
        builder.create();
        // Set before show, so the back key and touches outside the dialog do not close it; only a
        // button can.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 取消收藏
     */
    private void shoeCollect(final int id, final String sessionToken) {
        // The same confirmation flow as deletion, but the positive button sends the
        // favorite-removal request with the token captured at click time.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(context.getString(R.string.cancel_this_favorite)).
                setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HttpCollectPost(id, sessionToken);
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Failures are ignored: no message is shown and the list stays as it was.
     */
    @Override
    public void httpRequestFail(final VolleyError volleyError, final String tag) {
    }
}

/*
 * Shows the replies under a video comment and lets a user delete their own reply. getView fills
 * each row with the replier's name, a relative time, foldable content and an avatar, and shows the
 * delete button only when the bean marks the reply as the user's own. A delete goes from that
 * button through a confirm dialog to a POST that uses the session token from the "user"
 * preferences. The adapter is its own HttpRequestListener, and when the delete succeeds it posts
 * RepliesDeleteBean and EventPostDetel on the default EventBus. The adapter itself never removes
 * the row from its list.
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
import com.zenmemex.hdm.bean.EventPostDetel;
import com.zenmemex.hdm.bean.RepliesBean;
import com.zenmemex.hdm.bean.RepliesDeleteBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.FolderTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VideoRepliesAdapter extends BaseAdapter implements HttpRequestListener {

    private Context context;
    /**
     * The constructor replaces this with the caller's list and keeps it by reference, so the
     * caller updates the list and calls notifyDataSetChanged.
     */
    private List<RepliesBean> list = new ArrayList<>();
    /**
     * Holds the last relative-time unit looked up; it is shared across rows and rewritten during
     * each bind.
     */
    private String time;
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    /**
     * Holds the row most recently bound; because it is a field, it is only valid during the
     * current getView call.
     */
    private ViewHold viewHold;

    public VideoRepliesAdapter(Context context, List<RepliesBean> list) {
        // Opens the private "user" preferences, whose sessionToken is sent with the delete
        // request.
        mySharedPreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        this.context = context;
        this.list = list;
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
        viewHold = new ViewHold();
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_replies_video, null);
            viewHold.tv_replies_name = convertView.findViewById(R.id.tv_replies_name);
            viewHold.tv_replies_time = convertView.findViewById(R.id.tv_replies_time);
            viewHold.tv_replies_content = convertView.findViewById(R.id.tv_replies_content);
            viewHold.v_post_details_comment = convertView.findViewById(R.id.v_post_details_comment);
            viewHold.tv_no_reply = convertView.findViewById(R.id.tv_no_reply);
            viewHold.ll_list_reply = convertView.findViewById(R.id.ll_list_reply);
            viewHold.tv_replies_detele = convertView.findViewById(R.id.tv_replies_detele);
            viewHold.iv_user_head_portrait = convertView.findViewById(R.id.iv_user_head_portrait);
            viewHold.iv_item_user_head_portrait = convertView.findViewById(R.id.iv_item_user_head_portrait);
            viewHold.tv_post_details_attention_title = convertView.findViewById(R.id.tv_post_details_attention_title);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        if (position >= 0) {
            final RepliesBean repliesBean = list.get(position);
            //显示回复名
            viewHold.tv_replies_name.setText(repliesBean.getReplyPersonName());
            //显示回复时间
            Date date = new Date(Long.parseLong(repliesBean.getReplyTime()));
            String data = CommunityAdapter.dateToString(date, "yyyy-MM-dd");
            viewHold.tv_replies_time.setText(data);
            // The server sends a unit type and a count. JUST shows only the "just" text; every
            // other type shows the count followed by the localized unit, e.g. num 3 with
            // MINUTE_AGO gives "3" plus the min_age string.
            if ("JUST".equals(repliesBean.getReplyDate().getType())) {
                time = context.getString(R.string.just);
                viewHold.tv_replies_time.setText(time);
            } else {
                if ("SECOND_AGO".equals(list.get(position).getReplyDate().getType())) {
                    time = context.getString(R.string.second_age);
                } else if ("MINUTE_AGO".equals(list.get(position).getReplyDate().getType())) {
                    time = context.getString(R.string.min_age);
                } else if ("HOUR_AGO".equals(list.get(position).getReplyDate().getType())) {
                    time = context.getString(R.string.hour_age);
                } else if ("DAY_AGO".equals(list.get(position).getReplyDate().getType())) {
                    time = context.getString(R.string.day_age);
                } else if ("MONTH_AGO".equals(list.get(position).getReplyDate().getType())) {
                    time = context.getString(R.string.mou_age);
                } else if ("YEAR_AGO".equals(list.get(position).getReplyDate().getType())) {
                    time = context.getString(R.string.year_age);
                }
                viewHold.tv_replies_time.setText(repliesBean.getReplyDate().getNum() + time);
            }
            viewHold.tv_replies_content.setText(repliesBean.getAnswerContent());
            //设置可展开
            viewHold.tv_replies_content.setOnFulderListener(new FolderTextView.FulderListener() {
                @Override
                public void onFolder(boolean isFolder) {
                    repliesBean.setFold(isFolder);
                }
            });
            viewHold.tv_replies_content.setmIsFold(repliesBean.isFold());
            // Visibility is set in both branches; otherwise a recycled row would keep the
            // delete-button state of an earlier reply.
            if (repliesBean.isSelf()) {
                viewHold.tv_replies_detele.setVisibility(View.VISIBLE);
            } else {
                viewHold.tv_replies_detele.setVisibility(View.GONE);
            }
            //显示头像
            showImages(repliesBean.getUserPortrait(), viewHold.iv_item_user_head_portrait);
        }
        // The divider under a row is hidden for the last reply only.
        if (list.size() - 1 == position) {
            viewHold.v_post_details_comment.setVisibility(View.GONE);
        } else {
            viewHold.v_post_details_comment.setVisibility(View.VISIBLE);
        }
        // The reply id is looked up by position when the click happens, so the click follows the
        // list contents at that moment.
        viewHold.tv_replies_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shoeReplyDetel(list.get(position).getReplyId());
            }
        });
        return convertView;
    }


    class ViewHold {
        private ImageView iv_user_head_portrait;
        private TextView tv_replies_name;//作者
        private TextView tv_replies_time;//时间
        private FolderTextView tv_replies_content;//评论内容
        private View v_post_details_comment;
        private TextView tv_no_reply;
        private LinearLayout ll_list_reply;
        private TextView tv_replies_detele;
        private ImageView iv_item_user_head_portrait;
        private TextView tv_post_details_attention_title;//关注，已关注
    }

    @Override
    public void httpRequestSuccess(JSONObject json, Map<Object, Object> map, String tag) {
        // Only the delete request reports to this listener; on success it broadcasts two events
        // and leaves any list update to their subscribers.
        if (DELETE_REPLY_TAG.equals(tag)) {
            EventBus.getDefault().post(new RepliesDeleteBean());
            EventBus.getDefault().post(new EventPostDetel());
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String tag) {
        if (DELETE_REPLY_TAG.equals(tag)) {

        }
    }

    /**
     * 显示头像
     *
     * @param url
     * @param imageView
     */
    private void showImages(String url, ImageView imageView) {
        // Avatars are cropped to a circle, cached on disk in both original and transformed form,
        // and show the default user icon while loading.
        RequestOptions mRequestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(url)
                .apply(mRequestOptions)
                .into(imageView);
    }

    /**
     * This tag routes the delete response to its branch in the listener callbacks.
     */
    private static final String DELETE_REPLY_TAG = "deleteReply_tag";//删除回复

    /**
     * 删除会复的请求
     *
     * @param replyId
     */
    private void HttpReplyPost(int replyId) {
        // Sends replyId as the only parameter. The context must be an Activity or the cast below
        // throws ClassCastException, and the session token is passed to WebSite.deleteReply to
        // build the address.
        Map<Object, Object> map = new HashMap<>();
        map.put("replyId", replyId);
        WebHelper.post(null, (Activity) context, this, map, WebSite.deleteReply(mySharedPreferences.getString("sessionToken", "")), DELETE_REPLY_TAG);
    }

    /**
     * 显示删除的提示
     */
    private void shoeReplyDetel(int id) {
        // Nothing is sent until the positive button is pressed; the cancel button only dismisses
        // the dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.detel_reply))
                .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HttpReplyPost(id);
                    }
                });
        dialog.create();
        // Back presses and outside taps do not close the dialog, so the user has to pick one of
        // the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}

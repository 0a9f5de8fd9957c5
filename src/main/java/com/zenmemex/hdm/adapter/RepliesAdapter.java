/*
 * Binds a post-detail list in which row 0 shows the post held in communityBean and each later row
 * i shows reply i-1 from the list, so there is always one more row than there are replies. Both
 * kinds of row inflate the same layout and switch which block is visible. A delete button opens a
 * confirmation dialog that cannot be cancelled, and its confirm button sends a delete request
 * through WebHelper with the stored session token. This adapter is the request listener:
 * httpRequestSuccess tells the two requests apart by the tag sent with each one and then
 * broadcasts EventBus events. upDate swaps the post shown in the header and leaves the reply list
 * as it is.
 */
package com.zenmemex.hdm.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.PhotoViewActivity;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.EventDetelBean;
import com.zenmemex.hdm.bean.EventPostDetel;
import com.zenmemex.hdm.bean.PostDeleteBean;
import com.zenmemex.hdm.bean.RepliesBean;
import com.zenmemex.hdm.bean.RepliesDeleteBean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.FolderTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as its own HttpRequestListener, so delete results come back to httpRequestSuccess with the
 * tag given when the request was sent.
 */
public class RepliesAdapter extends BaseAdapter implements HttpRequestListener {

    /**
     * Replies in display order; list-view row i reads element i-1, because row 0 is the post
     * header.
     */
    private List<RepliesBean> list = new ArrayList<>();

    /**
     * Holder of the row being bound; getView reassigns it on every call, so it only refers to the
     * current row during one bind.
     */
    private ViewHold viewHold;
    private CommunityBean communityBean;
    private Context context;
    /**
     * Prefs file "user", read for the "sessionToken" string when delete URLs are built; a missing
     * token becomes an empty string.
     */
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    /**
     * Tags passed to WebHelper.post and handed back as disposeCode, which is how the success
     * callback tells a post delete from a reply delete.
     */
    private static final String DELETE_POST_TAG = "deletePost_tag";
    private static final String DELETE_REPLY_TAG = "deleteReply_tag";
    /**
     * Unit label chosen for the reply being bound, kept in a field shared across getView calls.
     */
    private String time;

    public RepliesAdapter(List<RepliesBean> list, Context context, CommunityBean communityBean) {
        this.list = list;
        this.communityBean = communityBean;
        this.context = context;
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
    }

    /**
     * Replaces the post shown in the header row; the header shows the new data the next time
     * getView binds row 0.
     */
    public void upDate(CommunityBean communityBean) {
        this.communityBean = communityBean;
    }

    @Override
    public int getCount() {
        // One extra row for the post header; with no replies this returns 1, so the header and its
        // no-reply label still show.
        return list.size() + 1;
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
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // A fresh holder is created each time, but on a recycled view it is replaced by the holder
        // stored in the view's tag.
        viewHold = new ViewHold();
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_replies, null);
            viewHold.tv_replies_name = (TextView) convertView.findViewById(R.id.tv_replies_name);
            viewHold.tv_replies_time = (TextView) convertView.findViewById(R.id.tv_replies_time);
            viewHold.tv_replies_content = (FolderTextView) convertView.findViewById(R.id.tv_replies_content);
            viewHold.v_post_details_comment = convertView.findViewById(R.id.v_post_details_comment);
            viewHold.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            viewHold.tv_post_details_title = (TextView) convertView.findViewById(R.id.tv_post_details_title);
            viewHold.tv_post_details_publisher = (TextView) convertView.findViewById(R.id.tv_post_details_publisher);
            viewHold.tv_post_details_time = (TextView) convertView.findViewById(R.id.tv_post_details_time);
            viewHold.tv_post_details_content = (TextView) convertView.findViewById(R.id.tv_post_details_content);
            viewHold.tv_post_details_browse = (TextView) convertView.findViewById(R.id.tv_post_details_browse);
            viewHold.tv_post_details_attention = (TextView) convertView.findViewById(R.id.tv_post_details_attention);
            viewHold.ll_big_icon = (LinearLayout) convertView.findViewById(R.id.ll_big_icon);
            viewHold.iv_big_icon = (ImageView) convertView.findViewById(R.id.iv_big_icon);
            viewHold.ll_big_icon1 = (LinearLayout) convertView.findViewById(R.id.ll_big_icon1);
            viewHold.iv_big_icon1 = (ImageView) convertView.findViewById(R.id.iv_big_icon1);
            viewHold.ll_big_icon2 = (LinearLayout) convertView.findViewById(R.id.ll_big_icon2);
            viewHold.iv_big_icon2 = (ImageView) convertView.findViewById(R.id.iv_big_icon2);
            viewHold.tv_no_reply = (TextView) convertView.findViewById(R.id.tv_no_reply);
            viewHold.ll_list_reply = (LinearLayout) convertView.findViewById(R.id.ll_list_reply);
            viewHold.gv_post_details_img = (GridView) convertView.findViewById(R.id.gv_post_details_img);
            viewHold.tv_post_details_detele = (TextView) convertView.findViewById(R.id.tv_post_details_detele);
            viewHold.tv_replies_detele = (TextView) convertView.findViewById(R.id.tv_replies_detele);
            viewHold.iv_user_head_portrait = (ImageView) convertView.findViewById(R.id.iv_user_head_portrait);
            viewHold.iv_item_user_head_portrait = (ImageView) convertView.findViewById(R.id.iv_item_user_head_portrait);
            viewHold.tv_post_details_attention_title = (TextView) convertView.findViewById(R.id.tv_post_details_attention_title);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // Copy of the post's image URLs that is handed to the photo viewer; it stays empty when
        // the post has no images.
        ArrayList<String> resultList = new ArrayList<>();
        if (communityBean.getImgs() != null) {
            for (String imgs : communityBean.getImgs()) {
                resultList.add(imgs);
            }
        }
        // Tapping an image opens PhotoViewActivity with the whole URL list and the tapped index,
        // so the viewer can open at that image.
        viewHold.gv_post_details_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PhotoViewActivity.class);
                intent.putStringArrayListExtra("url", resultList);
                intent.putExtra("currentPosition", position);
                context.startActivity(intent);
            }
        });
        // Header row: show the post block, hide the reply block, and show the no-reply label only
        // when the reply list is empty.
        if (i == 0) {
            setUi(viewHold);
            viewHold.rl.setVisibility(View.VISIBLE);
            viewHold.ll_list_reply.setVisibility(View.GONE);
            // list.size() - 1 >= 0 holds whenever there is at least one reply.
            if (list.size() - 1 >= 0) {
                viewHold.tv_no_reply.setVisibility(View.GONE);
            } else {
                viewHold.tv_no_reply.setVisibility(View.VISIBLE);
            }
        } else {
            // Reply row: hide the post block; the reply block shows whenever at least one reply
            // exists.
            viewHold.rl.setVisibility(View.GONE);
            if (list.size() > 0) {
                viewHold.tv_no_reply.setVisibility(View.GONE);
                viewHold.ll_list_reply.setVisibility(View.VISIBLE);
            } else {
                viewHold.ll_list_reply.setVisibility(View.GONE);
                viewHold.tv_no_reply.setVisibility(View.VISIBLE);
            }
        }
        if (i > 0) {
            // Row i maps to reply i-1 because row 0 is the header; for example, row 1 shows
            // list.get(0).
            final RepliesBean repliesBean = list.get(i - 1);
            viewHold.tv_replies_name.setText(repliesBean.getReplyPersonName());
            // getReplyTime is parsed as epoch milliseconds, so a non-numeric value throws
            // NumberFormatException; both branches below then replace this yyyy-MM-dd text with a
            // relative label.
            String replyTime = CommunityAdapter.dateToString(new Date(Long.parseLong(repliesBean.getReplyTime())), "yyyy-MM-dd");
            viewHold.tv_replies_time.setText(replyTime);
            // Relative time: type "JUST" shows a single word, and any other type shows getNum()
            // followed by the unit string; for example, num 5 with MINUTE_AGO gives "5" plus the
            // min_age text.
            if ("JUST".equals(repliesBean.getReplyDate().getType())) {
                time = context.getString(R.string.just);
                viewHold.tv_replies_time.setText(time);

            } else {
                if ("SECOND_AGO".equals(repliesBean.getReplyDate().getType())) {
                    time = context.getString(R.string.second_age);
                } else if ("MINUTE_AGO".equals(repliesBean.getReplyDate().getType())) {
                    time = context.getString(R.string.min_age);
                } else if ("HOUR_AGO".equals(repliesBean.getReplyDate().getType())) {
                    time = context.getString(R.string.hour_age);
                } else if ("DAY_AGO".equals(repliesBean.getReplyDate().getType())) {
                    time = context.getString(R.string.day_age);
                } else if ("MONTH_AGO".equals(repliesBean.getReplyDate().getType())) {
                    time = context.getString(R.string.mou_age);
                } else if ("YEAR_AGO".equals(repliesBean.getReplyDate().getType())) {
                    time = context.getString(R.string.year_age);
                }
                viewHold.tv_replies_time.setText(repliesBean.getReplyDate().getNum() + time);
            }

            viewHold.tv_replies_content.setText(repliesBean.getAnswerContent());
            // Fold state lives on the bean, not on the view, so the listener records the user's
            // toggles and setmIsFold below restores this reply's own state on a recycled row.
            viewHold.tv_replies_content.setOnFulderListener(new FolderTextView.FulderListener() {
                @Override
                public void onFolder(boolean isFold) {
                    repliesBean.setFold(isFold);
                }
            });
            viewHold.tv_replies_content.setmIsFold(repliesBean.isFold());

            // The reply delete button shows only on replies marked as the current user's own.
            if (repliesBean.isSelf()) {
                viewHold.tv_replies_detele.setVisibility(View.VISIBLE);
            } else {
                viewHold.tv_replies_detele.setVisibility(View.GONE);
            }
            // Loads the replier's avatar into the per-reply image view, which is separate from the
            // header's poster avatar.
            showImages(repliesBean.getUserPortrait(), viewHold.iv_item_user_head_portrait);
        }
        // Hides the divider on the last row: index list.size() is the final reply, or row 0 when
        // there are no replies.
        if (list.size() == i) {
            viewHold.v_post_details_comment.setVisibility(View.GONE);
        } else {
            viewHold.v_post_details_comment.setVisibility(View.VISIBLE);
        }
        // Click listeners are set on every bind, so they capture this row's position and the
        // current communityBean rather than those of a row the view showed before.
        viewHold.tv_post_details_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shoeDetel(communityBean.getPostId());
            }
        });
        viewHold.tv_replies_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the row position back into a list index with i-1, matching the binding
                // above.
                shoeReplyDetel(list.get(i - 1).getReplyId());
            }
        });
        return convertView;
    }

    /**
     * Caches the views of item_replies; one layout holds both the post header block (rl) and the
     * reply block (ll_list_reply).
     */
    class ViewHold {
        private TextView tv_replies_name;
        private TextView tv_replies_time;
        private FolderTextView tv_replies_content;
        private View v_post_details_comment;
        private RelativeLayout rl;

        private TextView tv_post_details_title;
        private TextView tv_post_details_publisher;
        private TextView tv_post_details_time;
        private TextView tv_post_details_content;
        private TextView tv_post_details_browse;
        private TextView tv_post_details_attention;
        private LinearLayout ll_big_icon;
        private ImageView iv_big_icon;
        private LinearLayout ll_big_icon1;
        private ImageView iv_big_icon1;
        private LinearLayout ll_big_icon2;
        private ImageView iv_big_icon2;
        private TextView tv_no_reply;
        private LinearLayout ll_list_reply;
        private ImageView iv_user_head_portrait;
        private GridView gv_post_details_img;
        private TextView tv_post_details_detele;
        private TextView tv_replies_detele;
        private ImageView iv_item_user_head_portrait;
        private TextView tv_post_details_attention_title;
    }

    @Override
    public void httpRequestSuccess(JSONObject jsonResponse, Map<Object, Object> responseMap, String disposeCode) {
        if (DELETE_POST_TAG.equals(disposeCode)) {//删除楼主id
            EventBus.getDefault().post(new EventPostDetel());
            EventBus.getDefault().post(new PostDeleteBean());
            EventBus.getDefault().post(new EventDetelBean(communityBean.getPostId()));
        } else if (DELETE_REPLY_TAG.equals(disposeCode)) {//删除回复id
            EventBus.getDefault()
                    .post(new RepliesDeleteBean());
            EventBus.getDefault().post(new EventPostDetel());
        }
    }

    @Override
    public void httpRequestFail(VolleyError error, String disposeCode) {
        if (DELETE_POST_TAG.equals(disposeCode)) {

        } else if (DELETE_REPLY_TAG.equals(disposeCode)) {

        }
    }

    /**
     * Loads an image URL into imageView cropped to a circle, shows the default avatar drawable
     * until it arrives, and caches both the source data and the transformed result on disk.
     */
    private void showImages(String userPortrait, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(userPortrait)
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * Fills the header row from communityBean: relative post time, delete button, poster avatar,
     * image grid, like and view counts, publisher, content, and the visibility rules tied to
     * postTheme.
     */
    private void setUi(ViewHold holder) {
        holder.tv_post_details_title.setText(communityBean.getPostTitle());
        long postTime = communityBean.getPostingTime();
        CommunityAdapter.dateToString(new Date(postTime), "MM-dd hh:mm");
        // Same relative-time rule as the reply rows, except that postTimeUnit starts empty, so an
        // unrecognised type shows only the number.
        if ("JUST".equals(communityBean.getPostDate().getType())) {
            String just =this.context.getString(R.string.just);
            holder.tv_post_details_time.setText(just);
        } else {
            String postTimeUnit = "";
            if ("SECOND_AGO".equals(communityBean.getPostDate().getType())) {
                postTimeUnit = this.context.getString(R.string.second_age);
            } else if ("MINUTE_AGO".equals(communityBean.getPostDate().getType())) {
                postTimeUnit = this.context.getString(R.string.min_age);
            } else if ("HOUR_AGO".equals(communityBean.getPostDate().getType())) {
                postTimeUnit = this.context.getString(R.string.hour_age);
            } else if ("DAY_AGO".equals(communityBean.getPostDate().getType())) {
                postTimeUnit = this.context.getString(R.string.day_age);
            } else if ("MONTH_AGO".equals(communityBean.getPostDate().getType())) {
                postTimeUnit = this.context.getString(R.string.mou_age);
            } else if ("YEAR_AGO".equals(communityBean.getPostDate().getType())) {
                postTimeUnit = this.context.getString(R.string.year_age);
            }
            holder.tv_post_details_time.setText(communityBean.getPostDate().getNum() + postTimeUnit);
        }

        // The delete button shows only on the user's own post, and never when postTheme is "T".
        if (communityBean.isSelf()) {
            if (!TextUtils.isEmpty(communityBean.getPostTheme()) && ("T").equals(communityBean.getPostTheme())) {
                holder.tv_post_details_detele.setVisibility(View.GONE);
            } else {
                holder.tv_post_details_detele.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_post_details_detele.setVisibility(View.GONE);
        }
        showImages(communityBean.getPicture(), holder.iv_user_head_portrait);
        // The image grid gets an adapter only when the post has an image list.
        if (communityBean.getImgs() != null) {
            PostDetailsGvAdapter postDetailsGvAdapter = new PostDetailsGvAdapter(context, communityBean.getImgs());
            holder.gv_post_details_img.setAdapter(postDetailsGvAdapter);
        }
        // Like count: below 1000 it is shown as is; below 10000 it becomes thousands with one
        // decimal truncated, e.g. 1234 -> 1.234 -> "1.2k"; otherwise it becomes units of ten
        // thousand, e.g. 25678 -> 2.5678 -> "2.5w".
        if (communityBean.getNumOfLike() < 1000) {
            holder.tv_post_details_attention.setText(communityBean.getNumOfLike() + "");
        } else if (communityBean.getNumOfLike() >= 1000 && communityBean.getNumOfLike() < 10000) {
            BigDecimal b = BigDecimal.valueOf(communityBean.getNumOfLike()).movePointLeft(3).setScale(1, BigDecimal.ROUND_DOWN);
            holder.tv_post_details_attention.setText(b + "k");
        } else {
            BigDecimal b = BigDecimal.valueOf(communityBean.getNumOfLike()).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN);
            holder.tv_post_details_attention.setText(b + "w");
        }
        // View count uses the same bands but divides as a double before truncating, e.g. 1999 /
        // 1000.0 = 1.999 -> "1.9k" and 123456 / 10000.0 = 12.3456 -> "12.3w".
        if (communityBean.getPageViews() < 1000) {
            holder.tv_post_details_browse.setText(communityBean.getPageViews() + "");
        } else if (communityBean.getPageViews() >= 1000 && communityBean.getPageViews() < 10000) {
            BigDecimal b = BigDecimal.valueOf((communityBean.getPageViews()) / 1000.0).setScale(1, BigDecimal.ROUND_DOWN);
            holder.tv_post_details_browse.setText(b + "k");
        } else {
            BigDecimal b = BigDecimal.valueOf((communityBean.getPageViews()) / 10000.0).setScale(1, BigDecimal.ROUND_DOWN);
            holder.tv_post_details_browse.setText(b + "w");
        }
        holder.tv_post_details_publisher.setText(communityBean.getFloorHostName());
        holder.tv_post_details_content.setText(communityBean.getPostContent());
        // Posts with theme "T" hide the like count and its title.
        if (("T").equals(communityBean.getPostTheme())) {
            holder.tv_post_details_attention_title.setVisibility(View.GONE);
            holder.tv_post_details_attention.setVisibility(View.GONE);
        } else {
            holder.tv_post_details_attention_title.setVisibility(View.VISIBLE);
            holder.tv_post_details_attention.setVisibility(View.VISIBLE);
        }
    }

    //删除楼层
    private void HttpDetelePost(int id) {
        // Sends postId to the deletePost URL built from the stored session token, and the result
        // comes back to the listener methods under DELETE_POST_TAG.
        Map<Object, Object> params = new HashMap<>();
        params.put("postId", id);
        // The context is cast to Activity for WebHelper, so this adapter must be built with an
        // Activity context, or a ClassCastException is thrown here.
        WebHelper.post(null, (Activity) context, this, params, WebSite.deletePost(mySharedPreferences.getString("sessionToken", "")), DELETE_POST_TAG);
    }

    //删除回复
    private void HttpReplyPost(int id) {
        // Reply delete sends replyId, adds postTheme only when the theme is "T", and its result
        // comes back under DELETE_REPLY_TAG.
        Map<Object, Object> params = new HashMap<>();
        params.put("replyId", id);
        if (!TextUtils.isEmpty(communityBean.getPostTheme()) && ("T").equals(communityBean.getPostTheme())) {
            params.put("postTheme", communityBean.getPostTheme());
        }
        WebHelper.post(null, (Activity) context, this, params, WebSite.deleteReply(mySharedPreferences.getString("sessionToken", "")), DELETE_REPLY_TAG);
    }

    /**
     * Asks for confirmation before deleting the post; back and outside touches do not close the
     * dialog, so the user must pick cancel or confirm, and only confirm calls HttpDetelePost.
     */
    private void shoeDetel(final int id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.detel_post))
                .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpDetelePost(id);
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Same confirmation flow for a reply; confirm calls HttpReplyPost with the reply id captured
     * when the button was clicked.
     */
    private void shoeReplyDetel(final int id) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.detel_reply))
                .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpReplyPost(id);
                    }
                });
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }
}

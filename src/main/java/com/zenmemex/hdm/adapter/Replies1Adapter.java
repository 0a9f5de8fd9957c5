/*
 * Renders replies with an avatar, name, content in a FolderTextView, and a time label. The label
 * is "just", or a number followed by a unit string. Tapping the content of the user's own reply
 * opens a confirm dialog. Confirming posts a delete request through WebHelper with the session
 * token, and this adapter is the listener. On success it shows a toast and posts an
 * EventDetelReBean over EventBus with the id stored at tap time. The fields id and time are shared
 * by all rows, so they hold values from the most recent tap or bind.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.EventDetelReBean;
import com.zenmemex.hdm.bean.Replies1Bean;
import com.zenmemex.hdm.help.WebHelper;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.widget.FolderTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class Replies1Adapter extends BaseAdapter implements HttpRequestListener {
  /**
   * Both delete requests carry this tag; httpRequestSuccess does not check it.
   */
  private static  final String  DELETE_REPLY_TAG = "deleteReply_tag";
  private Context context;
  private     String type;
  private    String them;
  private    String time;
  private String id ;
  private List<Replies1Bean> list;
  private final SharedPreferences mySharedPreferences;
  private final SharedPreferences.Editor myEditor;
  public Replies1Adapter(Context context, List<Replies1Bean> list) {
    this.context = context;
    this.list = list;
    mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    myEditor = mySharedPreferences.edit();
  }
  public void getType(String type){
    this.type=type;
  }
  public void getThem(String them){
    this.them=them;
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

  class ViewHold {
    private ImageView iv_item_user_head_portrait;
    private TextView tv_replies_detele;
    private TextView tv_replies_name;
    private TextView tv_replies_time;
    private FolderTextView tv_replies_content;
  }

  @Override
  public View getView(final int position, View view, final ViewGroup viewGroup) {

    final ViewHold viewHold;
    if (view == null) {
      viewHold = new ViewHold();
      view = View.inflate(context, R.layout.item_replies1, null);
      viewHold.iv_item_user_head_portrait = (ImageView) view.findViewById(R.id.iv_item_user_head_portrait);
      viewHold.tv_replies_detele = (TextView) view.findViewById(R.id.tv_replies_detele);
      viewHold.tv_replies_name = (TextView) view.findViewById(R.id.tv_replies_name);
      viewHold.tv_replies_time = (TextView) view.findViewById(R.id.tv_replies_time);
      viewHold.tv_replies_content = (FolderTextView) view.findViewById(R.id.tv_replies_content);
      view.setTag(viewHold);
    } else {
      viewHold = (ViewHold) view.getTag();
    }
    viewHold.tv_replies_name.setText(list.get(position).getReplyPersonName());
    // Crops the avatar to a circle, shows the default portrait until it loads, and caches both the
    // source and the transformed image on disk.
    RequestOptions options = new RequestOptions()
            .circleCrop().placeholder(R.drawable.icon_user_setting_default_big)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    Glide.with(context).load(list.get(position).getReplyPortrait()).apply(options).into(viewHold.iv_item_user_head_portrait);
    viewHold.tv_replies_content.setText(list.get(position).getAnswerContent());
    // The reply time in epoch milliseconds is formatted as yyyy-MM-dd in the device time zone.
    String date = dateToString(new Date(list.get(position).getReplyTime()), "yyyy-MM-dd");
    viewHold.tv_replies_time.setText(date);

    // "JUST" shows the plain string with no number. Other types prefix the count, so num 5 with
    // MINUTE_AGO shows "5" followed by the min_age string.
    if ("JUST".equals(list.get(position).getReplyDate().getType()))
    {
      time=context.getString(R.string.just);
      viewHold.tv_replies_time.setText(time);
    }
    else{
    if ("SECOND_AGO".equals(list.get(position).getReplyDate().getType()))
    {
     time=context.getString(R.string.second_age);

    }
    else if ("MINUTE_AGO".equals(list.get(position).getReplyDate().getType()))
    {
      time=context.getString(R.string.min_age);
    }
    else if ("HOUR_AGO".equals(list.get(position).getReplyDate().getType()))
    {
      time=context.getString(R.string.hour_age);
    }
    else if ("DAY_AGO".equals(list.get(position).getReplyDate().getType()))
    {
      time=context.getString(R.string.day_age);
    }
    else if ("MONTH_AGO".equals(list.get(position).getReplyDate().getType()))
    {
      time=context.getString(R.string.mou_age);
    }
    else if ("YEAR_AGO".equals(list.get(position).getReplyDate().getType()))
    {
      time=context.getString(R.string.year_age);
    }
    viewHold.tv_replies_time.setText(list.get(position).getReplyDate().getNum()+time);
    }
    // Whenever the view reports a fold change, the content is forced back to folded.
    viewHold.tv_replies_content.setOnFulderListener(new FolderTextView.FulderListener() {
      @Override
      public void onFolder(boolean isFlder) {
        viewHold.tv_replies_content.setmIsFold(true);
      }
    });
    // The delete label is shown only for floor-host replies.
    if (list.get(position).isFloorHost()) viewHold.tv_replies_detele.setVisibility(View.VISIBLE);
    else viewHold.tv_replies_detele.setVisibility(View.GONE);
    viewHold.tv_replies_content.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The post id is stored in the shared field before the dialog opens; httpRequestSuccess
        // later sends it in the EventBus event.
        id = list.get(position).getPostId()+"";
        // Only the user's own reply opens the dialog, and its reply id is the one deleted.
        if   (   list.get(position).isSelf()  ) {
          shoeReplyDetel( list.get(position).getReplyId());
        }

      }
    });
    return view;
  }



  /**
   * Confirming posts to WebSite.deleteReply with the reply id and touristPost set to true.
   */
  private void shoeReplyInviteDetel(final int replyId) {
    AlertDialog.Builder ADbuilder = new AlertDialog.Builder(context).setMessage(context.getString(R.string.detel_reply))
            .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

              }
            }).setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Map<Object, Object> objectMap = new HashMap<>();
                objectMap.put("replyId", replyId);

                objectMap.put("touristPost", true);

                WebHelper.post(null, (Activity) context, Replies1Adapter.this, objectMap, WebSite.deleteReply(mySharedPreferences.getString("sessionToken", "")), DELETE_REPLY_TAG);

              }
            });
    ADbuilder.create();
    ADbuilder.setCancelable(false);
    // show() builds the dialog from the builder's current settings, so setCancelable(false) still
    // applies and only the two buttons close it.
    ADbuilder.show();
  }

  private void shoeReplyDetel(final int id) {
    AlertDialog.Builder ADbuilder = new AlertDialog.Builder(context).setMessage(context.getString(R.string.detel_reply))
            .setNegativeButton(context.getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

              }
            }).setPositiveButton(context.getString(R.string.offline_confirm_text), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                HttpReplyPost(id, (Activity) context,"");
              }
            });
    ADbuilder.create();
    ADbuilder.setCancelable(false);
    ADbuilder.show();
  }

  /**
   * The postTheme field is sent only when the value is "T". shoeReplyDetel passes an empty string,
   * so from there only replyId is sent.
   */
  private void HttpReplyPost(int id, Activity activity,String postTheme) {
    Map<Object, Object> objectMap = new HashMap<>();
    objectMap.put("replyId", id);
    if ("T".equals(postTheme)) {
      objectMap.put("postTheme",postTheme );
    }
    // This goes to WebSite.adeleteReply. If no session token is stored, an empty string is used.
    WebHelper.post(null, activity, Replies1Adapter.this, objectMap, WebSite.adeleteReply(mySharedPreferences.getString("sessionToken", "")), DELETE_REPLY_TAG);
  }



  //Date format conversion string
  public static String dateToString(Date data, String formatStr) {
    SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
    String str = sdf.format(data);
    return str;
  }

  @Override
  public void httpRequestSuccess(JSONObject response, Map<Object, Object> map, String tag) {
    // Any success, for either tag, shows the toast and posts the event with whatever id holds at
    // that moment.
    Toast.makeText(context,  context.getString(R.string.delete_succeeded), Toast.LENGTH_SHORT).show();
    EventBus.getDefault().post(new EventDetelReBean(id));
  }

  /**
   * A failed request gives no toast or event here.
   */
  @Override
  public void httpRequestFail(VolleyError error, String tag) {

  }
}

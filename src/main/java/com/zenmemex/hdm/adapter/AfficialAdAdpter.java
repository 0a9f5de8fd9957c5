/*
 * Shows a home-feed list in which position 0 is a header and each later row is one entry of the
 * adapter's item list. Every row uses the same layout, and getView switches between header and
 * item content by showing or hiding views. The header data comes from four setters: marquee
 * titles, function tiles, community posts and up to two videos. Each setter stores the new list
 * and calls notifyDataSetChanged so the visible rows are bound again. Click handlers read the
 * login and VIP flags from the "user" preferences when the click happens, then open a login
 * screen, a VIP dialog or the target activity.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.CoponOtherActivity;
import com.zenmemex.hdm.activity.InviteFriendsActivity;
import com.zenmemex.hdm.activity.LoginActivity;
import com.zenmemex.hdm.activity.MyCouActivity;
import com.zenmemex.hdm.activity.MyVideoAndPostActivity;
import com.zenmemex.hdm.activity.MyWalletActivtiy;
import com.zenmemex.hdm.activity.OpenMembershipActivity;
import com.zenmemex.hdm.activity.PostDetils1Activity;
import com.zenmemex.hdm.activity.RankingActivity;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.activity.VideoDetailActivity;
import com.zenmemex.hdm.bean.CommunityBean;
import com.zenmemex.hdm.bean.FunctionsBean;
import com.zenmemex.hdm.bean.MoreAffBean;
import com.zenmemex.hdm.bean.Officia1AdBean;
import com.zenmemex.hdm.bean.OfficiaAdItemBean;
import com.zenmemex.hdm.bean.PaoBean;
import com.zenmemex.hdm.bean.Video3Bean;
import com.zenmemex.hdm.dialog.BugMerberDialog;
import com.zenmemex.hdm.http.WebSite;
import com.zenmemex.hdm.tools.Utils;
import com.zenmemex.hdm.widget.CustomRoundAngleImageView;
import com.zenmemex.hdm.widget.GridViewForScrollView;
import com.zenmemex.hdm.widget.ListViewForScrollView;
import com.zenmemex.hdm.widget.ScrollTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared state: the header lists stay null until their setters run, and getView skips any section
 * whose list is still null.
 */
public class AfficialAdAdpter extends BaseAdapter {
    /**
     * Preferences file "user", read at click time for "isLogin", "vipStatus", "menberId",
     * "userName" and "vipExpireTime".
     */
    private final SharedPreferences mySharedPreferences;
    private final SharedPreferences.Editor myEditor;
    /**
     * A separate preferences file; its "headPortraitGesture" string is passed to the membership
     * screen.
     */
    private final SharedPreferences headPortraitGesture;
    private final SharedPreferences.Editor headPortraitGestureEdit;
    /**
     * Backing list for the rows after the header; row n (n ≥ 1) shows list.get(n - 1).
     */
    private List<OfficiaAdItemBean> list = new ArrayList<>();
    /**
     * Controls whether the card view cv is shown on each bound row; changed through setUi.
     */
    private boolean isUi = true;
    private Context context;
    /**
     * Source for the scrolling marquee; each entry becomes a PaoBean with its title and id.
     */
    private List<Officia1AdBean> list1;
    private List<FunctionsBean> functionList;
    private List<CommunityBean> commuList;
    private List<Video3Bean> video3Bean;
    private Integer[] imageResIds;
    /**
     * Refreshed from preferences at the start of each click handler, so a login made after binding
     * is still seen.
     */
    private boolean isLogin;

    /**
     * Opens both preference files once; every row and listener created later reads from these same
     * instances.
     */
    public AfficialAdAdpter(Context context) {
        this.context = context;
        mySharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        myEditor = mySharedPreferences.edit();
        headPortraitGesture = context.getSharedPreferences("headPortraitGesture", Context.MODE_PRIVATE);
        headPortraitGestureEdit = headPortraitGesture.edit();
    }

    /**
     * Returns the live backing list, which is the only way to fill the item rows. Changes to it
     * show up only after notifyDataSetChanged is called.
     */
    public List<OfficiaAdItemBean> getList() {
        return list;
    }

    /**
     * Replaces the marquee source and rebinds, so each visible row rebuilds its marquee in
     * getView.
     */
    public void setList1(List<Officia1AdBean> list1) {
        this.list1 = list1;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // The extra 1 is the header row at position 0. For example, 3 items give a count of 4, and
        // positions 1 to 3 map to list indices 0 to 2.
        return list.size() + 1;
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
    public boolean isEnabled(int position) {
        // Position 0 is always reported as enabled. Other positions fall back to BaseAdapter's
        // default.
        if (position != 0) {
            return super.isEnabled(position);
        } else {
            return true;
        }

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold hold;
        if (convertView == null) {
            hold = new ViewHold();
            convertView = View.inflate(context, R.layout.item_official_ad, null);
            hold.tv_content_ad_item = convertView.findViewById(R.id.tv_content_ad_item);
            hold.iv_ad_item = convertView.findViewById(R.id.iv_ad_item);
            hold.banner = convertView.findViewById(R.id.banner);
            hold.ll_title = convertView.findViewById(R.id.ll_title);
            // The title container is disabled when the view is created and is never enabled again
            // here.
            hold.ll_title.setEnabled(false);

            hold.ll_main = convertView.findViewById(R.id.ll_main);
            hold.line1 = convertView.findViewById(R.id.line1);
            hold.line2 = convertView.findViewById(R.id.line2);
            hold.tv_ad = convertView.findViewById(R.id.tv_ad);
            hold.tv_ad_more = convertView.findViewById(R.id.tv_ad_more);
            //功能
            hold.ll0 = convertView.findViewById(R.id.ll0);
            hold.ll1 = convertView.findViewById(R.id.ll1);
            hold.ll2 = convertView.findViewById(R.id.ll2);
            hold.ll3 = convertView.findViewById(R.id.ll3);
            hold.ll4 = convertView.findViewById(R.id.ll4);
            hold.ll5 = convertView.findViewById(R.id.ll5);
            hold.ll6 = convertView.findViewById(R.id.ll6);
            hold.ll7 = convertView.findViewById(R.id.ll7);
            //热门视频
            hold.tv_video_more = convertView.findViewById(R.id.tv_video_more);
            //热门话题
            hold.tv_hot_topic = convertView.findViewById(R.id.tv_hot_topic);
            //热门帖子
            hold.ll_hot_topic1 = convertView.findViewById(R.id.ll_hot_topic1);
            hold.ll_hot_topic2 = convertView.findViewById(R.id.ll_hot_topic2);
            hold.tv_hot_topic1_title = convertView.findViewById(R.id.tv_hot_topic1_title);
            hold.tv_hot_topic1_aritic = convertView.findViewById(R.id.tv_hot_topic1_aritic);
            hold.tv_hot_topic1_time = convertView.findViewById(R.id.tv_hot_topic1_time);
            hold.tv_hot_topic1_repay_num = convertView.findViewById(R.id.tv_hot_topic1_repay_num);

            hold.tv_hot_topic2_title = convertView.findViewById(R.id.tv_hot_topic2_title);
            hold.tv_hot_topic2_aritic = convertView.findViewById(R.id.tv_hot_topic2_aritic);
            hold.tv_hot_topic2_time = convertView.findViewById(R.id.tv_hot_topic2_time);
            hold.tv_hot_topic2_repay_num = convertView.findViewById(R.id.tv_hot_topic2_repy_num);

            hold.iv_hot_topic1 = convertView.findViewById(R.id.iv_hot_topic1);
            hold.iv_hot_topic2 = convertView.findViewById(R.id.iv_hot_topic2);

            hold.gv = convertView.findViewById(R.id.gv);
            hold.lv_hot_topic = convertView.findViewById(R.id.lv_hot_topic);
            //视频
            hold.tv_video1 = convertView.findViewById(R.id.tv_video1);
            hold.tv_video2 = convertView.findViewById(R.id.tv_video2);

            hold.iv_video1 = convertView.findViewById(R.id.iv_video1);
            hold.iv_video2 = convertView.findViewById(R.id.iv_video2);
            hold.ll_video = convertView.findViewById(R.id.ll_video);
            hold.ll_video1 = convertView.findViewById(R.id.ll_video1);
            hold.ll_video2 = convertView.findViewById(R.id.ll_video2);

            hold.cv = convertView.findViewById(R.id.cv);
            // Storing the holder as the tag lets the else branch skip the findViewById calls on
            // recycled views.
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Applied on each bind because a recycled view keeps the visibility from its previous row.
        if (isUi) {
            hold.cv.setVisibility(View.VISIBLE);
        } else {
            hold.cv.setVisibility(View.GONE);
        }
        // Shows up to two videos: the first entry fills slot 1 and the second fills slot 2. With
        // exactly one entry, slot 2 is hidden, so its click listener cannot be reached.
        if (video3Bean != null) {
            if (video3Bean.size() > 0) {
                hold.ll_video.setVisibility(View.VISIBLE);
                if (video3Bean.size() >= 1) {
                    hold.ll_video1.setVisibility(View.VISIBLE);
                    // The same placeholder drawable is used while loading and when loading fails,
                    // so an empty picture URL still shows a neutral image.
                    Glide.with(context).load(video3Bean.get(0).getVideoPicture()).apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.bitmap)
                                    .error(R.drawable.bitmap)
                    ).into(hold.iv_video1);
                    hold.tv_video1.setText(video3Bean.get(0).getVideoTitle());
                } else {
                    hold.ll_video1.setVisibility(View.GONE);
                }
                if (video3Bean.size() >= 2) {
                    hold.ll_video2.setVisibility(View.VISIBLE);
                    Glide.with(context).load(video3Bean.get(1).getVideoPicture()).apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.bitmap)
                                    .error(R.drawable.bitmap)
                    ).into(hold.iv_video2);
                    hold.tv_video2.setText(video3Bean.get(1).getVideoTitle());
                } else {
                    hold.ll_video2.setVisibility(View.GONE);
                }

            }
            hold.ll_video2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen opens only when Utils.isFastClick() returns true; the
                    // video is picked by index again at click time.
                    if (Utils.isFastClick()) {
                        Intent ainte=new Intent(context, VideoDetailActivity.class);
                        ainte.putExtra("videoVid",video3Bean.get(1).getVideoVid());
                        context.startActivity(ainte);
                    }
                }
            });
            hold.ll_video1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isFastClick()) {
                        Intent ainte=new Intent(context,VideoDetailActivity.class);
                        ainte.putExtra("videoVid",video3Bean.get(0).getVideoVid());
                        context.startActivity(ainte);
                    }
                }
            });

        } else {
            hold.ll_video.setVisibility(View.GONE);
        }
        // Sends a MoreAffBean event on the default EventBus instead of starting an activity, so
        // whichever subscriber is registered decides what "more" does.
        hold.tv_video_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MoreAffBean());
            }
        });

        // A new grid adapter is created on every bind, so a new functionList shows up as soon as
        // the adapter rebinds.
        if (functionList != null) {
            hold.gv.setAdapter(new GrAdapter(context, functionList));
        }
        if (commuList != null) {
            // The helper measures the list view's current adapter; when that adapter is null it
            // returns without changing the height.
            setListViewHeightBasedOnChildren(hold.lv_hot_topic);
            if (commuList.size() < 6) {
                hold.lv_hot_topic.setAdapter(new CommunityTopAdapter(commuList, context));
            } else {
                hold.lv_hot_topic.setAdapter(new CommunityTopAdapter(commuList, context));
            }
        }

        // This local list hides the field of the same name; only this.list refers to the row data
        // below.
        List<PaoBean> list = new ArrayList<>();
        if (list1 != null) {
            for (int i = 0; i < list1.size(); i++) {
                PaoBean pa = new PaoBean();
                pa.setTitle(list1.get(i).getTitle());
                // Converts the numeric id to a string by concatenating an empty string, since
                // PaoBean stores its id as text.
                pa.setId(list1.get(i).getId() + "");
                list.add(pa);
            }
            hold.tv_ad.setList(list);
            // Scrolling restarts on every bind of every row, because rows share one layout that
            // contains the marquee.
            hold.tv_ad.startScroll();
        }
        hold.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Login is read when the tile is clicked. Codes 1 to 7 each map to a destination,
                // and any other functionCode does nothing.
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (functionList.get(position).getFunctionCode() == 1) {
                    if (isLogin) {
                        context.startActivity(new Intent(context, MyCouActivity.class));
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                } else if (functionList.get(position).getFunctionCode() == 2) {
                    if (isLogin) {
                        // Logged-in users without the "vipStatus" flag get the buy-membership
                        // dialog from showTwo instead of the invite screen.
                        if (mySharedPreferences.getBoolean("vipStatus", false)) {
                            Intent intent = new Intent(context, InviteFriendsActivity.class);
                            context.startActivity(intent);
                        } else {
                            showTwo();
                        }
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                } else if (functionList.get(position).getFunctionCode() == 3) {
                    context.startActivity(new Intent(context, RankingActivity.class));
                } else if (functionList.get(position).getFunctionCode() == 4) {
                    if (isLogin) {
                        Intent intent = new Intent(context, OpenMembershipActivity.class);
                        // paymentType 0 along with the member's id, name, avatar and VIP flag are
                        // the extras the membership screen receives; the same set is built in the
                        // ll3 listener.
                        intent.putExtra("paymentType", 0);
                        intent.putExtra("menberId", mySharedPreferences.getString("menberId", ""));
                        intent.putExtra("userName", mySharedPreferences.getString("userName", ""));
                        intent.putExtra("headPortraitGesture", headPortraitGesture.getString("headPortraitGesture", ""));
                        intent.putExtra("vipStatus", mySharedPreferences.getBoolean("vipStatus", false));
                        if (mySharedPreferences.getBoolean("vipStatus", false)) {
                            // The expiry stamp is formatted only for VIP users, so stampToDate is
                            // never called with the empty default while vipStatus is false.
                            intent.putExtra("vipExpireTime", stampToDate(mySharedPreferences.getString("vipExpireTime", "")));
                        }
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                } else if (functionList.get(position).getFunctionCode() == 5) {
                    if (isLogin) {
                        context.startActivity(new Intent(context, MyVideoAndPostActivity.class));
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                } else if (functionList.get(position).getFunctionCode() == 6) {
                    if (isLogin) {
                        context.startActivity(new Intent(context, MyWalletActivtiy.class));
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                } else if (functionList.get(position).getFunctionCode() == 7) {
                    if (isLogin) {
                        Intent intent = new Intent(context, SingleH5Activity.class);
                        // The points page is shown as a web page inside SingleH5Activity, with its
                        // URL taken from WebSite.integralPage.
                        intent.putExtra("webAddress", WebSite.integralPage);
                        intent.putExtra("title", context.getString(R.string.points));
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }

                }
            }
        });
        hold.lv_hot_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped post's id and theme, using the same index into commuList as
                // the row that was tapped.
                Intent intent = new Intent(context, PostDetils1Activity.class);
                intent.putExtra("postId", commuList.get(position).getPostId());
                intent.putExtra("theme", commuList.get(position).getPostTheme());
                context.startActivity(intent);
            }
        });
        hold.tv_hot_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Header row: the title bar and top divider are shown and the item body is hidden. Item
        // rows do the opposite and use the bottom divider.
        if (position == 0) {
            hold.banner.setVisibility(View.GONE);
            hold.ll_title.setVisibility(View.VISIBLE);
            hold.ll_main.setVisibility(View.GONE);
            hold.line1.setVisibility(View.VISIBLE);
            hold.line2.setVisibility(View.GONE);
        } else {
            hold.banner.setVisibility(View.GONE);
            hold.ll_title.setVisibility(View.GONE);
            hold.ll_main.setVisibility(View.VISIBLE);
            hold.line1.setVisibility(View.GONE);
            hold.line2.setVisibility(View.VISIBLE);
        }
        // Hides the bottom divider on the last row. With 3 items the positions run from 0 to 3, so
        // position 3 equals list.size() and has no divider under it. With an empty list this
        // matches position 0.
        if (this.list.size() == position) {
            hold.line2.setVisibility(View.GONE);
        }
        if (position == 0) {
            // The banner's image paths are drawable resource ids, so the loader below casts each
            // path back to Integer.
            imageResIds = new Integer[]{
                    R.drawable.banner_a,
                    R.drawable.banner_b
            };
            hold.banner.setImageLoader(new ImageLoader() {

                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Sets the drawable directly, without Glide, because each path is a local
                    // resource id and not a URL.
                    imageView.setImageResource((Integer) path);
                }
            });
            hold.banner.setImages(Arrays.asList(imageResIds));
            hold.banner.start();
        } else {
            // Subtracts 1 to skip the header; position 1 reads list index 0.
            final OfficiaAdItemBean bean = this.list.get(position - 1);
            if (bean.getBetop()) {
                // Pinned items get a "[label]" prefix. The span runs from 0 to the label length
                // plus 2, so it covers both brackets: a 2-character label colors indices 0 to 3.
                String meg = "[" + context.getString(R.string.top) + "]" + bean.getTitle();
                SpannableString spanString = new SpannableString(meg);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#fa4b15"));
                spanString.setSpan(span, 0, context.getString(R.string.top).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hold.tv_content_ad_item.setText(spanString);
            } else {
                hold.tv_content_ad_item.setText(bean.getTitle());
            }


            // The thumbnail loads without placeholder or error options, so a recycled row can show
            // the old image until the new one arrives.
            Glide.with(context).load(bean.getImgThumbnailUrl()).into(hold.iv_ad_item);

        }
        // Logged-in VIP users open the coupon screen and non-VIP users get the membership dialog.
        // Logged-out users go to login.
        hold.ll0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    if (mySharedPreferences.getBoolean("vipStatus", false)) {
                        context.startActivity(new Intent(context, CoponOtherActivity.class));
                    } else {
                        showTwo();
                    }

                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });
        // Same flow as function code 2: login check first, then the VIP check, then the invite
        // screen.
        hold.ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    if (mySharedPreferences.getBoolean("vipStatus", false)) {
                        Intent intent = new Intent(context, InviteFriendsActivity.class);
                        context.startActivity(intent);
                    } else {
                        showTwo();
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // Same intent and extras as function code 4 in the grid handler.
        hold.ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    Intent intent = new Intent(context, OpenMembershipActivity.class);
                    intent.putExtra("paymentType", 0);
                    intent.putExtra("menberId", mySharedPreferences.getString("menberId", ""));
                    intent.putExtra("userName", mySharedPreferences.getString("userName", ""));
                    intent.putExtra("headPortraitGesture", headPortraitGesture.getString("headPortraitGesture", ""));
                    intent.putExtra("vipStatus", mySharedPreferences.getBoolean("vipStatus", false));
                    if (mySharedPreferences.getBoolean("vipStatus", false)) {
                        intent.putExtra("vipExpireTime", stampToDate(mySharedPreferences.getString("vipExpireTime", "")));
                    }
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        // Opens the announcement page with no login check, unlike the other shortcut buttons.
        hold.tv_ad_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleH5Activity.class);
                intent.putExtra("webAddress", WebSite.noticePage);
                intent.putExtra("title", context.getString(R.string.main_announcement));
                context.startActivity(intent);
            }
        });
        // Same destination as function code 7: the points web page, for logged-in users only.
        hold.ll4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    Intent intent = new Intent(context, SingleH5Activity.class);
                    intent.putExtra("webAddress", WebSite.integralPage);
                    intent.putExtra("title", context.getString(R.string.points));
                    context.startActivity(intent);


                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }


            }
        });
        // Same destination as function code 6: the wallet screen, for logged-in users only.
        hold.ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLogin = mySharedPreferences.getBoolean("isLogin", false);
                if (isLogin) {
                    context.startActivity(new Intent(context, MyWalletActivtiy.class));
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }

            }
        });
        return convertView;
    }

    /**
     * Treats s as epoch milliseconds and formats it as year/month/day in the default time zone.
     * For example, "0" gives 1970/01/01 in UTC. A string that is not a number makes the Long
     * constructor throw NumberFormatException.
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }
    /**
     * Shown when a logged-in user without VIP status taps a VIP-only entry.
     */
    public void showTwo() {
        BugMerberDialog closeDialog = new BugMerberDialog(context);
        closeDialog.show();
    }

    /**
     * Replaces the tile data; the grid gets a new adapter on the next bind.
     */
    public void setFunctionList(List<FunctionsBean> functionList) {
        this.functionList = functionList;
        notifyDataSetChanged();

    }

    /**
     * Replaces the hot-post data used by both the list adapter and its item-click handler, which
     * indexes the same list.
     */
    public void setCommuList(List<CommunityBean> commuList) {
        this.commuList = commuList;
        notifyDataSetChanged();

    }

    /**
     * Replaces the video list; only the first two entries are ever shown.
     */
    public void setVideo3Bean(List<Video3Bean> video3Bean) {
        this.video3Bean = video3Bean;
        notifyDataSetChanged();

    }

    /**
     * 动态改变ListView高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取listview的adapter
        ListAdapter listAdapter1;
        listAdapter1 = listView.getAdapter();
        if (listAdapter1 == null) {
            return;
        }
        int totalHeight = 0;
        // i每次加一
        for (int i = 0; i < listAdapter1.getCount(); i++) {
            // 获取listview的每一个item
            View listItem = listAdapter1.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
            // natural height and is not limited by the parent.
            listItem.measure(0, 0);
            // 获取item的高度和
            totalHeight += listItem.getMeasuredHeight();
        }
        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();


        // 设置高度
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter1.getCount() - 1);
        // 设置参数
        listView.setLayoutParams(params);
    }

    /**
     * Toggles the card view on every row and rebinds, so the change applies at once.
     */
    public void setUi(boolean ui) {
        isUi = ui;
        notifyDataSetChanged();
    }

    /**
     * Caches every child view of the row layout, so the findViewById calls run only when a view is
     * first inflated.
     */
    class ViewHold {
        private TextView tv_content_ad_item;
        private ImageView iv_ad_item;
        //轮播
        private Banner banner;
        private LinearLayout ll_title;
        private LinearLayout ll_main;
        private View line1;
        private View line2;
        //跑马灯
        private ScrollTextView tv_ad;
        //查看更多
        private TextView tv_ad_more;

        //下面是功能
        private LinearLayout ll0, ll1, ll2, ll3, ll4, ll5, ll6, ll7;
        //热门视频
        private TextView tv_video_more;
        //下面的视频
        private TextView tv_video1, tv_video2;
        private CustomRoundAngleImageView iv_video1, iv_video2;
        private LinearLayout ll_video, ll_video1, ll_video2;

        //热门话题
        private TextView tv_hot_topic;
        //热门帖子1，热门帖子2
        private LinearLayout ll_hot_topic1, ll_hot_topic2;
        private TextView tv_hot_topic1_title, tv_hot_topic1_aritic, tv_hot_topic1_time, tv_hot_topic1_repay_num;
        private TextView tv_hot_topic2_title, tv_hot_topic2_aritic, tv_hot_topic2_time, tv_hot_topic2_repay_num;
        private CustomRoundAngleImageView iv_hot_topic1, iv_hot_topic2;

        //Gridview
        private GridViewForScrollView gv;
        //ListView
        private ListViewForScrollView lv_hot_topic;
        /**
         * The card whose visibility follows isUi on each bind.
         */
        private CardView cv;
    }
}

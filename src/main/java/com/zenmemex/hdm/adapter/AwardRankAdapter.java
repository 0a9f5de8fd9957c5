/*
 * Renders a reward ranking list where each row shows the rank as a styled badge, the user name,
 * the member code, a formatted amount with its unit and a circular avatar. getView recycles rows
 * through a ViewHolder tag and picks the badge style from the row position. It formats the amount
 * with fmtMicrometer and then ConversionHelper.trimZero. It also wires three views that each open
 * MyTimeVideo1Activity for that row's user. The list passed to the constructor replaces the empty
 * default and is read by position on every bind.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.MyTimeVideo1Activity;
import com.zenmemex.hdm.bean.AwardRankBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AwardRankAdapter extends BaseAdapter {
    private ArrayList<AwardRankBean> list = new ArrayList<>();
    private Context context;

    public AwardRankAdapter(ArrayList<AwardRankBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_award_rank, null);
            holder.tv_rank = convertView.findViewById(R.id.tv_rank);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_code = convertView.findViewById(R.id.tv_code);
            holder.tv_rank_num = convertView.findViewById(R.id.tv_rank_num);
            holder.ll_rank = convertView.findViewById(R.id.ll_rank);
            holder.iv_user_head_portrait = convertView.findViewById(R.id.iv_user_head_portrait);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Badge by position: 0, 1 and 2 each get their own background, 3 to 9 share one, and 10
        // onward get a plain white background with black text. Every branch sets both text colour
        // and background, so a recycled row does not keep its old badge.
        if (0 == position) {
            holder.tv_rank.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_rank.setBackgroundResource(R.drawable.award_rank_bg1);
        } else if (1 == position) {
            holder.tv_rank.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_rank.setBackgroundResource(R.drawable.award_rank_bg2);
        } else if (2 == position) {
            holder.tv_rank.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_rank.setBackgroundResource(R.drawable.award_rank_bg3);
        } else if (2 < position && 10 > position) {
            holder.tv_rank.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_rank.setBackgroundResource(R.drawable.award_rank_bg);
        } else {
            holder.tv_rank.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tv_rank.setTextColor(context.getResources().getColor(R.color.black));
        }

        // The displayed rank is one-based, for example position 0 shows "1"; list order is taken
        // as the ranking.
        holder.tv_rank.setText(position + 1 + "");
        holder.tv_name.setText(list.get(position).getUserName());
        holder.tv_code.setText(list.get(position).getMemberCode());
        // The amount string is grouped by fmtMicrometer, then passed through trimZero, then
        // followed by a space and the unit string.
        holder.tv_rank_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getTipAmount4String())) + " " + context.getString(R.string.g));


        // The avatar is circle-cropped, with a placeholder until it loads and every variant kept
        // in the disk cache.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);//缓存全尺寸
        Glide.with(context)
                .load(list.get(position).getUserPortrait())
                .apply(options)
                .into(holder.iv_user_head_portrait);

        // The rank badge, the row layout and the avatar all open the same screen with memberCode,
        // name and headImg extras. Listeners are replaced on every bind and read the list at click
        // time through the captured position, so a recycled row opens its current user.
        holder.tv_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyTimeVideo1Activity.class);
                intent.putExtra("memberCode", list.get(position).getMemberCode());
                intent.putExtra("name", list.get(position).getUserName());
                intent.putExtra("headImg", list.get(position).getUserPortrait());
                context.startActivity(intent);
            }
        });
        holder.ll_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyTimeVideo1Activity.class);
                intent.putExtra("memberCode", list.get(position).getMemberCode());
                intent.putExtra("name", list.get(position).getUserName());
                intent.putExtra("headImg", list.get(position).getUserPortrait());
                context.startActivity(intent);
            }
        });

        holder.iv_user_head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyTimeVideo1Activity.class);
                intent.putExtra("memberCode", list.get(position).getMemberCode());
                intent.putExtra("name", list.get(position).getUserName());
                intent.putExtra("headImg", list.get(position).getUserPortrait());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 转换数字添加千分逗号
     *
     * @param str
     * @return
     */
    public static String fmtMicrometer(String str) {
        // Adds grouping separators and picks the decimal count from the digits after the first
        // dot. No dot, or nothing after it, gives whole numbers; one or two digits give 2
        // decimals, three give 3, four give 4, more give 5. For example "1234.5" becomes
        // "1,234.50", "1234567" becomes "1,234,567" and "12.345678" becomes "12.34568". A dot at
        // index 0 counts as no dot. Separators follow the default locale. str must not be null,
        // because indexOf runs before the try.
        DecimalFormat df = null;
        if (str.indexOf(".") > 0) {
            int lth = str.length() - str.indexOf(".") - 1;
            switch (lth) {
                case 0:
                    df = new DecimalFormat("###,##0");
                    break;
                case 1:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 2:
                    df = new DecimalFormat("###,##0.00");
                    break;
                case 3:
                    df = new DecimalFormat("###,##0.000");
                    break;
                case 4:
                    df = new DecimalFormat("###,##0.0000");
                    break;
                default:
                    df = new DecimalFormat("###,##0.00000");
                    break;

            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double d = 0.0;
        // Any string that does not parse is formatted as 0, for example "abc" gives "0".
        try {
            d = Double.parseDouble(str);
        } catch (Exception e) {
            d = 0.0;
        }
        return df.format(d);
    }

    /**
     * Holds one row's views and is stored as that row's tag.
     */
    class ViewHolder {
        TextView tv_rank;
        TextView tv_name;
        TextView tv_code;
        TextView tv_rank_num;
        ImageView iv_user_head_portrait;
        LinearLayout ll_rank;
    }

}

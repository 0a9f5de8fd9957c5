/*
 * Binds a ranked list of GradeRankBean entries to item_grade_rank rows. getView reuses recycled
 * rows through a ViewHolder kept in the view tag and styles the rank badge by position. It fills
 * name, member code, formatted points and a circular Glide portrait, and sets three views to open
 * MyTimeVideo1Activity for that member. The static fmtMicrometer groups a numeric string's digits,
 * and its output goes through ConversionHelper.trimZero before display.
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
import com.zenmemex.hdm.bean.GradeRankBean;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

//成绩排行
public class GradeRankAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GradeRankBean> list = new ArrayList<>();

    public GradeRankAdapter(Context context, ArrayList<GradeRankBean> list) {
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
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh holder is kept only when a row is inflated; a recycled row swaps it for the one
        // stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = View.inflate(context, R.layout.item_grade_rank, null);
            holder.tv_rank = view.findViewById(R.id.tv_rank);
            holder.tv_name = view.findViewById(R.id.tv_name);
            holder.tv_code = view.findViewById(R.id.tv_code);
            holder.tv_rank_num = view.findViewById(R.id.tv_rank_num);
            holder.ll_rank = view.findViewById(R.id.ll_rank);
            holder.iv_user_head_portrait=view.findViewById(R.id.iv_user_head_portrait);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();
        // Indexes 0, 1 and 2 each get their own badge, 3 to 9 share bg_grade_rank with white text,
        // and 10 onward get black text on white. Every branch sets both colour and background
        // because a recycled row still carries the style of the row it last showed.
        if (position == 0) {
            holder.tv_rank.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_rank.setBackgroundResource(R.drawable.bg_grade_rank1);
        } else if (position == 1) {
            holder.tv_rank.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_rank.setBackgroundResource(R.drawable.bg_grade_rank2);
        } else if (position == 2) {
            holder.tv_rank.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_rank.setBackgroundResource(R.drawable.bg_grade_rank3);
        } else if (position > 2 && position < 10) {
            holder.tv_rank.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_rank.setBackgroundResource(R.drawable.bg_grade_rank);
        } else {
            holder.tv_rank.setTextColor(context.getResources().getColor(R.color.black));
            holder.tv_rank.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The int sum is evaluated before concatenation, so position 4 shows "5".
        holder.tv_rank.setText(position + 1 + "");
        holder.tv_name.setText(list.get(position).getUserName());
        holder.tv_code.setText(list.get(position).getMemberCode());
        // Points such as "1234.5" become "1,234.50" in fmtMicrometer before
        // ConversionHelper.trimZero.
        holder.tv_rank_num.setText(ConversionHelper.trimZero(fmtMicrometer(list.get(position).getPoint4String())));
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.drawable.icon_user_setting_default_big)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(list.get(position).getUserPortrait())
                .apply(options)
                .into(holder.iv_user_head_portrait);
        // Badge, row container and portrait each start MyTimeVideo1Activity with the same
        // memberCode, name and headImg extras. The extras are read from the list at click time.
        // Listeners are replaced on every bind, so a recycled row opens the member it now shows.
        holder.tv_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyTimeVideo1Activity.class);
                intent.putExtra("memberCode", list.get(position).getMemberCode());
                intent.putExtra("name", list.get(position).getUserName());
                intent.putExtra("headImg", list.get(position).getUserPortrait());
                context.startActivity(intent);
            }
        });
        holder.ll_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyTimeVideo1Activity.class);
                intent.putExtra("memberCode", list.get(position).getMemberCode());
                intent.putExtra("name", list.get(position).getUserName());
                intent.putExtra("headImg", list.get(position).getUserPortrait());
                context.startActivity(intent);
            }
        });
        holder.iv_user_head_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyTimeVideo1Activity.class);
                intent.putExtra("memberCode", list.get(position).getMemberCode());
                intent.putExtra("name", list.get(position).getUserName());
                intent.putExtra("headImg", list.get(position).getUserPortrait());
                context.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_rank, tv_name, tv_code, tv_rank_num;
        LinearLayout ll_rank;
        ImageView iv_user_head_portrait;
    }

    /**
     * Decimal places follow the digits after the first dot. No digits gives none, one or two give
     * two, three and four keep their count, and five or more round to five. Separators follow the
     * default locale. A dot at index 0, as in ".75", counts as no dot and prints "1". For example,
     * "1234567" gives "1,234,567", "3.1" gives "3.10" and "2.123456" gives "2.12346".
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            int pp = text.length() - text.indexOf(".") - 1;
            switch (pp) {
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
        // Unparsable text formats as zero in the chosen pattern, so "ab.c" gives "0.00".
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }

}

/*
 * Shows a list of numeric strings as selectable amount chips. Each entry is parsed as a double,
 * cut to four decimals by ConversionHelper, grouped by fmtMicrometer, stripped of trailing zeros
 * and followed by the "g" string. The chip at selectedPosition gets the gradient background, and
 * every other chip is gray.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.help.ConversionHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RemardAdapter extends BaseAdapter {
    private Context context;
    private List<String> list = new ArrayList<>();
    onItemClickListener mOnItemClickListener; // Item click listener
    public RemardAdapter(List<String> list, Context context){
        this.list = list;
        this.context = context;
    }
    /**
     * -1 matches no position, so no chip is highlighted until a selection is set.
     */
    private int selectedPosition = -1;// Selected position
    /**
     * Despite its name, this sets the selection. It does not refresh the list, so callers must
     * call notifyDataSetChanged for the highlight to move.
     */
    public void clearSelection(int position) {
        selectedPosition = position;

    }
    public void setOnItemClickLitsener(RemardAdapter.onItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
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
        private TextView tv_num;
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {

        // On a recycled row this fresh holder is replaced by the one stored in the view's tag.
        ViewHold viewHold = new ViewHold();
        if (view == null) {
            view = View.inflate(context, R.layout.item_remard, null);
            viewHold.tv_num  = (TextView) view.findViewById(R.id.tv_num);
            view.setTag(viewHold);
        } else {
            viewHold = (ViewHold) view.getTag();
        }

       // Double.valueOf throws if an entry is not numeric or is null, so every entry must be a
       // plain number string.
       viewHold.tv_num.setText (ConversionHelper.trimZero(fmtMicrometer(ConversionHelper.getFourDot(Double.valueOf(list.get(i)))))+" "+context.getString(R.string.g));

        if (i == selectedPosition) {
            // Selected state
            viewHold.tv_num.setBackgroundResource(R.drawable.by_gradient_btby1);
        } else {
            // Unchecked state
            viewHold.tv_num.setBackgroundResource(R.drawable.button_gray_shape);
        }
        return view;
    }
    /**
     * Picks a pattern from the count of digits after the first '.': 0 gives none, 1 or 2 give two,
     * 3 gives three, 4 gives four, and 5 or more give five. For example, "1234.5" becomes
     * "1,234.50". Text with no dot, or with the dot at index 0, gets the integer pattern, so ".5"
     * parses to 0.5 and HALF_EVEN rounding prints "0". Text that won't parse prints as 0.
     */
    public static String fmtMicrometer(String text) {
        DecimalFormat df = null;
        if (text.indexOf(".") > 0) {
            if (text.length() - text.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0");
            } else if (text.length() - text.indexOf(".") - 1 == 1) {
                df = new DecimalFormat("###,##0.00");
            } else if (text.length() - text.indexOf(".") - 1 == 2) {
                df = new DecimalFormat("###,##0.00");
            }
            else if(text.length() - text.indexOf(".") - 1 ==3)
            {
                df = new DecimalFormat("###,##0.000");
            }
            else if(text.length() - text.indexOf(".") - 1 ==4)
            {
                df = new DecimalFormat("###,##0.0000");
            }
            else{
                df = new DecimalFormat("###,##0.00000");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        double number = 0.0;
        try {
            number = Double.parseDouble(text);
        } catch (Exception e) {
            number = 0.0;
        }
        return df.format(number);
    }
    /**
     * Item click listener interface
     */
    public interface onItemClickListener {
        void onItemClick(int position);
    }
}

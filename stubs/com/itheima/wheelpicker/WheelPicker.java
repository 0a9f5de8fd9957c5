// Stand-in for the wheel picker library's WheelPicker: a vertical list of items with one selected
// (shown dark and bold). A tap selects an item; when a scroll comes to rest the item in the middle
// is selected. The listener hears of user selections, scrolling and scroll state changes.
package com.itheima.wheelpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub is a flat ListView, so the items scroll as a plain list and are not drawn as a wheel.
 */
public class WheelPicker extends ListView {
    private static final int ITEM_DP = 40;

    private List<?> data = new ArrayList<>();
    private int selectedPosition;
    private OnWheelChangeListener onWheelChangeListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private int lastOffset;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (int) (ITEM_DP * getResources().getDisplayMetrics().density)));
            }
            boolean selected = position == selectedPosition;
            textView.setText(String.valueOf(data.get(position)));
            textView.setTextColor(selected ? Color.BLACK : Color.GRAY);
            textView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            return textView;
        }
    };

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                boolean settled = state == SCROLL_STATE_IDLE && scrollState != SCROLL_STATE_IDLE;
                scrollState = state;
                if (onWheelChangeListener != null) {
                    onWheelChangeListener.onWheelScrollStateChanged(state);
                }
                if (settled) {
                    // In this stub the list is not scrolled to bring the chosen item to the
                    // centre; the library's wheel snaps the selected item into the middle when a
                    // scroll ends.
                    int middle = pointToPosition(getWidth() / 2, getHeight() / 2);
                    if (middle != INVALID_POSITION) {
                        select(middle);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (getChildCount() == 0) {
                    return;
                }
                int offset = firstVisibleItem * getChildAt(0).getHeight() - getChildAt(0).getTop();
                if (offset != lastOffset) {
                    lastOffset = offset;
                    if (onWheelChangeListener != null) {
                        onWheelChangeListener.onWheelScrolled(offset);
                    }
                }
            }
        });
    }

    /**
     * Shows these items and selects the first one when the old selection is out of range.
     */
    public void setData(List<?> data) {
        this.data = data;
        if (selectedPosition >= data.size()) {
            selectedPosition = 0;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Selects an item without telling the listener.
     */
    public void setSelectedItemPosition(int position) {
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        setSelection(position);
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.onWheelChangeListener = listener;
    }

    private void select(int position) {
        if (position == selectedPosition) {
            return;
        }
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        if (onWheelChangeListener != null) {
            onWheelChangeListener.onWheelSelected(position);
        }
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}

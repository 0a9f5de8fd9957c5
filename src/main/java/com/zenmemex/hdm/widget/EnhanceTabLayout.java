/*
 * Wraps a scrollable TabLayout inside a FrameLayout and builds each tab's view by hand: a
 * LinearLayout with the title as child 0 and a coloured bar as child 1. The TabLayout's own
 * indicator is hidden. A listener registered in init calls showState on every select and unselect,
 * so the title colour, weight and bar always follow the selection. addTab also applies the look at
 * once from the tab's current state. Callers can add more listeners or link a ViewPager; those go
 * through the same inner TabLayout and its selection events.
 */
package com.zenmemex.hdm.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;

/**
 * TabLayout whose tabs are custom views: a title with a short bar under it. The selected tab's
 * title is dark and bold and its bar shows; the others are grey without a bar. Tabs are added one
 * by one with addTab, and setupWithViewPager only links selection both ways (it adds no tabs).
 */
public class EnhanceTabLayout extends FrameLayout {
    private static final int SELECT_COLOR = 0xff333333;
    private static final int UNSELECT_COLOR = 0xff999999;
    private TabLayout mTabLayout;

    public EnhanceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTabLayout = new TabLayout(context);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // An indicator height of 0 hides the built-in underline, and each tab's own bar view
        // replaces it.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        mTabLayout.setBackgroundColor(Color.TRANSPARENT);
        // The TabLayout fills this frame, so the size given to EnhanceTabLayout in XML sets the
        // size of the tab strip.
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showState(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                showState(tab, false);
            }

            // Reselecting does nothing, because the tab already carries the selected look.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * showState casts every tab's custom view to the LinearLayout built by addTab, so tabs added
     * straight to this TabLayout must carry such a view.
     */
    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        // Page changes move the tab selection and tab selections set the pager's current item,
        // matching tab position to page position one to one.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    public void addTab(String title) {
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout tabView = new LinearLayout(context);
        tabView.setOrientation(LinearLayout.VERTICAL);
        tabView.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setGravity(Gravity.CENTER);
        tabView.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View indicator = new View(context);
        indicator.setBackgroundColor(context.getResources().getColor(R.color.color_0b6));
        // The bar is 16dp by 3dp with a 4dp gap under the title; at a density of 3.0 that is 48 by
        // 9 px with a 12 px gap.
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams((int) (16 * density), (int) (3 * density));
        indicatorParams.topMargin = (int) (4 * density);
        tabView.addView(indicator, indicatorParams);
        TabLayout.Tab tab = mTabLayout.newTab().setCustomView(tabView);
        mTabLayout.addTab(tab);
        // The look is set here from the current state. TabLayout selects the first tab added, so
        // that tab shows dark and bold and later tabs show grey.
        showState(tab, tab.isSelected());
    }

    /**
     * getTabAt gives null for a position outside the tabs, so position must be an existing index.
     * An already selected tab is not selected again, so no reselect event fires.
     */
    public void setSelect(int position) {
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        if (!tab.isSelected()) {
            tab.select();
        }
    }

    /**
     * Relies on the layout from addTab: child 0 is the title and child 1 is the bar.
     */
    private void showState(TabLayout.Tab tab, boolean selected) {
        LinearLayout view = (LinearLayout) tab.getCustomView();
        TextView textView = (TextView) view.getChildAt(0);
        textView.setTextColor(selected ? SELECT_COLOR : UNSELECT_COLOR);
        // Fake bold thickens the glyphs without changing the typeface; invalidate redraws the
        // text, because changing the paint alone does not request a redraw.
        textView.getPaint().setFakeBoldText(selected);
        textView.invalidate();
        // INVISIBLE rather than GONE keeps the bar's space, so the title does not shift when the
        // selection moves.
        view.getChildAt(1).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}

/*
 * Feeds a ViewPager with three fixed pages, each inflated from item_viewpager, and reports clicks
 * on a page's image to an ItemClickListener. The adapter registers itself as the pager's
 * page-change listener, so onPageSelected keeps currentPosition in step. onClick forwards that
 * stored index rather than anything read from the clicked view.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmemex.hdm.R;

//banner轮播图 适配器
public class BannerAdapter extends PagerAdapter implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Index of the selected page; it stays 0 until onPageSelected first runs.
     */
    private int currentPosition = 0;
    private ItemClickListener itemClickListener;

    private Context mContext;

    public BannerAdapter(Context context, ViewPager viewPager) {
        mContext = context;
        // Removes every page-change listener already on the pager, not only one from an earlier
        // adapter, before adding this one.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a plain identity check
        // matches it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager, null);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon.setOnClickListener(this);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(currentPosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

}

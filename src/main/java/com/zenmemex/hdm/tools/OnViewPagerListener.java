/*
 * Covers setup completion, releasing a page with its direction, and selecting a page.
 */
package com.zenmemex.hdm.tools;

//接口回调，通知页面切换的不同状态
public interface OnViewPagerListener {

    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}

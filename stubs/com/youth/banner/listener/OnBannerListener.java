// Stand-in for the banner library's click listener: told the position of the page tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

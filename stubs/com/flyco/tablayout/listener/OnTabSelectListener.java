// Stand-in for the tab layout library's listener: told when the user taps a new tab or the
// current one again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

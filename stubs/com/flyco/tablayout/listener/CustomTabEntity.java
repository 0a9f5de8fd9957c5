// Stand-in for the tab layout library's tab entry: a title and the icons for the selected and
// unselected states.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

/*
 * Wraps a Toolbar and its ActionBar that are supplied at construction. The setters look up the
 * title TextViews inside the toolbar on each call, and hideBackArrow works on the ActionBar.
 */
package com.zenmemex.hdm.help;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zenmemex.hdm.R;

public class ToolbarHelper {
    private Toolbar mToolbar;
    private ActionBar mActionBar;

    /**
     * Only hideBackArrow uses actionBar, while both setters use toolbar.
     */
    public ToolbarHelper(Toolbar toolbar, ActionBar actionBar) {
        mToolbar = toolbar;
       mActionBar = actionBar;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setTitle(String title) {
        // The toolbar layout must contain R.id.toolbar_title, otherwise the lookup returns null
        // and setText throws.
        TextView titleView = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        titleView.setText(title);
    }

    public void setMenuTitle(String menuTitle,final View.OnClickListener listener) {
        TextView menuTitleView = (TextView) mToolbar.findViewById(R.id.toolbar_menu_title);
        menuTitleView.setText(menuTitle);
        // The listener goes on the menu text itself, so a tap on that text starts the action.
        menuTitleView.setOnClickListener(listener);
    }

    public void hideBackArrow(){
        mActionBar.setDisplayHomeAsUpEnabled(false);

    }
}

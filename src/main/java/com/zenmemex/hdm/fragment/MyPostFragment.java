/*
 * Inflates the fg_tab_realsimple layout and sets up its XListView with pull-to-refresh on,
 * pull-to-load off and auto-load on. The fragment registers itself as the list's listener. Both
 * listener callbacks have empty bodies, so a pull starts no request.
 */
package com.zenmemex.hdm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.widget.XListView;

public class MyPostFragment extends Fragment implements XListView.IXListViewListener {
    private XListView lv_community;
    private View ll_not_net;
    private TextView tv_net_refer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_tab_realsimple, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ll_not_net = view.findViewById(R.id.ll_not_net);
        tv_net_refer = (TextView) view.findViewById(R.id.tv_net_refer);
        lv_community = (XListView) view.findViewById(R.id.lv_community);
        lv_community.setPullRefreshEnable(true);
        lv_community.setPullLoadEnable(false);
        lv_community.setAutoLoadEnable(true);
        // Registering this fragment routes the list's refresh and load-more callbacks to onRefresh
        // and onLoadMore below.
        lv_community.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}

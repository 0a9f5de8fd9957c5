/*
 * Builds a list screen from the item_my_post layout. It finds the no-network view, its refer
 * button, the empty-state layout and an XListView, and sets the list for pull-to-refresh,
 * load-more and auto-load, with this fragment as both gesture and HTTP listener.
 */
package com.zenmemex.hdm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.R;
import com.zenmemex.hdm.dialog.LoadDialog;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.widget.XListView;

import java.util.Map;

import org.json.JSONObject;

public class ExchangeCertificateFragment extends Fragment implements XListView.IXListViewListener, HttpRequestListener {

    private Object ll_not_net;
    private TextView tv_net_refer;
    private LinearLayout ll_no_post;
    private XListView lv_my_post;
    private LoadDialog loadDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.item_my_post,container,false);
        initView(view);
        return view;
    }

    private void initView( View view) {
        ll_not_net = view.findViewById(R.id.ll_not_net);
        tv_net_refer = (TextView) view.findViewById(R.id.tv_net_refer);
        ll_no_post = (LinearLayout) view.findViewById(R.id.ll_no_post);
        lv_my_post = (XListView) view.findViewById(R.id.lv_my_post);
        lv_my_post.setPullRefreshEnable(true);
        lv_my_post.setPullLoadEnable(true);
        lv_my_post.setAutoLoadEnable(true);
        // Pull and load-more gestures on lv_my_post are delivered to onRefresh and onLoadMore
        // below.
        lv_my_post.setXListViewListener(this);
        // The LoadDialog is built from the Activity, which is attached by the time onCreateView
        // runs.
        loadDialog = new LoadDialog(getActivity());
        setListener();
    }

    private void setListener() {
        lv_my_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        tv_net_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> object, String tag) {

    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }
}

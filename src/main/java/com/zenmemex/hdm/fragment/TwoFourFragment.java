/*
 * Implements the HTTP callbacks and the XListView refresh and load-more listener with empty
 * bodies, so every callback it receives has no effect.
 */
package com.zenmemex.hdm.fragment;

import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.zenmemex.hdm.http.HttpRequestListener;
import com.zenmemex.hdm.widget.XListView;

import java.util.Map;

import org.json.JSONObject;

public class TwoFourFragment extends Fragment implements HttpRequestListener, XListView.IXListViewListener{

    @Override
    public void httpRequestSuccess(JSONObject jsonObject, Map<Object, Object> map, String tag) {

    }

    @Override
    public void httpRequestFail(VolleyError volleyError, String tag) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}

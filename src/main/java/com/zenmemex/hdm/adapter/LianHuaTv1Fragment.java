/*
 * Shows one channel's programme list. The channel bean travels in the arguments bundle, and
 * onCreateView inflates fragment_lianhuatv1, finds the ListView, then either fills it from that
 * bean or hides it.
 */
package com.zenmemex.hdm.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.bean.LianHuaTvBean;

//所有频道
public class LianHuaTv1Fragment extends Fragment {

    private ListView lv;

    /**
     * Keeping the bean in the arguments rather than in a field lets it come back when the fragment
     * is recreated through the empty constructor. The bean must be Serializable to go in through
     * putSerializable.
     */
    public LianHuaTv1Fragment(LianHuaTvBean.RowsBean rowsBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", rowsBean);
        this.setArguments(bundle);
    }

    public LianHuaTv1Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lianhuatv1, container, false);
        // initView has to run before setDate, which uses lv.
        initView(view);
        setListener();
        setDate();


        return view;
    }

    private void setDate() {
        Bundle bundle = getArguments();
        LianHuaTvBean.RowsBean serializable = (LianHuaTvBean.RowsBean) bundle.getSerializable("bean");
        // Only the first programme's time decides whether the list shows. An empty
        // getProgrammes() hides the list.
        if (serializable.getProgrammes().isEmpty() || TextUtils.isEmpty(serializable.getProgrammes().get(0).getTime())) {
            lv.setVisibility(View.GONE);
        } else {
            lv.setVisibility(View.VISIBLE);
            // The adapter wraps the bean's own programme list rather than a copy.
            LianHuaTvListAdapter adapter = new LianHuaTvListAdapter(getActivity(), serializable.getProgrammes());
            lv.setAdapter(adapter);
        }
    }

    private void initView(View view) {
        lv = view.findViewById(R.id.lv);
    }


    private void setListener() {

    }


}

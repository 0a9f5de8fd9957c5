/*
 * Offers the numbers 24 down to 1 on a wheel picker and, on confirm, returns the chosen one to the
 * host activity as its result and finishes it.
 */
package com.zenmemex.hdm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.zenmemex.hdm.R;

import java.util.ArrayList;
import java.util.List;

public class TimeOptinFragment extends Fragment {

    private TextView tv_confirm;
    private WheelPicker wp;
    private List<String> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date_opt, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        list = new ArrayList<>();
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setBackgroundResource(R.drawable.by_gradient_bt_red);
        wp = (WheelPicker) view.findViewById(R.id.wp);

        // Fills the list in descending order, so index 0 holds "24" and index 23 holds "1".
        for (int i = 24; i > 0; i--){
            list.add(""+i);
        }

        wp.setData(list);

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The picker position indexes the list: position 2 gives "22". The result code is
                // 1, with type fixed at 0.
                intent.putExtra("endDate", list.get(wp.getCurrentItemPosition()) + "");
                intent.putExtra("type", 0);
                getActivity().setResult(1, intent);
                getActivity().finish();
            }
        });

    }
}

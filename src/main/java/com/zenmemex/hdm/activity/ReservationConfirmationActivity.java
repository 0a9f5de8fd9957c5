/*
 * Lets the user set a reservation count with minus and plus controls and open or close a
 * confirmation panel. initView finds the views and shows the starting count, then setListener
 * points the clickable views at this activity, whose onClick switches on the clicked view's id.
 */
package com.zenmemex.hdm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.base.BaseActivity;

public class ReservationConfirmationActivity extends BaseActivity  implements View.OnClickListener {

    private TextView tv_num_reduce;
    private TextView tv_reservation_num;
    /**
     * Count shown in tv_reservation_num; it starts at 1 and the minus control never takes it below
     * 1.
     */
    private int num=1;
    private TextView tv_num_add;
    private TextView tv_reservation_date;
    private TextView tv_reservation_time;
    private Button bt_to_reservation;
    private LinearLayout ll_dialog_vis;
    private ImageView iv_cloose;
    private TextView tv_true_date;
    private TextView tv_true_time;
    private TextView tv_true_num;
    private TextView tv_true_num_card;
    private Button bt_to_true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_reservation_confirmation, View.GONE, ""));
        initView();
        setListener();
    }

    private void setListener() {
        tv_num_reduce.setOnClickListener(this);
        tv_num_add.setOnClickListener(this);
        bt_to_reservation.setOnClickListener(this);
        bt_to_true.setOnClickListener(this);
        iv_cloose.setOnClickListener(this);
    }

    private void initView() {

        tv_num_reduce = (TextView) findViewById(R.id.tv_num_reduce);
        tv_reservation_num = (TextView) findViewById(R.id.tv_reservation_num);
        // The text is set here so the label shows 1 before any click.
        tv_reservation_num.setText(""+num);
        tv_num_add= (TextView) findViewById(R.id.tv_num_add);
        tv_reservation_date= (TextView) findViewById(R.id.tv_reservation_date);
        tv_reservation_time= (TextView) findViewById(R.id.tv_reservation_time);
        bt_to_reservation= (Button) findViewById(R.id.bt_to_reservation);
        iv_cloose= (ImageView) findViewById(R.id.iv_cloose);
        tv_true_date= (TextView) findViewById(R.id.tv_true_date);
        tv_true_time= (TextView) findViewById(R.id.tv_true_time);
        tv_true_num= (TextView) findViewById(R.id.tv_true_num);
        tv_true_num_card= (TextView) findViewById(R.id.tv_true_num_card);
        bt_to_true= (Button) findViewById(R.id.bt_to_true);
        ll_dialog_vis= (LinearLayout) findViewById(R.id.ll_dialog_vis);
    }

    @Override
    public void onClick(View v) {
       switch (v.getId())
       {
           case R.id.tv_num_reduce:
               // Minus at 1 leaves the count at 1, so 2 goes to 1 and 1 stays 1.
               if(num>1){
                   num--;
               }else{
                   num=1;
               }
               tv_reservation_num.setText(""+num);
               break;
           case R.id.tv_num_add:
               // Plus has no upper limit.
               num++;
               tv_reservation_num.setText(""+num);
               break;
           case R.id.bt_to_reservation:
               // Opening and closing the panel only toggle its visibility; no request is made and
               // the count is kept.
               ll_dialog_vis.setVisibility(View.VISIBLE);
               break;
           case R.id.iv_cloose:
               ll_dialog_vis.setVisibility(View.GONE);
               break;
           default:
               break;
       }
    }
}

/*
 * Lets the user tick countries from a list passed in the "data" extra, with a select-all action
 * and a "finish" text in the title bar. The adapter holds the selection state. onRightTextClick
 * reads that state back and requires at least one ticked country before it sets result code 1 and
 * closes the screen.
 */
package com.zenmemex.hdm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.adaz.CountryCode1Adapter;
import com.zenmemex.hdm.base.BaseActivity;
import com.zenmemex.hdm.bean.CountryBean;
import com.zenmemex.hdm.widget.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends BaseActivity {
    private TextView tv_all_select;
    private ListViewForScrollView lv_select_country;
    private CountryCode1Adapter countryCodeAdapter;
    private TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(getBundle(savedInstanceState, R.layout.activity_select_country, View.GONE, getString(R.string.select_area)));
    }

    @Override
    protected void initPageView() {
        super.initPageView();

        tv_all_select = (TextView) findViewById(R.id.tv_all_select);
        lv_select_country = (ListViewForScrollView) findViewById(R.id.lv_select_country);

        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText(getString(R.string.finish));
        rightText.setVisibility(View.VISIBLE);

        // The list comes from the launching Intent. The cast is unchecked, so its elements are
        // taken to be CountryBean when the adapter's rows are read back.
        List list = (List<CountryBean>) getIntent().getSerializableExtra("data");

        countryCodeAdapter = new CountryCode1Adapter(this, list);
        lv_select_country.setAdapter(countryCodeAdapter);

        tv_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all is handed to the adapter, which owns the ticked state.
                countryCodeAdapter.setAllSelect();
            }
        });

        lv_select_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row i's selection is kept in the adapter, not in this activity.
                countryCodeAdapter.setSelect(i);
            }
        });

    }

    /**
     * Collects the rows whose isSelect is true. If none is ticked, a toast asks for a country and
     * the screen stays open.
     */
    public void onRightTextClick(View view) {
        List<CountryBean> list = countryCodeAdapter.getAll();
        List<CountryBean> list1 =  new ArrayList<>();
        boolean isSelect = false;
        for (int i =0;i<list.size();i++) {
            if (list.get(i).isSelect()){
                isSelect = true;
                list1.add(list.get(i));
            }
        }
        if (!isSelect) {
            Toast.makeText(SelectCountryActivity.this,getString(R.string.select_country),Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            setResult(1,intent);

            intent.putExtra("data", (Serializable) list);
            finish();

        }
    }
}

/*
 * Hosts a two-page ViewPager of voucher lists under two tab headers, with a rules link in the
 * title bar. A page can be selected by tapping a header, by swiping, or by a StoreEventBean from
 * EventBus, and each path then restyles the headers: getColor first greys both and hides both
 * underlines, then the chosen header is set black with its underline shown. CouponPutBean and
 * CouponPut1Bean events rewrite the two header labels with a count in brackets, so list fragments
 * elsewhere can report their totals here.
 */
package com.zenmemex.hdm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmemex.hdm.R;
import com.zenmemex.hdm.activity.SingleH5Activity;
import com.zenmemex.hdm.adapter.MyCardVoucherStoreAdapter;
import com.zenmemex.hdm.bean.CouponPut1Bean;
import com.zenmemex.hdm.bean.CouponPutBean;
import com.zenmemex.hdm.bean.StoreEventBean;
import com.zenmemex.hdm.http.WebSite;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponStoreFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ViewPager vp1;
    private TextView tv_quan_duihuan, tv_quan_eat, rightText;
    private View v_quan_duihuan, v_quan_eat;
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor myEditor;
    private TextView title;
    private ImageView leftImage;
    private View ll_quan_duihuan;
    private LinearLayout ll_quan_eat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run several times for one instance, so the isRegistered check prevents
        // a second registration, which EventBus rejects with an exception. The fragment is
        // unregistered only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflation and pager setup happen only on the first call; later calls return the cached
        // view.
        if (view != null) {
        } else {
            view = inflater.inflate(R.layout.fragment_coupon_store, container, false);
            ll_quan_duihuan = view.findViewById(R.id.ll_quan_duihuan);
            tv_quan_duihuan = (TextView) view.findViewById(R.id.tv_quan_duihuan);
            v_quan_duihuan = view.findViewById(R.id.v_quan_duihuan);
            ll_quan_eat = (LinearLayout) view.findViewById(R.id.ll_quan_eat);
            tv_quan_eat = (TextView) view.findViewById(R.id.tv_quan_eat);
            v_quan_eat = view.findViewById(R.id.v_quan_eat);
            vp1 = (ViewPager) view.findViewById(R.id.vp);
            rightText = (TextView) view.findViewById(R.id.rightText);
            ll_quan_duihuan.setOnClickListener(this);
            ll_quan_eat.setOnClickListener(this);
            title = (TextView) view.findViewById(R.id.title);
            title.setText(getString(R.string.mall));
            rightText = (TextView) view.findViewById(R.id.rightText);
            rightText.setText(getActivity().getText(R.string.rules_remark));
            rightText.setVisibility(View.VISIBLE);
            mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            myEditor = mySharedPreferences.edit();
            // The child fragment manager makes the page fragments belong to this fragment rather
            // than to the activity.
            FragmentManager fragmentManager = getChildFragmentManager();
            MyCardVoucherStoreAdapter adapter = new MyCardVoucherStoreAdapter(fragmentManager);
            vp1.setAdapter(adapter);
            // A limit of 2 keeps both pages alive off screen, so each keeps its loaded data when
            // the user swipes back.
            vp1.setOffscreenPageLimit(2);
            vp1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page 0 highlights the first header; any other position highlights the
                    // second.
                    if (position == 0) {
                        getColor();
                        tv_quan_duihuan.setTextColor(getResources().getColor(R.color.black));
                        v_quan_duihuan.setVisibility(View.VISIBLE);
                    } else {
                        getColor();
                        tv_quan_eat.setTextColor(getResources().getColor(R.color.black));
                        v_quan_eat.setVisibility(View.VISIBLE);

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // This listener is set on every call, replacing the previous one on the same cached view.
        // It opens the exchange rules page with an empty title.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SingleH5Activity.class);
                intent.putExtra("webAddress", WebSite.exchangeRule);
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_quan_duihuan:
                vp1.setCurrentItem(0);
                getColor();
                tv_quan_duihuan.setTextColor(getActivity().getResources().getColor(R.color.black));
                v_quan_duihuan.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_quan_eat:
                vp1.setCurrentItem(1);
                getColor();
                tv_quan_eat.setTextColor(getActivity().getResources().getColor(R.color.black));
                v_quan_eat.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Resets both headers to the unselected style. Callers must call it before highlighting one
     * header, or two headers could end up black.
     */
    private void getColor() {
        tv_quan_duihuan.setTextColor(getActivity().getResources().getColor(R.color.eb8b8b8));
        tv_quan_eat.setTextColor(getActivity().getResources().getColor(R.color.eb8b8b8));
        v_quan_duihuan.setVisibility(View.GONE);
        v_quan_eat.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(StoreEventBean stringEvent) {
        // Only the exact string "LotusTv" selects the first page; any other value, including null,
        // selects the second.
        if ("LotusTv".equals(stringEvent.getStr())) {
            vp1.setCurrentItem(0);
            getColor();
            tv_quan_duihuan.setTextColor(getActivity().getResources().getColor(R.color.black));
            v_quan_duihuan.setVisibility(View.VISIBLE);
        } else {
            vp1.setCurrentItem(1);
            getColor();
            tv_quan_eat.setTextColor(getActivity().getResources().getColor(R.color.black));
            v_quan_eat.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CouponPutBean stringEvent) {
        // Shows the count in brackets after the label, for example "(99+)" when CouponFragment
        // reports more than 99 tickets.
        tv_quan_duihuan.setText(getString(R.string.np_video_coupon) + "(" + stringEvent.getNum() + ")");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CouponPut1Bean stringEvent) {
        // Uses the same label-plus-count format for the second header, driven by CouponPut1Bean.
        tv_quan_eat.setText(getString(R.string.other_text) + "(" + stringEvent.getNum() + ")");

    }
}

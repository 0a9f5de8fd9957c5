/*
 * Pairs a list of RedListBean with a show flag, both fixed at construction.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

public class RedShowBean {

    private List<RedListBean> list2;
    private boolean show;

    public RedShowBean(List<RedListBean> list2, boolean show) {
        // The list reference is stored as passed, so later changes to the caller's list show
        // through getList2.
        this.list2 = list2;
        this.show = show;
    }

    public List<RedListBean> getList2() {
        return list2;
    }

    public boolean isShow() {
        return show;
    }
}

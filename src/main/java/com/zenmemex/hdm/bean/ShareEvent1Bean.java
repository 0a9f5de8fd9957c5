/*
 * Wraps one list of ListMySlotBean1. The constructor and setter store the given list reference,
 * and the getter returns that same list, not a copy.
 */
package com.zenmemex.hdm.bean;

import java.util.List;

public class ShareEvent1Bean {

    private List<ListMySlotBean1> list;

    public List<ListMySlotBean1> getList() {
        return list;
    }

    public void setList(List<ListMySlotBean1> list) {
        this.list = list;
    }

    public ShareEvent1Bean(List<ListMySlotBean1> list) {
        this.list = list;
    }


}

/*
 * Wraps one list of TimePartAdapter objects, stored and returned by reference through its getter
 * and setter.
 */
package com.zenmemex.hdm.bean;

import com.zenmemex.hdm.adapter.TimePartAdapter;

import java.util.List;

public class MyTimeVideoBean {

    private List<TimePartAdapter> list;

    public List<TimePartAdapter> getList() {
        return list;
    }

    public void setList(List<TimePartAdapter> list) {
        this.list = list;
    }
}

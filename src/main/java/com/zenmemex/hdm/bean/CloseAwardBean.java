package com.zenmemex.hdm.bean;

//抽奖关闭
public class CloseAwardBean {
}

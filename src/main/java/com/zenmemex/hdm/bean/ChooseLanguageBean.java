package com.zenmemex.hdm.bean;

//切换语言
public class ChooseLanguageBean {
}

package com.zenmemex.hdm.bean;

/**
 * Base of the rows that IIndexBarDataHelper sorts by pinyin index.
 */
public abstract class BaseIndexPinyinBean {
}

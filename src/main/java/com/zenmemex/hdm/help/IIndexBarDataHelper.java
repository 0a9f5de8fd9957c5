/*
 * Steps for preparing pinyin-indexed bean lists for an index bar; each step takes the list and
 * returns the helper, so calls can be chained.
 */
package com.zenmemex.hdm.help;

import com.zenmemex.hdm.bean.BaseIndexPinyinBean;

import java.util.List;

public interface IIndexBarDataHelper {
    /**
     * 转化为拼音
     */
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    /**
     * 填充排序的Tag
     */
    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas);

    /**
     * 排序
     */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);

    /**
     * 获取indexbar Tag
     */
    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> datas, List<String> mDatas);

}

/*
 * Two list utilities: one reorders a bean's wallet list in place, and one copies a map's keys into
 * a new list.
 */
package com.zenmemex.hdm.help;

import com.zenmemex.hdm.bean.MoneyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListHelper {

    public static List<MoneyBean.Wallet> getWalletList(MoneyBean moneyBean) {
        List<MoneyBean.Wallet> mWallets = moneyBean.getWallets();
        // Each "VIP" wallet is removed and reinserted at index 0 of the list the bean returned;
        // with several, the last one found ends up first: [A, VIP1, B, VIP2] becomes [VIP2, VIP1,
        // A, B].
        for (int i = 0; i < mWallets.size(); i++) {
            // 把VIP移到列表首位
            if ("VIP".equals(mWallets.get(i).getCurrency())) {
                MoneyBean.Wallet vipWallet = mWallets.remove(i);
                mWallets.add(0, vipWallet);
            }
        }
        return mWallets;
    }


    // HashMap<String,Double> 中取 string转换string list
    public static List<String> getMapKey(Map<String, Double> map) {
        List<String> list = new ArrayList<String>();
        Set keys = map.keySet();
        if (keys != null && keys.size() > 0) {
            // Keys come out in the map's own iteration order; an empty map gives an empty list.
            for (Object key : keys) {
                list.add(key.toString());
            }
        }
        return list;
    }

}

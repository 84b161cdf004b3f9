package com.pelvolin.ui.goodsdetail.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A combined-purchase package: the goods bought together.
 */
public class CombinedPurchasePackageBean {

    private List<CombinedPurchaseItem> subList = new ArrayList<CombinedPurchaseItem>();

    public List<CombinedPurchaseItem> getSubList() {
        return subList;
    }
}

/*
 * Flattens a JPBrandsListBean into display strings for a brand list adapter, all computed once in
 * the constructor. The first two goods of the brand fill the left and right slots, and their
 * original prices get a ¥ prefix. Later changes to the wrapped bean do not update these strings;
 * setInfo replaces only the stored bean.
 */
package com.pelvolin.ui.goodslist.bean;

import android.content.Context;

import com.pelvolin.util.Utils;

import java.io.Serializable;

public class AdapterBrandBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String left_pic_url;
    private String left_oprice;
    private String right_pic_url;
    private String right_oprice;

    private String right_cprice;
    private int isNewTagVisiable;
    private String rebateStr;
    private String countStr;
    private String shopnameStr;
    private String banner_url;
    private String time_left;
    private String logo_url;
    private String discountStr;
    private String left_cprice;
    private JPBrandsListBean info;

    public JPBrandsListBean getInfo() {
        return info;
    }

    public void setInfo(JPBrandsListBean info) {
        this.info = info;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public String getRebateStr() {
        return rebateStr;
    }

    public String getShopnameStr() {
        return shopnameStr;
    }

    public String getLeft_pic_url() {
        return left_pic_url;
    }

    public String getLeft_cprice() {
        return left_cprice;
    }

    public String getLeft_oprice() {
        return left_oprice;
    }

    public String getRight_pic_url() {
        return right_pic_url;
    }

    public String getRight_cprice() {
        return right_cprice;
    }

    public String getRight_oprice() {
        return right_oprice;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getTime_left() {
        return time_left;
    }

    /**
     * A null info is replaced by an empty bean, so getInfo returns a non-null bean after
     * construction unless setInfo later passes null.
     */
    public AdapterBrandBean(Context mContext, JPBrandsListBean info) {
        this.info = info;
        if (this.info == null) {
            this.info = new JPBrandsListBean();
        }

        banner_url = this.info.getBanner_url();
        time_left = this.info.getTime_left();
        logo_url = this.info.getLogo_url();
        discountStr = this.info.getDiscount();
        rebateStr = this.info.getRebate();
        // Wraps the raw count in fixed text, e.g. count "12" gives "共12款".
        countStr = "共" + this.info.getCount() + "款";
        shopnameStr = this.info.getShop_name();
        isNewTagVisiable = this.info.getIs_new();

        // The slot fields stay null when the goods list is empty or an entry is null; with a
        // single goods item only the left slot is filled.
        if (!Utils.getInstance().isEmpty(this.info.getBrandGoodsList())) {

            JPBrandsListGoodsBean goods = this.info.getBrandGoodsList().get(0);
            if (goods != null) {
                left_pic_url = goods.getPicurl();
                left_cprice = goods.getCprice();
                // Only the original price is prefixed, and current prices are kept as received,
                // e.g. oprice "99" gives "¥99".
                left_oprice = "¥" + goods.getOprice();
            }

            if (this.info.getBrandGoodsList().size() > 1) {
                JPBrandsListGoodsBean goods1 = this.info.getBrandGoodsList().get(1);
                if (goods1 != null) {
                    right_pic_url = goods1.getPicurl();
                    right_cprice = goods1.getCprice();
                    right_oprice = "¥" + goods1.getOprice();
                }
            }
        }
    }

}

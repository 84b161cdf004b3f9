package com.pelvolin.ui.goodslist.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.pelvolin.ui.R;

import java.io.Serializable;

/**
 * One row of the goods lists. It wraps a JPGoodsBean (or a MultiBlockBean) and works out how the
 * row is drawn from the goods' block_type:
 * "0", "2", "4", "7" short cells (two to a row), "1", "3" long cells, "5" a tab header,
 * "6" a closing button, "8" a horizontal strip, "9" a floor header, "10" a tab explanation.
 * Goods status: "1" on sale, "2" coming soon, "3" sold out, "7" ended.
 */
public class AdapterGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private JPGoodsBean goods;
    public MultiBlockBean muiltiBean;
    private AdapterGoodsBean rightBean;
    private boolean isAd;

    private String cpriceStr = "";
    private String opriceStr = "";
    private String titleStr = "";

    public AdapterGoodsBean() {
    }

    public AdapterGoodsBean(JPGoodsBean goods) {
        setGoods(goods);
    }

    public AdapterGoodsBean(MultiBlockBean multiBlockBean) {
        this.muiltiBean = multiBlockBean;
    }

    /**
     * A JPGoodsBean or a MultiBlockBean; anything else gives an empty row.
     */
    public AdapterGoodsBean(Object item) {
        if (item instanceof JPGoodsBean) {
            setGoods((JPGoodsBean) item);
        } else if (item instanceof MultiBlockBean) {
            this.muiltiBean = (MultiBlockBean) item;
        }
    }

    private void setGoods(JPGoodsBean goods) {
        this.goods = goods;
        if (goods == null) {
            return;
        }
        if (goods.getMultiBean() != null) {
            muiltiBean = goods.getMultiBean();
        }
        cpriceStr = TextUtils.isEmpty(goods.getCprice()) ? "" : "¥" + goods.getCprice();
        opriceStr = TextUtils.isEmpty(goods.getOprice()) ? "" : "¥" + goods.getOprice();
        titleStr = goods.getTitle();
    }

    public JPGoodsBean getGoods() {
        return goods;
    }

    public AdapterGoodsBean getRightBean() {
        return rightBean;
    }

    public void setRightBean(AdapterGoodsBean rightBean) {
        this.rightBean = rightBean;
    }

    public String getBlockType() {
        return goods == null ? "" : goods.getBlock_type();
    }

    private boolean isType(String... types) {
        String type = getBlockType();
        for (String t : types) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setIsAd(boolean isAd) {
        this.isAd = isAd;
    }

    public boolean isMulti() {
        return muiltiBean != null;
    }

    public boolean isShorts() {
        return !isAd && !isMulti() && isType("0", "2", "4", "7");
    }

    public boolean isLong() {
        return !isMulti() && isType("1", "3");
    }

    public boolean isHeader() {
        return !isMulti() && isType("5");
    }

    public boolean isShowBut() {
        return !isMulti() && isType("6");
    }

    public boolean isScroll() {
        return !isMulti() && isType("8");
    }

    public boolean isFloorHeader() {
        return !isMulti() && isType("9");
    }

    public boolean isTabExplain() {
        return !isMulti() && isType("10");
    }

    private String getStatus() {
        return goods == null ? "" : goods.getStatus();
    }

    public String getCpriceStr() {
        return cpriceStr;
    }

    public String getOpriceStr() {
        return opriceStr;
    }

    public String getTitleStr() {
        return titleStr;
    }

    /**
     * The button text of a short cell, from the goods status.
     */
    public String getToBuyStr() {
        String status = getStatus();
        if ("2".equals(status)) {
            return "即将开抢";
        } else if ("3".equals(status)) {
            return "已抢光";
        } else if ("7".equals(status)) {
            return "已结束";
        }
        return "去抢购";
    }

    public int getToBuyColor(Context context) {
        String status = getStatus();
        if ("3".equals(status) || "7".equals(status)) {
            return Color.parseColor("#999999");
        } else if ("2".equals(status)) {
            return Color.parseColor("#13AE67");
        }
        return Color.parseColor("#FF464E");
    }

    public boolean isPriceShow() {
        return !TextUtils.isEmpty(cpriceStr);
    }

    /**
     * A cell without a price shows its coupon tip in the price's place.
     */
    public boolean isH5Show() {
        return goods != null && !isPriceShow() && !TextUtils.isEmpty(goods.getCoupon_tips());
    }

    public String getH5Str() {
        return goods == null ? "" : goods.getCoupon_tips();
    }

    public boolean isTimeLeftShow() {
        return goods != null && !TextUtils.isEmpty(goods.getTime_left());
    }

    /**
     * Coming-soon goods can be collected from the cell.
     */
    public boolean isCollectVisiable() {
        return "2".equals(getStatus());
    }

    /**
     * The mark a cell starts with; a tap on it changes it once the favor request answers.
     */
    public int getCollectDrawable(Context context) {
        return R.drawable.collect;
    }

    /**
     * A collected goods that can no longer be bought shows its tip.
     */
    public boolean getDelViewVisiable() {
        String status = getStatus();
        return "3".equals(status) || "7".equals(status);
    }

    public String getGid() {
        return goods == null ? "" : goods.getGoods_id();
    }

    public String getFrom_action() {
        return goods == null ? "" : goods.getActivityname();
    }

    public String getSas_data_id() {
        return goods == null ? "" : goods.getX_record();
    }

    public String getIs_index() {
        return goods == null ? "" : goods.getPointId() + "";
    }

    public String getReturn_status() {
        return getStatus();
    }

    public String getPos() {
        return goods == null ? "" : goods.getG_type();
    }

    public String getGoods_icon() {
        return goods == null ? "" : goods.getPic_url();
    }

    public boolean isToastGoods() {
        return getDelViewVisiable();
    }

    public boolean isEmptyGoods() {
        return goods == null || TextUtils.isEmpty(goods.getGoods_id());
    }
}

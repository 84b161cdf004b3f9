/*
 * Defines the contract between the floor screen and its presenter. The presenter loads data and
 * maps list positions to floor numbers and back, while the view shows tabs and goods and reports
 * its list size.
 */
package com.pelvolin.ui.goodslist.gui.floor;

import com.pelvolin.ui.common.vp.IContentView;
import com.pelvolin.ui.common.vp.IPresenter;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.CategoryBean;

import java.util.List;

public interface FloorContract {
    interface View extends IContentView<Presenter> {
        void setBackToTopView(int listviewFirstPos);

        void showTabs(CategoryBean categoryBean);

        void onRedCountChange(String redCount);

        /**
         * 显示商品列表
         */
        void showResultList(List<AdapterGoodsBean> bean);

        void completeRequest();

        /**
         * Total number of list items; the presenter uses it as the end of the last floor.
         */
        int getListViewAllCount();
    }

    interface Presenter extends IPresenter {
        void refresh();

        /**
         * 根据楼层层数，获取楼层中第一个item的位置
         * @param position 楼层的层数
         */
        int getFloorPos(int position);

        /**
         * 根据列表中item的位置获取所在楼层的层数
         */
        int getFloor(int listViewItemPos);
    }
}

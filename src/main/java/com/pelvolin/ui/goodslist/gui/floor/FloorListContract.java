package com.pelvolin.ui.goodslist.gui.floor;

import com.pelvolin.ui.common.vp.IContentView;
import com.pelvolin.ui.common.vp.IPresenter;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.CategoryBean;

import java.util.List;

/**
 * The floor list screen and its presenter.
 */
public interface FloorListContract {

    interface FloorView extends IContentView<Object> {
        int getGoodsCount();

        void finishRefreshAndResetPage();

        void showCategoryIndicator(CategoryBean categoryBean);

        void showGoods(List<AdapterGoodsBean> goodsBeans);

        void updateBackToTop(int firstVisibleItem);
    }

    interface Presenter extends IPresenter {
        void refresh();

        /**
         * The list row where floor number floor begins.
         */
        int getCategoryPosition(int floor);
    }
}

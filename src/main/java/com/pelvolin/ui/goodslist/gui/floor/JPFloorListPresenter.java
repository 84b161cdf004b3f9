package com.pelvolin.ui.goodslist.gui.floor;

import android.util.SparseArray;

import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.common.callback.ContentCallback;
import com.pelvolin.ui.common.callback.IContentLayout;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.CategoryBean;
import com.pelvolin.ui.goodslist.manager.FloorManager;

import java.util.List;

/**
 * Loads the floors of a link and shows their tabs and goods; a tab leads to its floor's first row.
 */
public class JPFloorListPresenter implements FloorListContract.Presenter {

    private final FloorListContract.FloorView mView;
    private final String mLink;
    private MyAsyncTask<Void, Void, MapBean> mTask;
    private SparseArray<Integer> mFloorPosMap;

    public JPFloorListPresenter(FloorListContract.FloorView view, String link) {
        mView = view;
        mLink = link;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        load(true);
    }

    @Override
    public void refresh() {
        load(false);
    }

    @Override
    public int getCategoryPosition(int floor) {
        if (mFloorPosMap == null || mFloorPosMap.get(floor) == null) {
            return 0;
        }
        return Math.max(0, mFloorPosMap.get(floor));
    }

    private void load(boolean showLoading) {
        if (mTask != null && !MyAsyncTask.Status.FINISHED.equals(mTask.getStatus())) {
            return;
        }
        if (showLoading) {
            mView.getContent().setViewLayer(IContentLayout.LAYER_LOADING);
        }
        mTask = FloorManager.requestFloor(mLink, new FloorCallback(mView.getContent()));
    }

    private class FloorCallback extends ContentCallback {

        FloorCallback(IContentLayout contentLayout) {
            super(contentLayout);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleResponse(String code, MapBean response) {
            mView.finishRefreshAndResetPage();
            if (handleCode()) {
                return;
            }
            if ("1000".equals(code)) {
                List<AdapterGoodsBean> goods = (List<AdapterGoodsBean>) response.getOfType("goods");
                if (goods == null || goods.isEmpty()) {
                    handleEmpty();
                    return;
                }
                iContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                mFloorPosMap = (SparseArray<Integer>) response.getOfType("floor_pos");
                CategoryBean categoryBean = (CategoryBean) response.getOfType("floor_bar");
                if (categoryBean != null) {
                    mView.showCategoryIndicator(categoryBean);
                }
                mView.showGoods(goods);
            } else if ("2002".equals(code)) {
                handleEmpty();
            } else {
                handleError();
            }
        }
    }
}

/*
 * Loads floor data for one link through FloorManager and passes it to the view. start() shows a
 * loading layer and refresh() does not, and neither sends a request while an earlier task is
 * unfinished. A successful response fills floorPosMap, which getFloorPos and getFloor then use to
 * convert between floor numbers and list positions.
 */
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

public class FloorPresenter implements FloorContract.Presenter {
    private FloorContract.View mView;
    private String link;
    private ContentCallback callback;
    private MyAsyncTask task;
    private CategoryBean categoryBean;
    /**
     * Maps each floor number to the position of that floor's first list item; it stays null until
     * the first successful response.
     */
    private SparseArray<Integer> floorPosMap;

    public FloorPresenter(FloorContract.View view, String link){
        mView = view;
        this.link = link;
    }

    @Override
    public void start() {
        getData(true);
    }

    @Override
    public void refresh() {
        getData(false);
    }

    @Override
    public int getFloorPos(int pos) {
        return floorPosMap != null ? floorPosMap.get(pos) : 0;
    }

    @Override
    public int getFloor(int listViewItemPos) {
        // Floor i spans from its own start up to the next floor's start, or up to the list's total
        // count for the last floor. Example: starts {0:0, 1:5, 2:12} with 20 items give position 7
        // → floor 1 and position 15 → floor 2. Keys are read as 0..size-1, so floors must be
        // numbered contiguously from 0; a position that matches no floor returns -1.
        if (floorPosMap != null) {
            for(int i = 0;i<floorPosMap.size();i++){
                int nextFloorCount,floorCount;
                if(i<floorPosMap.size()-1){
                    nextFloorCount = floorPosMap.get(i+1);
                }else{
                    nextFloorCount = mView.getListViewAllCount();
                }
                floorCount = floorPosMap.get(i);
                if(listViewItemPos < nextFloorCount && listViewItemPos >= floorCount){
                    return i;
                }
            }
        }
        return -1;
    }

    public void getData(boolean isShowProgress) {
        // A running task blocks new requests, so repeated refreshes do not stack.
        if(task==null||MyAsyncTask.Status.FINISHED.equals(task.getStatus())){
            if(isShowProgress){
                mView.getContent().setViewLayer(IContentLayout.LAYER_LOADING);
            }
            callback = new FloorCallback(mView.getContent());
            task = FloorManager.requestFloor(link,callback);
        }
    }

    class FloorCallback extends ContentCallback{

        public FloorCallback(IContentLayout contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean response) {
            // Called before any code check so the view can end its refresh state on every outcome.
            mView.completeRequest();
            // When handleCode() returns true, the response counts as already handled and nothing
            // below runs.
            if(!handleCode()){
                if ("1000".equals(code)) {
                    iContentLayout.setViewLayer(IContentLayout.LAYER_CONTENT);
                    categoryBean = (CategoryBean) response.getOfType("floor_bar");
                    floorPosMap = (SparseArray<Integer>) response.getOfType("floor_pos");
                    mView.showTabs(categoryBean);
                    List<AdapterGoodsBean> beans = (List<AdapterGoodsBean>) response.getOfType("goods");
                    // Code 1000 with no goods goes through handleEmpty, as code 2002 does; any
                    // other code goes through handleError.
                    if(beans != null && !beans.isEmpty()){
                        mView.showResultList(beans);
                        mView.setBackToTopView(response.getInt("count"));
                    }else{
                        handleEmpty();
                    }
                } else if ("2002".equals(code)){
                    handleEmpty();
                } else {
                    handleError();
                }
            }
        }
    }
}

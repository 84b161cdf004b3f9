/*
 * Fetches a floor list in the background and converts its raw goods items into adapter beans,
 * turning floor start positions from item indices into list row numbers. requestFloor runs the
 * network call and doBusiness together inside doInBackground, and the converted MapBean goes to
 * the callback. Full-width items take a row each, while two short items share one row.
 */
package com.pelvolin.ui.goodslist.manager;

import android.util.SparseArray;

import com.pelvolin.lib.Callback;
import com.pelvolin.bean.MapBean;
import com.pelvolin.lib.MyAsyncTask;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.net.FloorNet;

import java.util.ArrayList;
import java.util.List;

public class FloorManager {

    public static MyAsyncTask<Void, Void, MapBean> requestFloor(final String link, final Callback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {

            @Override
            protected MapBean doInBackground(Void... params) {
                MapBean response = FloorNet.requestFloorList(link);
                response = doBusiness(response);
                return response;
            }
        }.execute();
    }

    /**
     * 楼层 数据业务处理
     */
    public static MapBean doBusiness(MapBean response) {
        if (response != null && response.size() != 0) {
            // Unchecked casts: goods must hold a list and floor_pos a SparseArray<Integer>.
            List<Object> tmpList = (List<Object>) response.get("goods");
            // Entries are read by key posIndex 0, 1, 2..., so keys are expected to run
            // consecutively from 0; each value starts as an index into goods and is replaced in
            // place by a row index.
            SparseArray<Integer> floorPosMap = (SparseArray<Integer>) response.getOfType("floor_pos");

            if (tmpList != null && tmpList.size() != 0) {
                List<AdapterGoodsBean> adapterBeans = new ArrayList<AdapterGoodsBean>();
                int size = tmpList.size();
                Object obj;
                int shortBlockCount = 0, posIndex = 0, realPos = 0;
                for (int i = 0; i < size; i++) {
                    obj = tmpList.get(i);
                    AdapterGoodsBean adapterGoodsBean = null;
                    if (obj instanceof JPGoodsBean) {
                        adapterGoodsBean = new AdapterGoodsBean((JPGoodsBean) obj);
                    } else if (obj instanceof MultiBlockBean) {
                        adapterGoodsBean = new AdapterGoodsBean((MultiBlockBean) obj);
                    }

                    // Items that are neither bean type are dropped, so adapterBeans can be shorter
                    // than tmpList, while floor positions still compare against the original index
                    // i.
                    if (adapterGoodsBean != null) {
                        // realPos 为列表中的行号，两个短块共占一行
                        if (adapterGoodsBean.isFloorHeader() || adapterGoodsBean.isHeader() ||
                                adapterGoodsBean.isAd() || adapterGoodsBean.isShowBut() || adapterGoodsBean.isLong() ||
                                adapterGoodsBean.isMulti()) {
                            // A pending unpaired short closes its own row before the full-width
                            // item takes the next one.
                            if (shortBlockCount != 0) {
                                realPos++;
                                shortBlockCount = 0;
                            }
                            realPos++;
                        } else if (adapterGoodsBean.isShorts()) {
                            // Two shorts share one row: realPos advances on the second of each
                            // pair. An unpaired short followed by a long row advances it when that row arrives.
                            if (++shortBlockCount == 2) {
                                realPos++;
                                shortBlockCount = 0;
                            }
                        }
                        adapterBeans.add(adapterGoodsBean);

                        // realPos - 1 is the zero-based row of the item just added. For example,
                        // with [short, short, floorHeader] and a floor at index 2, the shorts
                        // bring realPos to 1 and the header to 2, so 1 is stored. Floors are
                        // matched in order, at most one per kept item.
                        if (posIndex < floorPosMap.size() && i == floorPosMap.get(posIndex)) {
                            floorPosMap.put(posIndex, realPos - 1);
                            posIndex += 1;
                        }
                    }
                }
                // Puts back the same SparseArray, now holding row numbers, and replaces goods with
                // the adapter beans.
                response.put("floor_pos", floorPosMap);
                response.put("goods", adapterBeans);
            }
        }
        return response;
    }

}

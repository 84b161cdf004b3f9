/*
 * Supplies the view for a multi-block list item, reusing a MultiBlockManager cached per adapter
 * position for up to three positions. A lookup that misses builds a new manager from the item's
 * MultiBlock. An item with no block, or an empty block list, gets a fresh empty BlockContainer
 * instead.
 */
package com.pelvolin.view.customViewPaint;

import android.content.Context;
import android.view.View;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.bean.MultiBlock;
import com.pelvolin.manager.MultiBlockManager;

import java.util.ArrayList;
import java.util.List;

public class AdapterMultiManager {

    private final int casheSize = 3;
    private List<CacheMulti> cacheList;
    private final Context mContext;

    public AdapterMultiManager(Context context) {
        mContext = context;
        cacheList = new ArrayList<CacheMulti>();
    }

    public View getMultiView(int position, AdapterGoodsBean item) {
        MultiBlockManager manager = null;
        // A linear scan of at most three entries; entries are added only after a miss, so each
        // position appears at most once.
        for (int i = 0; i < cacheList.size(); i++) {
            if (cacheList.get(i).position == position) {
                manager = cacheList.get(i).manager;
            }
        }
        if (manager == null) {
            MultiBlock block = (MultiBlock) item.muiltiBean;
            if (block != null && !block.blocks.isEmpty()) {
                manager = new MultiBlockManager(mContext);
                manager.setData(block);
                // only the first few managers are kept for reuse
                if (cacheList.size() < casheSize) {
                    cacheList.add(new CacheMulti(position, manager));
                }
            }
        }
        View target;
        if (manager == null) {
            target = new BlockContainer(mContext);
        } else {
            target = manager.target;
        }

        return target;
    }

    class CacheMulti {
        public int position;
        public MultiBlockManager manager;
        public CacheMulti(int pos, MultiBlockManager man){
            position = pos;
            manager = man;
        }
    }
    /**
     * After clearing, the next call for any position builds a new manager, and the first three
     * such positions fill the cache again.
     */
    public void clearCache(){
        cacheList.clear();
    }
}

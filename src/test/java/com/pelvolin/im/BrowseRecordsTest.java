package com.pelvolin.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelvolin.manager.core.CacheManager;
import com.pelvolin.net.core.NetEngine;
import com.pelvolin.sell.GoodsTesting;
import com.pelvolin.sell.shoppingbag.gui.JPNewShoppingBagActivity;
import com.pelvolin.testing.ShopServerRule;
import com.pelvolin.ui.JPBrowsRecordListActivity;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.util.JPParams;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.gui.main.JPMainActivity;
import com.pelvolin.view.EntryView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The browse records (JPBrowsRecordListActivity), opened from the program's start by the empty
 * bag's "browse history" button: the goods opened from the main list, the newest first; clearing
 * them leaves the empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseRecordsTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    private static String firstGoods(View root) {
        View block = GoodsTesting.find(root, view -> view.getTag(R.id.tag_block_good) instanceof JPGoodsBean);
        return ((JPGoodsBean) block.getTag(R.id.tag_block_good)).getGoods_id();
    }

    @Test
    public void theGoodsOpenedShowNewestFirstAndAreCleared() throws Exception {
        NetEngine.init(new JPParams());
        ShopServerRule.server().state.remove("bag/10002");
        ShopServerRule.login("bob");
        JPMainActivity main = GoodsTesting.main();
        GoodsTesting.openGoods(main, "1001");
        GoodsTesting.openGoods(main, "1002");

        GoodsTesting.tap(((EntryView) main.findViewById(R.id.user_favor_entry)).shoppingbagLy);
        final JPNewShoppingBagActivity bag = GoodsTesting.next(main, JPNewShoppingBagActivity.class);
        ShopServerRule.waitFor(() -> bag.findViewById(R.id.jp_shoppingbag_head_blank_goHistoryBtn) != null);
        GoodsTesting.tap(bag.findViewById(R.id.jp_shoppingbag_head_blank_goHistoryBtn));
        JPBrowsRecordListActivity records = GoodsTesting.next(bag, JPBrowsRecordListActivity.class);
        assertEquals("1002", firstGoods(records.findViewById(R.id.jp_list)));

        GoodsTesting.tap(records.findViewById(R.id.jp_title_right_text));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(View.VISIBLE, records.findViewById(R.id.jp_brows_ll_nobrows).getVisibility());
        assertTrue(((List<?>) CacheManager.get("browseRecord")).isEmpty());
    }
}

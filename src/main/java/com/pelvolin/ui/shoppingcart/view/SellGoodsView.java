/*
 * Wraps a GoodsBlock for use in the shopping bag and handles taps on it. Every constructor ends in
 * the three-argument one, which builds the block and gives it the click listener. setData later
 * supplies the bean and the presenter. The listener reads the AdapterGoodsBean from the tapped
 * view's tag and then opens a promotion page, asks the presenter for replaceWithGuessLike, or
 * opens goods detail.
 */
package com.pelvolin.ui.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.view.block.GoodsBlock;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingBagPresenter;

public class SellGoodsView extends FrameLayout {

    private GoodsBlock goodsView;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SellGoodsView(Context context) {
       // Chains through the two-argument constructor, so initViews runs exactly once, in the
       // three-argument one.
       this(context, null);
    }

    public SellGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public SellGoodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    public void initViews() {
        goodsView = new GoodsBlock(getContext());
        goodsView.setClickListener(clickListener);
        addView( goodsView.getRealView() );
    }

    public void setData( AdapterGoodsBean bean, ShoppingBagPresenter listener ) {
        this.callback = listener;
        goodsView.setData(bean);
    }

    /**
     * Set by setData and used for the left control and for toast or empty goods, so setData must
     * run before those taps.
     */
    ShoppingBagPresenter callback ;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Every view that reaches this listener is expected to carry its AdapterGoodsBean as
            // its tag.
            AdapterGoodsBean goodsBean = (AdapterGoodsBean) v.getTag();

            if( id == R.id.jp_contorller_right ) {  //去凑单
                SellProManager.gotoTongJi(getContext(), goodsBean.getGid(), "24", goodsBean.getIs_index());

            }else if( id == R.id.jp_contorller_left ) {  //切换到心动
                callback.replaceWithGuessLike(goodsBean.getIs_index());

            } else if( id != R.id.jp_controller_parent_layout  ) {
                // Toast or empty goods never open details; the presenter replaces them instead,
                // keyed by their index.
                if( goodsBean.isToastGoods() || goodsBean.isEmptyGoods() ) {
                    callback.replaceWithGuessLike(goodsBean.getIs_index());
                    return;
                }

                // A null pos counts as normal goods; only pos "fortune_wheel_promotion" skips the
                // detail page.
                if( goodsBean.getPos() == null || !goodsBean.getPos().equals("fortune_wheel_promotion")) {
                    ShoppingBagViewUtils.gotoGoodsDetail( getContext(), goodsBean.getGid(), goodsBean.getFrom_action(), goodsBean.getSas_data_id(),
                            goodsBean.getReturn_status(), goodsBean.getPos(), goodsBean.getGoods_icon() );
                }
            }
        }
    };
}

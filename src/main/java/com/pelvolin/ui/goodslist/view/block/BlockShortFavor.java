/*
 * Two-card favourites row built on BlockShorts. It adds a delete/favourite toggle and a tip from a
 * ViewStub in each card, plus an optional "to shopping cart" button. The host picks one of two
 * binding paths: setDelData for delete mode, where the toggle icon shows, or setData for normal
 * mode, where the tip and cart button are filled. Listeners are passed in through setFavorClick
 * and setShoppingClick. openShoppingCar must run before setShoppingClick, because that method
 * looks the button up in each card.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.util.Utils;

/**
 * Description：多功能组建 收藏夹适配取消收藏功能
 */
public class BlockShortFavor extends BlockShorts {


    private static final String TAG = "blockshortfavor";

    /**
     * Adds the button to both cards. Calling it twice would add a second button to each card.
     */
    public void openShoppingCar() {
        addShoppingCarBtn(holders[0]);
        addShoppingCarBtn(holders[1]);
    }

    /**
     * BlockShorts' private init runs inside super(context) and builds the holders. This class's
     * private init does not override it and runs next, adding the favourite views.
     */
    public BlockShortFavor(Context context) {
        super(context);
        init();
    }
    private void init() {
        // A ViewStub can be inflated only once, so this init must not run a second time on the
        // same view.
        View stub_left = ((ViewStub) holders[0].blockLy.findViewById(R.id.block_favor_stub)).inflate();
        holders[0].goods_tip = (TextView) stub_left.findViewById(R.id.jp_zhe_good_tip);
        holders[0].del_view = stub_left.findViewById(R.id.del_view);
        holders[0].del_icon = (ImageView) stub_left.findViewById(R.id.del_icon);
        View stub_right = ((ViewStub) holders[1].blockLy.findViewById(R.id.block_favor_stub)).inflate();
        holders[1].goods_tip = (TextView) stub_right.findViewById(R.id.jp_zhe_good_tip);
        holders[1].del_view = stub_right.findViewById(R.id.del_view);
        holders[1].del_icon = (ImageView) stub_right.findViewById(R.id.del_icon);
    }




    /**
     * Makes the card taller, pins the button to its bottom, and moves the custom bottom strip up
     * above the button.
     */
    private void addShoppingCarBtn(BlockShorts.BlockViewHolder holder) {

        if(holder.blockLy.getLayoutParams() != null){
            // Overwrites the shared bottomHeight with 100dp for both cards. Later setShortBlock
            // calls then use this larger value for the image's bottom padding.
            bottomHeight = Utils.getInstance().dip2px(AppEngine.getApplication(), 100);
            holder.blockLy.getLayoutParams().height = mWidth+bottomHeight;
            holder.blockLy.setLayoutParams(holder.blockLy.getLayoutParams());
        }

        // Inflated without a parent and then added. The RelativeLayout parent supplies default
        // layout params, which the cast on the next line depends on.
        TextView shoppingBtn = (TextView) LayoutInflater.from(mContext).inflate(R.layout.favor_toshoppingcar_btn,null);
        ((ViewGroup)holder.blockLy).addView(shoppingBtn);
        RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) shoppingBtn.getLayoutParams();
        if(btnLp == null){
            btnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        btnLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        btnLp.height = Utils.getInstance().dip2px(AppEngine.getApplication(), 32);
        btnLp.bottomMargin = Utils.getInstance().dip2px(mContext,12);
        btnLp.leftMargin = Utils.getInstance().dip2px(mContext,12);
        btnLp.rightMargin = Utils.getInstance().dip2px(mContext,12);
        // The button is 32dp tall, spans the width less 12dp margins on each side, and sits 12dp
        // above the card's bottom edge.
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        btnLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        shoppingBtn.setLayoutParams(btnLp);

        RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams) holder.customBottom.getLayoutParams();
        if(bottomLp == null){
            bottomLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A verb value of 0 removes the earlier bottom alignment, so the strip is laid out only by
        // being above the button's id.
        bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        bottomLp.addRule(RelativeLayout.ABOVE, shoppingBtn.getId());
        holder.customBottom.setLayoutParams(bottomLp);

    }


    /**
     * One listener serves both the delete views and the whole card. The card part goes through
     * setClick and only takes effect on the next setShortBlock.
     */
    public void setFavorClick(View.OnClickListener favorClick) {
        holders[0].del_view.setOnClickListener(favorClick);
        holders[1].del_view.setOnClickListener(favorClick);
        setClick(favorClick);
    }

    /**
     * findViewById returns null when openShoppingCar has not run, so the button must exist first.
     */
    public void setShoppingClick(View.OnClickListener favorClick){

        View shoppingText = holders[0].blockLy.findViewById(R.id.favor_toshopping_btn);
        shoppingText.setOnClickListener(favorClick);
        shoppingText = holders[1].blockLy.findViewById(R.id.favor_toshopping_btn);
        shoppingText.setOnClickListener(favorClick);
    }

    /**
     * Delete mode: for a card with data, shows the toggle icon styled by isDelModel and hides the
     * tip. For an empty card, hides all three views.
     */
    public void setDelFavor(BlockViewHolder holder, AdapterGoodsBean bean, boolean isDelModel) {
        if (bean != null) {
            holder.del_icon.setVisibility(View.VISIBLE);
            holder.del_view.setVisibility(View.VISIBLE);
            holder.goods_tip.setVisibility(View.GONE);
            setDelIconStyle(holder.del_icon, isDelModel, mContext);
        } else {
            holder.del_icon.setVisibility(View.GONE);
            holder.del_view.setVisibility(View.GONE);
            holder.goods_tip.setVisibility(View.GONE);
        }
    }
    /**
     * Normal mode: the delete views are always hidden, and the tip shows only when the bean's
     * getDelViewVisiable returns true.
     */
    public void setNotDelFavor(BlockViewHolder holder, AdapterGoodsBean bean) {
        holder.del_icon.setVisibility(View.GONE);
        holder.del_view.setVisibility(View.GONE);
        if (bean != null && bean.getDelViewVisiable()) {
            holder.goods_tip.setVisibility(View.VISIBLE);
        } else {
            holder.goods_tip.setVisibility(View.GONE);
        }
    }

    /**
     * bean itself must be non-null. A null right bean hides the right card through setShortBlock.
     */
    public void setDelData(AdapterGoodsBean bean, boolean isDelModel) {
        setShortBlock(holders[0], bean);
        setDelFavor(holders[0], bean,isDelModel);

        setShortBlock(holders[1], bean.getRightBean());
        setDelFavor(holders[1], bean.getRightBean(), isDelModel);
    }
    /**
     * Binds both cards in normal mode and refreshes the cart buttons. Unlike setDelData, it leaves
     * the delete icon style untouched.
     */
    @Override
    public void setData(AdapterGoodsBean bean) {
        setShortBlock(holders[0], bean);
        setNotDelFavor(holders[0], bean);

        setShortBlock(holders[1], bean.getRightBean());
        setNotDelFavor(holders[1], bean.getRightBean());

        setBottomShoppingBtn(holders[0],bean);
        setBottomShoppingBtn(holders[1],bean.getRightBean());
    }

    /**
     * Does nothing when the button was never added or the card has no goods. The goods object is
     * put in the button's tag for the click handler.
     */
    private void  setBottomShoppingBtn(BlockShorts.BlockViewHolder holder,AdapterGoodsBean bean){
        TextView shoppingText = (TextView) holder.blockLy.findViewById(R.id.favor_toshopping_btn);
        if (shoppingText!=null&&bean!=null&&bean.getGoods()!=null){
            JPGoodsBean goods = bean.getGoods();
            shoppingText.setTag(goods);
            // Goods with status "3" or "7" get a disabled button. Every other status enables it
            // again, which matters when cards are rebound.
            if ("3".equals(goods.getStatus()) || "7".equals(goods.getStatus())) {
                shoppingText.setEnabled(false);
            } else {
                shoppingText.setEnabled(true);
            }
            shoppingText.setText(goods.getQuick_btn_txt());
        }
    }

    /**
     * Adds the same goods and holder tags to del_view that the parent puts on the card, so the
     * favourite listener can tell which card was hit.
     */
    @Override
    protected void setShortBlock(BlockViewHolder holder, AdapterGoodsBean bean) {
        super.setShortBlock(holder, bean);
        if (bean != null) {
            holder.del_view.setTag(R.id.tag_block_good, bean.getGoods());
            holder.del_view.setTag(R.id.tag_block_holder, holder);
        }
    }

    /**
     * Static so other code can style an icon the same way: pressed drawable when isDelModel is
     * true, normal drawable otherwise.
     */
    public static void setDelIconStyle(ImageView del_icon, boolean isDelModel, Context mContext) {
        if (isDelModel) {
            del_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_collect_press));
        } else {
            del_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_collect_nor));
        }
    }
}

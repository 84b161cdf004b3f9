/*
 * Custom view that draws the bottom strip of a goods card by delegating to five element objects
 * that share one Paint. createElements must be called once, after the view has layout params and
 * before setData or any draw, because it sizes the view and creates the elements. setData copies
 * one AdapterGoodsBean into each element and invalidates. onDraw then paints the elements in a
 * fixed order, drawing either the price or the H5 text but not both. setCollect updates only the
 * collect icon and reuses the block-type flag from the last setData.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;

public class CustomBlockBottom extends View {
    private Context mContext;
    private boolean isH5Show;

    private ToBuyStrElement toBuyStrElement;
    private PriceElement priceElement;
    private H5Element h5Element;
    private TimeLeftElement timeLeftElement;
    private CollectElement collectElement;

    private Paint mPaint;
    private boolean isBlockType4;

    public CustomBlockBottom(Context context) {
        super(context);
    }

    public CustomBlockBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBlockBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void createElements(int width, int height) {
        // getLayoutParams must already be non-null here. The new size is written into the existing
        // params object without a requestLayout call.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        mContext = getContext();
        // Every element receives the final width so it can place itself against the right edge.
        toBuyStrElement = new ToBuyStrElement(mContext, this, width);
        priceElement = new PriceElement(mContext, width);
        h5Element = new H5Element(mContext, width);
        timeLeftElement = new TimeLeftElement(mContext, width);
        collectElement = new CollectElement(mContext, width);

        mPaint = new Paint();
    }

    /**
     * 购买按钮等 居左边缘的距离
     *
     * @param margin
     */
    public void setLeftMargin(int margin) {
        // The H5 text margin is reset to zero here instead of following the margin argument.
        toBuyStrElement.setLeftMargin(margin);
        h5Element.setMargin(0);
        priceElement.setLeftMargin(margin);
    }

    /**
     * 倒计时距离 最后一个元素右的距离
     *
     * @param margin
     */
    public void setRightMargin(int margin) {
        timeLeftElement.setRightMargin(margin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        toBuyStrElement.draw(canvas, mPaint);
        // isH5Show decides which of the two elements fills the shared slot. The other element
        // keeps its old state but is not drawn.
        if (!isH5Show)
            priceElement.draw(canvas, mPaint);
        else
            h5Element.draw(canvas, mPaint);
        timeLeftElement.draw(canvas, mPaint);
        collectElement.draw(canvas, mPaint);
    }

    public void setData(boolean isFull, AdapterGoodsBean bean) {
        // A full bean hides the whole strip and leaves element state untouched, so no invalidate
        // is issued.
        if (isFull) {
            if (getVisibility() != GONE) {
                setVisibility(GONE);
            }
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            isH5Show = bean.isH5Show();
            // Block types "4" and "7" share one layout, in which each element moves its content to
            // a smaller top offset.
            isBlockType4 = "4".equals(bean.getBlockType()) || "7".equals(bean.getBlockType());
            toBuyStrElement.setToBuyText(bean.getToBuyColor(mContext), bean.getToBuyStr(), bean.getTitleStr(), bean.getGoods().getPinpai_icon(), isBlockType4);
            priceElement.setPriceInfo(bean.isPriceShow(), bean.getCpriceStr(), bean.getOpriceStr(), isBlockType4);
            h5Element.setH5Info(isH5Show, bean.getH5Str(), isBlockType4);
            timeLeftElement.setTimeLeftInfo(bean.isTimeLeftShow(), bean.getGoods().getTime_left(), isBlockType4);
            collectElement.setCollect(bean.isCollectVisiable(), bean.getCollectDrawable(mContext), isBlockType4);
            invalidate();
        }
    }

    /**
     * 处理收藏相关
     *
     * @param isVisiable
     */
    public void setCollect(boolean isVisiable, int resId) {
        // Uses isBlockType4 from the most recent setData, which is false before any setData. There
        // is no invalidate here, so the change shows only on the next redraw.
        collectElement.setCollect(isVisiable, resId, isBlockType4);
    }

}

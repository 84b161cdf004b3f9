package com.pelvolin.ui.goodslist.view.block;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;

/**
 * Draws over the picture of a goods block, on one canvas: the superscript in the top-left corner,
 * the stock tip in the bottom-right corner and the sold-out mark in the middle.
 */
public class CustomBlockTop extends View {

    private FlagElement flagElement;
    private StockElement stockElement;
    private BuyOverElement buyOverElement;
    private Paint mPaint;

    public CustomBlockTop(Context context) {
        super(context);
    }

    public CustomBlockTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBlockTop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs layout params already attached; must run before setData and the first draw.
     */
    public void createElements(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        flagElement = new FlagElement(getContext(), this);
        stockElement = new StockElement(getContext(), width, height);
        buyOverElement = new BuyOverElement(getContext(), width, height);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        flagElement.draw(canvas, mPaint);
        stockElement.draw(canvas, mPaint);
        buyOverElement.draw(canvas, mPaint);
    }

    /**
     * A full block (a picture-only cell) draws nothing over its picture.
     */
    public void setData(boolean isFull, AdapterGoodsBean bean) {
        if (isFull || bean == null || bean.getGoods() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        JPGoodsBean goods = bean.getGoods();
        flagElement.setSuperscriptInfo(goods.getSuperscript());
        stockElement.setStockInfo(!TextUtils.isEmpty(goods.getStock_tips()), goods.getStock_tips());
        String status = goods.getStatus();
        boolean over = "3".equals(status) || "7".equals(status);
        buyOverElement.setBuyOverInfo(over, R.drawable.ic_zhe_buy_over, R.color.white, bean.getToBuyStr());
        invalidate();
    }
}

package com.pelvolin.sell.shoppingbag.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPShoppingBagGoods;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.R;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * One goods line of the shopping bag. A line in the bag shows its count with the buttons to change
 * it and to delete it; an invalid line shows its status instead of the count. A line of the
 * history shows a button to put it back into the bag while it can still be bought.
 */
public class SellShoppingBagItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Delete types sent with the delete request: a line of the bag, or one of the history.
     */
    private static final int DELETE_FROM_BAG = 0;
    private static final int DELETE_FROM_HISTORY = 2;

    private View topLine;
    private ImageView goodsImage;
    private TextView goodsTitle, goodsSku, goodsPrice, goodsOprice, goodsStatusText, goodsCount;
    private TextView goodsSkuDown;
    public TextView goodsSkuUp;
    private LinearLayout countLayout;
    private Button stateButton;

    private boolean isHistory;
    private JPShoppingBagGoods mBean;
    private JPShoppingBagActivityPresent mPresent;

    public SellShoppingBagItemView(Context context) {
        super(context);
        addView(View.inflate(context, R.layout.sell_shoppingbag_item, null));
        topLine = findViewById(R.id.item_top_line);
        goodsImage = (ImageView) findViewById(R.id.goodsImage);
        goodsTitle = (TextView) findViewById(R.id.goodsTitle);
        goodsSku = (TextView) findViewById(R.id.goodsSku);
        goodsPrice = (TextView) findViewById(R.id.goodsPrice);
        goodsOprice = (TextView) findViewById(R.id.goodsOprice);
        goodsStatusText = (TextView) findViewById(R.id.goodsStatusText);
        goodsCount = (TextView) findViewById(R.id.goodsCount);
        goodsSkuDown = (TextView) findViewById(R.id.goodsSkuDown);
        goodsSkuUp = (TextView) findViewById(R.id.goodsSkuUp);
        countLayout = (LinearLayout) findViewById(R.id.countLayout);
        stateButton = (Button) findViewById(R.id.stateButton);
        goodsOprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        findViewById(R.id.goodsLayout).setOnClickListener(this);
        findViewById(R.id.deleteButton).setOnClickListener(this);
        goodsSkuDown.setOnClickListener(this);
        goodsSkuUp.setOnClickListener(this);
        stateButton.setOnClickListener(this);
    }

    public void setInfo(boolean isHistory, JPShoppingBagGoods bean, JPShoppingBagActivityPresent present) {
        this.isHistory = isHistory;
        mBean = bean;
        mPresent = present;
        GlideImageManager.getInstance().displayImage(getContext(), bean.getImages(), GlideImageManager.LOAD_DEFAULT, goodsImage);
        goodsTitle.setText(bean.getTitle());
        goodsSku.setText(bean.getAv_zvalue() + " " + bean.getAv_fvalue());
        goodsPrice.setText("¥" + bean.getCprice());
        goodsOprice.setText("¥" + bean.getOprice());
        goodsCount.setText(String.valueOf(bean.getNum()));
        boolean valid = bean.getGoods_status() == 1;
        if (isHistory) {
            countLayout.setVisibility(View.GONE);
            stateButton.setVisibility(valid ? View.VISIBLE : View.GONE);
            goodsStatusText.setText(valid ? "" : bean.getStatus_text());
        } else {
            stateButton.setVisibility(View.GONE);
            countLayout.setVisibility(valid ? View.VISIBLE : View.GONE);
            goodsStatusText.setText(valid ? bean.getLowStock() : bean.getStatus_text());
            goodsSkuDown.setEnabled(bean.getNum() > 1);
            goodsSkuUp.setEnabled(bean.getIs_able_add() == 1);
        }
        goodsStatusText.setVisibility(TextUtils.isEmpty(goodsStatusText.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * The first line of a group draws the line above it.
     */
    public void setFirstItem() {
        topLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goodsSkuUp) {
            mPresent.clickAddOrDownCount(this, true, mBean);
        } else if (v.getId() == R.id.goodsSkuDown) {
            mPresent.clickAddOrDownCount(this, false, mBean);
        } else if (v.getId() == R.id.deleteButton) {
            mPresent.clickDeleteButton(true, isHistory ? DELETE_FROM_HISTORY : DELETE_FROM_BAG, mBean);
        } else if (v.getId() == R.id.stateButton) {
            mPresent.clickStateButton(mBean);
        } else if (v.getId() == R.id.goodsLayout) {
            mPresent.clickToJumpDetail(mBean);
        }
    }
}

/*
 * Binds one recommended goods item to a cell showing its image, current price, struck-through
 * original price and title. The image is squared so three cells fit a row. The listener given to
 * setClick is only attached in setData, so it must be set before binding. The bound item is stored
 * as the view's tag so that one shared listener can tell which item was tapped.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.util.DisplayUtil;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.view.newblock.BaseBlockViewHolder;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class RecommendViewHolder extends BaseBlockViewHolder{

    private ImageView mImageView;
    private TextView mCpriceText;
    private TextView mOpriceText;
    private TextView mTitleText;
    private View.OnClickListener mBlockClick;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        mImageView = (ImageView) itemView.findViewById(R.id.recommend_goods_img);
        mCpriceText = (TextView) itemView.findViewById(R.id.recommend_goods_cprice);
        mOpriceText = (TextView) itemView.findViewById(R.id.recommend_goods_oprice);
        mOpriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTitleText = (TextView) itemView.findViewById(R.id.recommend_goods_title);

        // Three cells with 14dp gutters: on a 1080px screen at density 3, (1080 - 126) / 3 = 318px
        // per side.
        int mWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dipToPx(14 * 3)) / 3;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = mWidth;
        mImageView.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(JPGoodsBean item) {
        // mContext is cast to Activity, so the holder needs an Activity context.
        GlideImageManager.getInstance().displayImage((Activity) mContext, item.getPic_url(), 16, mImageView);
        mCpriceText.setText("¥" + item.getCprice());
        mOpriceText.setText("¥" + item.getOprice());
        mTitleText.setText(item.getTitle());
        itemView.setTag(R.id.block_goods, item);
        itemView.setOnClickListener(mBlockClick);
    }

    @Override
    public void setClick(View.OnClickListener itemClick) {
        mBlockClick = itemClick;
    }
}

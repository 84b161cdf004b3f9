/*
 * Renders a row of two product cards, each half the screen width, filled from JPShoppingGoodsBean
 * data, and forwards taps to a JPShoppingBagActivityPresent. The constructors chain into one that
 * computes the column width before init inflates the layout and applies that width. setInfo binds
 * both beans and the presenter, and onClick then maps each card's id back to its bean.
 */
package com.pelvolin.sell.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.bean.JPShoppingGoodsBean;
import com.pelvolin.sell.shoppingbag.manager.JPShoppingBagActivityPresent;
import com.pelvolin.ui.R;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class SellGoodsView extends RelativeLayout implements View.OnClickListener {
    private ImageView good_left_img, good_right_img;
    private TextView tv_left_oprice, tv_left_cprice, tv_time_left, tv_left_title, tv_goods_type_left;
    private TextView tv_right_oprice, tv_right_cprice, tv_time_right, tv_right_title, tv_goods_type_right;
    private RelativeLayout layout_left, layout_left_good;
    private RelativeLayout layout_right, layout_right_good;
    private JPShoppingGoodsBean leftbean;
    private JPShoppingGoodsBean rightbean;
    private JPShoppingBagActivityPresent manager;
    /**
     * Column width in pixels, shared by both cards and their square images.
     */
    private int width;

    public SellGoodsView(Context context) {
        this(context, null);
    }

    public SellGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SellGoodsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Half of the screen width minus 4dp. For example, a 1080px screen where 4dp is 12px gives
        // (1080 - 12) / 2 = 534.
        width = (Utils.getInstance().getWidth(getContext()) - Utils.getInstance().dip2px(getContext(), 4)) / 2;


        // Must come after the width calculation, because init sizes the views with it.
        init();
    }


    public void init() {
        addView(View.inflate(getContext(), R.layout.sell_goods_item, null));

        good_left_img = (ImageView) findViewById(R.id.good_left_img);
        tv_left_oprice = (TextView) findViewById(R.id.tv_left_oprice);
        tv_left_cprice = (TextView) findViewById(R.id.tv_left_cprice);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        layout_left = (RelativeLayout) findViewById(R.id.layout_left);
        layout_left_good = (RelativeLayout) findViewById(R.id.layout_left_good);
        tv_goods_type_left = (TextView) findViewById(R.id.tv_goods_type_left);

        tv_left_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces the whole flag set, so this second call is the one that takes effect:
        // strike-through plus anti-aliasing on the original price.
        tv_left_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        // The image becomes a width by width square, and its column gets the same width.
        RelativeLayout.LayoutParams left_img_params = (RelativeLayout.LayoutParams) good_left_img.getLayoutParams();
        left_img_params.width = width;
        left_img_params.height = width;
        good_left_img.setLayoutParams(left_img_params);

        RelativeLayout.LayoutParams layout_l = (RelativeLayout.LayoutParams) layout_left.getLayoutParams();
        layout_l.width = width;
        layout_left.setLayoutParams(layout_l);

        // Taps on either card land in onClick, which tells the cards apart by view id.
        layout_left_good.setOnClickListener(this);
        good_right_img = (ImageView) findViewById(R.id.good_right_img);
        tv_right_oprice = (TextView) findViewById(R.id.tv_right_oprice);
        tv_right_cprice = (TextView) findViewById(R.id.tv_right_cprice);
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        layout_right = (RelativeLayout) findViewById(R.id.layout_right);
        layout_right_good = (RelativeLayout) findViewById(R.id.layout_right_good);
        tv_goods_type_right = (TextView) findViewById(R.id.tv_goods_type_right);


        tv_right_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_right_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        RelativeLayout.LayoutParams right_img_params = (RelativeLayout.LayoutParams) good_right_img.getLayoutParams();
        right_img_params.width = width;
        right_img_params.height = width;
        good_right_img.setLayoutParams(right_img_params);

        RelativeLayout.LayoutParams layout_r = (RelativeLayout.LayoutParams) layout_right.getLayoutParams();
        layout_r.width = width;
        layout_right.setLayoutParams(layout_r);

        layout_right_good.setOnClickListener(this);

    }

    /**
     * left must be non-null, since it is read without a check. right may be null.
     */
    public void setInfo(JPShoppingGoodsBean left, final JPShoppingGoodsBean right, JPShoppingBagActivityPresent manager) {

        this.leftbean = left;
        this.rightbean = right;
        this.manager = manager;

        GlideImageManager.getInstance().displayImage(getContext(),left.getPic_url(),GlideImageManager.LOAD_DEFAULT,good_left_img);
        tv_left_oprice.setText("¥" + left.getOprice());
        tv_left_cprice.setText("¥" + left.getCprice());
        tv_time_left.setText(left.getTime_left());
        tv_left_title.setText(left.getTitle());
        tv_goods_type_left.setText(left.getGoods_type_name());
        // goods_type_color loses its first two characters and gets a "#" prefix before parsing, so
        // "0xFF6600" becomes "#FF6600". Color.parseColor throws IllegalArgumentException if the
        // rest is not a valid color.
        tv_goods_type_left.setTextColor(Color.parseColor("#" + left.getGoods_type_color().substring(2)));


        if (right != null) {
            GlideImageManager.getInstance().displayImage(getContext(),right.getPic_url(),GlideImageManager.LOAD_DEFAULT,good_right_img);

            layout_right_good.setVisibility(View.VISIBLE);
            tv_right_oprice.setText("¥" + right.getOprice());
            tv_right_cprice.setText("¥" + right.getCprice());
            tv_time_right.setText(right.getTime_left());
            tv_right_title.setText(right.getTitle());
            tv_goods_type_right.setText(right.getGoods_type_name());
            tv_goods_type_right.setTextColor(Color.parseColor("#" + right.getGoods_type_color().substring(2)));


        } else {
            // INVISIBLE rather than GONE keeps the empty card's space in the layout, and invisible
            // views receive no taps.
            layout_right_good.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        // manager and the beans are set only by setInfo, so taps are meant to arrive after it has
        // run.
        if (v.getId() == R.id.layout_left_good) {
            manager.clickHotGoods(leftbean);
        } else if (v.getId() == R.id.layout_right_good) {
            manager.clickHotGoods(rightbean);
        }
    }
}

/*
 * Tracks an after-sales apply quantity in applyNum, bounded by maxApplyNum; both are public
 * fields. setupViews and builderViews add a label showing the count. getGoodsAddReduceView returns
 * a separate stepper layout whose buttons call onClick here, which moves applyNum by one, never
 * past maxApplyNum or below 1, and writes it to the stepper's count text.
 */
package com.pelvolin.aftersales.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesApplyInfoBean;

public class AftersalesGoodAddReduceView extends LinearLayout implements View.OnClickListener {

  /**
   * Both default to 0. With maxApplyNum at 0, every up tap only shows the limit toast.
   */
  public int applyNum;
  public int maxApplyNum;
  private TextView applyNumTxt;
  private TextView MaxApplyNumTxt;
  private TextView jp_shoppingbag_sku_count;
  private ImageView jp_shoppingbag_sku_down, jp_shoppingbag_sku_up;

  public AftersalesGoodAddReduceView(Context context) {
    super(context);
  }

  public AftersalesGoodAddReduceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AftersalesGoodAddReduceView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public View getApplyGooodsView() {
    View mView = LayoutInflater.from(getContext()).inflate(
            R.layout.aftersales_apply_goods_nums, null);
    applyNumTxt = (TextView) mView.findViewById(R.id.app_goods_num);
    return mView;
  }

  /**
   * The returned view is not attached here; the caller places it. jp_shoppingbag_sku_count, used
   * by onClick, is assigned only in this method.
   */
  public View getGoodsAddReduceView() {
    View mView = LayoutInflater.from(getContext()).inflate(
            R.layout.aftersales_apply_goods_add_reduce, null);
    MaxApplyNumTxt = (TextView) mView.findViewById(R.id.max_goods_num);
    jp_shoppingbag_sku_down = (ImageView) mView
            .findViewById(R.id.jp_shoppingbag_sku_down);
    jp_shoppingbag_sku_down.setOnClickListener(this);
    jp_shoppingbag_sku_count = (TextView) mView
            .findViewById(R.id.jp_shoppingbag_sku_count);
    jp_shoppingbag_sku_up = (ImageView) mView
            .findViewById(R.id.jp_shoppingbag_sku_up);
    jp_shoppingbag_sku_up.setOnClickListener(this);
    return mView;
  }

  public void setupViews(AftersalesApplyInfoBean aaib) {
    View mView = getApplyGooodsView();
    // The label shows applyNum as it is at this moment; onClick never updates it.
    applyNumTxt.setText("已申请" + applyNum + "件");
    addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

  }

  public void builderViews(AftersalesApplyInfoBean aaib) {
    // A null bean hides the view. Otherwise the view is shown and a label appended, one more on
    // each call.
    if (aaib == null) {
      setVisibility(View.GONE);
    } else {
      setVisibility(View.VISIBLE);
      setupViews(aaib);
    }

  }

  public void onClick(View view) {
    if (view.getId() == R.id.jp_shoppingbag_sku_up) {
      // Example with maxApplyNum 3: at 3, an up tap shows a toast saying the count cannot exceed
      // the purchased quantity. At 2, the count becomes 3 and the stepper shows "3".
      if (applyNum >= maxApplyNum) {
        Toast.makeText(
                getContext(), "售后商品申请数量不能大于商品购买数量", Toast.LENGTH_LONG)
                .show();
      } else {
        applyNum++;
        jp_shoppingbag_sku_count.setText(String.valueOf(applyNum));
      }
    } else if (view.getId() == R.id.jp_shoppingbag_sku_down) {
      // A down tap at 1 or below shows a toast saying the count cannot go below 1.
      if (applyNum <= 1) {
        Toast.makeText(
                getContext(), "售后商品申请数量不能小于1", Toast.LENGTH_LONG)
                .show();
      } else {
        applyNum--;
        jp_shoppingbag_sku_count.setText(String.valueOf(applyNum));
      }
    }
  }
}

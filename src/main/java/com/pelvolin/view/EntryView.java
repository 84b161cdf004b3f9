package com.pelvolin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * Floating entries of the list screens: personal centre (with the unpaid order count), favourites
 * (with a red dot) and shopping bag (with its goods count and the time left to pay). A line stands
 * between two shown entries.
 */
public class EntryView extends LinearLayout {

    public View personLy;
    public View favorLy;
    public View shoppingbagLy;
    public TextView personNum;
    public View favorDot;
    public TextView shoppingbagNum;
    private TextView shoppingbagDate;
    private View line1;
    public View line2;

    public EntryView(Context context) {
        super(context);
        init();
    }

    public EntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.jp_entry_view, this, true);
        personLy = findViewById(R.id.entry_person_ly);
        favorLy = findViewById(R.id.entry_favor_ly);
        shoppingbagLy = findViewById(R.id.entry_shoppingbag_ly);
        personNum = (TextView) findViewById(R.id.entry_person_num);
        favorDot = findViewById(R.id.entry_favor_dot);
        shoppingbagNum = (TextView) findViewById(R.id.entry_shoppingbag_num);
        shoppingbagDate = (TextView) findViewById(R.id.entry_shoppingbag_date);
        line1 = findViewById(R.id.entry_line1);
        line2 = findViewById(R.id.entry_line2);
    }

    public void setPersonShow(boolean isShow) {
        personLy.setVisibility(isShow ? View.VISIBLE : View.GONE);
        checkLineShow();
    }

    public void setFavorShow(boolean isShow) {
        favorLy.setVisibility(isShow ? View.VISIBLE : View.GONE);
        checkLineShow();
    }

    public void setFavorDotShow(boolean isShow) {
        favorDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The unpaid order count on the personal entry, when isShow and the count is not empty or 0.
     */
    public void setPersonNum(boolean isShow, String num) {
        if (isShow && !TextUtils.isEmpty(num) && !"0".equals(num)) {
            personNum.setText(num);
            personNum.setVisibility(View.VISIBLE);
        } else {
            personNum.setVisibility(View.GONE);
        }
    }

    /**
     * cart 0 hides the bag entry; the count shows when above 0.
     */
    public void setShoppingBag(int cart, int num) {
        shoppingbagLy.setVisibility(cart == 0 ? View.GONE : View.VISIBLE);
        if (num > 0) {
            shoppingbagNum.setText(String.valueOf(num));
            shoppingbagNum.setVisibility(View.VISIBLE);
        } else {
            shoppingbagNum.setVisibility(View.GONE);
        }
        checkLineShow();
    }

    /**
     * The time left to pay for the bag, minute:second.
     */
    public void showShoppingbagDate(String minute, String second) {
        shoppingbagDate.setText(minute + ":" + second);
        shoppingbagDate.setVisibility(View.VISIBLE);
    }

    public void showShoppingbagDate(String minute, String second, String millis) {
        shoppingbagDate.setText(minute + ":" + second + "." + millis);
        shoppingbagDate.setVisibility(View.VISIBLE);
    }

    public void dismissShoppingbagDate() {
        shoppingbagDate.setVisibility(View.GONE);
    }

    /**
     * A line shows between the personal and favour entries, and between the favour (or personal)
     * and bag entries, when both sides are shown.
     */
    public void checkLineShow() {
        boolean person = personLy.getVisibility() == View.VISIBLE;
        boolean favor = favorLy.getVisibility() == View.VISIBLE;
        boolean bag = shoppingbagLy.getVisibility() == View.VISIBLE;
        line1.setVisibility(person && favor ? View.VISIBLE : View.GONE);
        line2.setVisibility((person || favor) && bag ? View.VISIBLE : View.GONE);
    }
}

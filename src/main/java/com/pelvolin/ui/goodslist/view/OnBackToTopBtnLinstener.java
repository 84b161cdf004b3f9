/*
 * Single-method callback fired for a back-to-top button action.
 */
package com.pelvolin.ui.goodslist.view;

public interface OnBackToTopBtnLinstener {
    public void backToTopBtn();
}

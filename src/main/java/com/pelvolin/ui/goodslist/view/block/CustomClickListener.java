/*
 * Callback interface with a single onClick method that receives the clicked View.
 */
package com.pelvolin.ui.goodslist.view.block;

import android.view.View;

public interface CustomClickListener {
    void onClick(View view);
}

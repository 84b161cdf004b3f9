/*
 * Forwards a dialog button click, through SingleClickEvent's singleClick hook, to the builder's
 * mOnClickListener with the dialog and this button's index.
 */
package com.pelvolin.view.listview;

import android.view.View;

import com.pelvolin.ui.common.util.click.SingleClickEvent;

class DialogButtonClickListener extends SingleClickEvent {
    final CustomCiclebgDialog.Builder builder;
    final CustomCiclebgDialog dialog;
    final int index;

    DialogButtonClickListener(CustomCiclebgDialog.Builder builder, CustomCiclebgDialog dialog, int index) {
        this.builder = builder;
        this.dialog = dialog;
        this.index = index;

    }

    @Override
    public void singleClick(View v) {
        // The listener is read from the builder when the click happens, not when this object is
        // built.
        builder.mOnClickListener
                .onClick(dialog, index);
    }
}

package com.pelvolin.view;

import android.view.View;

import com.pelvolin.lib.view.listener.SingleClickListener;

/**
 * Click handler tied to one button index of a built dialog.
 */
class CustomDialog$Builder$3 extends SingleClickListener {
    final CustomDialog.Builder this$0;
    final CustomDialog val$dialog;
    final int val$index;

    CustomDialog$Builder$3(CustomDialog.Builder builder, CustomDialog customDialog, int i) {
        this$0 = builder;
        val$dialog = customDialog;
        val$index = i;
    }

    @Override
    public void singleClick(View v) {
        // Forwards the click with the dialog and the index captured at construction.
        this$0.mOnClickListener.onClick(val$dialog, val$index);
    }
}

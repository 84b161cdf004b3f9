package com.pelvolin.view.listview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * Dialog on a round-cornered card: a column of choices; a click tells the builder's listener the
 * choice's index.
 */
public class CustomCiclebgDialog extends Dialog {

    public CustomCiclebgDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public static class Builder {
        private final Context context;
        private String[] items;
        DialogInterface.OnClickListener mOnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.mOnClickListener = listener;
            return this;
        }

        public CustomCiclebgDialog create() {
            CustomCiclebgDialog dialog = new CustomCiclebgDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.drawable.common_white_btn);
            for (int i = 0; i < items.length; i++) {
                TextView item = new TextView(context);
                item.setGravity(Gravity.CENTER);
                item.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
                item.setText(items[i]);
                item.setOnClickListener(new DialogButtonClickListener(this, dialog, i));
                layout.addView(item);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

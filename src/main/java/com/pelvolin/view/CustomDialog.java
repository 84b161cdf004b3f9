package com.pelvolin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.lib.view.listener.SingleClickListener;
import com.pelvolin.ui.R;

/**
 * The app's dialog: a title line (with an icon), a body (a message, a view or a list of items)
 * and up to two buttons. Made by Builder, or by AlertDialogBuilder for the plain confirm dialogs.
 * A button click tells its listener, then closes the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every setter but setShow_btn_line returns the builder; nothing takes effect before create().
     */
    public static class Builder {
        private Context context;
        private int iconRes;
        private CharSequence title;
        private int titleColor;
        private boolean hasTitleColor;
        private int titleSize;
        private boolean isTitleVisible = true;
        private CharSequence message;
        private int messageGravity = Gravity.CENTER;
        private View contentView;
        private String[] mItems;
        DialogInterface.OnClickListener mOnClickListener;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private boolean mCancelable;
        private boolean showBtnLine = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(int resId) {
            this.iconRes = resId;
            return this;
        }

        public Builder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            this.hasTitleColor = true;
            return this;
        }

        /**
         * In sp.
         */
        public Builder setTitleSize(int size) {
            this.titleSize = size;
            return this;
        }

        public Builder setTitleVisible(boolean isVisible) {
            this.isTitleVisible = isVisible;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /**
         * A view as the body, in place of a message.
         */
        public Builder setView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * A list of items as the body; a click tells the listener the item's index and leaves the
         * dialog open.
         */
        public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
            this.mItems = items;
            this.mOnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        /**
         * 按钮上方的隔线是否显示
         */
        public void setShow_btn_line(boolean show) {
            this.showBtnLine = show;
        }

        public CustomDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable);
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            dialog.setContentView(layout);

            layout.findViewById(R.id.titleLy).setVisibility(isTitleVisible ? View.VISIBLE : View.GONE);
            ImageView icon = (ImageView) layout.findViewById(R.id.img);
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            } else {
                icon.setVisibility(View.GONE);
            }
            TextView titleView = (TextView) layout.findViewById(R.id.title);
            titleView.setText(title);
            if (hasTitleColor) {
                titleView.setTextColor(titleColor);
            }
            if (titleSize > 0) {
                titleView.setTextSize(titleSize);
            }

            setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            boolean noButton = positiveButtonText == null && negativeButtonText == null;
            layout.findViewById(R.id.dialog_btn_layout).setVisibility(noButton ? View.GONE : View.VISIBLE);
            layout.findViewById(R.id.dialog_btn_line).setVisibility(noButton || !showBtnLine ? View.GONE : View.VISIBLE);
            layout.findViewById(R.id.btn_line).setVisibility(
                    positiveButtonText != null && negativeButtonText != null ? View.VISIBLE : View.GONE);

            LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
            TextView messageView = (TextView) layout.findViewById(R.id.message);
            if (message != null) {
                messageView.setText(message);
                messageView.setGravity(messageGravity);
            } else if (contentView != null) {
                content.removeAllViews();
                content.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (mItems != null) {
                content.removeAllViews();
                for (int i = 0; i < mItems.length; i++) {
                    final int index = i;
                    View itemView = inflater.inflate(R.layout.custom_dialog_item, content, false);
                    ((TextView) itemView.findViewById(R.id.dialog_textview)).setText(mItems[i]);
                    itemView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void singleClick(View v) {
                            // Tells the listener which item was clicked.
                            mOnClickListener.onClick(dialog, index);
                        }
                    });
                    content.addView(itemView);
                }
            } else {
                messageView.setVisibility(View.GONE);
            }
            return dialog;
        }

        private void setButton(final CustomDialog dialog, Button button, CharSequence text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Builder of the plain confirm dialogs: no title line unless a title is set.
     */
    public static class AlertDialogBuilder {
        private final Builder builder;
        private boolean hasTitle;
        private boolean titleVisibleSet;
        private boolean canceledOnTouchOutside = true;

        public AlertDialogBuilder(Context context) {
            builder = new Builder(context);
        }

        public AlertDialogBuilder setIcon(int resId) {
            builder.setIcon(resId);
            return this;
        }

        public AlertDialogBuilder setTitle(int title) {
            hasTitle = true;
            builder.setTitle(title);
            return this;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            hasTitle = true;
            builder.setTitle(title);
            return this;
        }

        public AlertDialogBuilder setTitleText(String title) {
            return setTitle(title);
        }

        public AlertDialogBuilder setTitleVisible(boolean isVisible) {
            titleVisibleSet = true;
            builder.setTitleVisible(isVisible);
            return this;
        }

        public AlertDialogBuilder setMessage(int message) {
            builder.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setMessageText(String message) {
            return setMessage(message);
        }

        /**
         * The style number is kept by the callers' code; every style uses the one dialog layout.
         */
        public AlertDialogBuilder setStyle(int style) {
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public AlertDialogBuilder setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public AlertDialogBuilder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialogBuilder setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            canceledOnTouchOutside = cancelable;
            return this;
        }

        public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public CustomDialog create() {
            if (!titleVisibleSet) {
                builder.setTitleVisible(hasTitle);
            }
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }

        public CustomDialog build() {
            return create();
        }
    }
}

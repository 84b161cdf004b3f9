/*
 * A Builder collects title, message, button, list and custom-view settings through chainable
 * setters, and create() turns them into a themed CustomDialog. create() inflates the im_dialog
 * layout, sizes it to the screen, and styles the title and both buttons. It then fills the body
 * with the message if one is set, otherwise the custom view, otherwise the item rows. Button
 * clicks call their listener and then dismiss, but item clicks only call the listener. The
 * inflated layout is kept in layout_2, so seTNegativeButtonColor and setTitleTextColor work only
 * after create().
 */
package com.pelvolin.im.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.im.click.SingleClickEvent;
import com.pelvolin.im.util.Utils;

/**
 * The constructors only pass their arguments to Dialog; the Builder always uses the themed one
 * with R.style.MyDialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener mOnClickListener;
        private String[] mItems;
        private boolean mCancelable;
        private SpannableString title_spannableString;
        private int title_icon;
        private TextView title_tv;
        /**
         * The value -1 means keep the layout's own title colour. A colour whose int is -1, which
         * is opaque white, is therefore also left unapplied.
         */
        private int titleColor = -1;
        private boolean isVisible = true;
        /**
         * Only Gravity.LEFT changes the padding in create(); any other gravity keeps the default
         * message padding.
         */
        private int messageGravity = Gravity.CENTER;
        private boolean isItemCenter = true;
        /**
         * Used only for the item body: it colours the row at index 0 with text_hangup_sel.
         */
        private boolean redText = false;
        /**
         * The value 0 means keep the layout's own positive button text colour.
         */
        private int PositiveBtnColor = 0;
        /**
         * When true, create() draws the negative button text in fake bold.
         */
        private boolean navTypeface = false;
        /**
         * Used only for the item body: it bolds the row at index 2, so it has no effect on lists
         * of fewer than three items.
         */
        private boolean thirdBoldText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 一级按钮下的隔线是否隐藏
         * @param Show_btn_line
         */
        public void setShow_btn_line(boolean Show_btn_line) {
            this.Show_btn_line = Show_btn_line;
        }

        /**
         * Read only in the custom-view body, where true hides dialog_btn_line above the buttons.
         */
        public boolean Show_btn_line;

        public Builder setIcon(int resId) {
            this.title_icon = resId;
            return this;
        }

        public Builder setRedText(boolean showRedText) {
            this.redText = showRedText;
            return this;
        }

        public Builder setThirdBoldText(boolean showBoldText) {
            this.thirdBoldText = showBoldText;
            return this;
        }


        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // The resource text is stored as a String, so a later setMessage call replaces this
            // value.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog message text gravity
         *
         * @param
         * @return
         */
        public Builder setMessageGravity(int Gravity) {
            this.messageGravity = Gravity;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title_spannableString = new SpannableString(context.getText(title));
            return this;
        }

        public Builder setTitleColor(int titleClolor) {
            this.titleColor = titleClolor;
            return this;
        }


        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(SpannableString title) {
            this.title_spannableString = title;
            return this;
        }

        /**
         * The value 0 means use a default size: 18 for message dialogs, and 16 once seTitleCenter
         * runs for view or item bodies.
         */
        public int setSize;

        public Builder setTitleSize(int size) {
            this.setSize = size;
            return this;
        }

        public Builder setTitleVisible(boolean isVisible_) {
            this.isVisible = isVisible_;
            return this;
        }

        /**
         * Set the item text gravity when using setItems
         *
         * @param
         * @return
         */
        public Builder setItemGravity(boolean isCenter) {
            this.isItemCenter = isCenter;
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the contentView is not added to the Dialog...
         *
         * @param v
         * @return
         */
        public Builder setView(View v) {
            this.contentView = v;
            return this;
        }


        /**
         * Set the text and click listener for menu items on dialog
         *
         * @return
         */
        public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
            // Each string becomes one row in create(), and its index in the array is passed to the
            // listener as the "which" argument.
            this.mItems = items;
            this.mOnClickListener = listener;
            return this;
        }

        /**
         * Set the text and click listener for the positive button of the dialog
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the text and click listener for the positive button of the dialog
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the text and click listener for the negative button of the dialog
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the text and click listener for the negative button of the dialog
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * This allows you to speficy whether dialog is cancelable or not.
         */
        public Builder setCancelable(boolean cancelable) {
            // When true, create() also lets a touch outside the dialog cancel it.
            this.mCancelable = cancelable;
            return this;
        }

        /**
         * Each call builds a new dialog and a new layout. The order of the steps matters: the
         * title and buttons are styled first, and then exactly one body is chosen, by the priority
         * message, then custom view, then items.
         */
        public CustomDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
            dialog.setCancelable(mCancelable);
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            // Stored in a field so seTNegativeButtonColor and setTitleTextColor can reach this
            // dialog's views later; a second create() call replaces it.
            layout_2 = inflater.inflate(R.layout.im_dialog, null);

            dialog.setContentView(layout_2);

            LinearLayout ll = (LinearLayout) layout_2.findViewById(R.id.dialog_content);
            ViewGroup.LayoutParams paramsll = ll.getLayoutParams();
            // The panel leaves a 26 dp margin on each side. For example, if dip2px turns 26 dp
            // into 78 px, a 1080 px screen gives a width of 1080 − 156 = 924 px.
            paramsll.width = Utils.getInstance().getWidth(context) - Utils.getInstance().dip2px(context, 26) * 2;
            ll.setLayoutParams(paramsll);


            if (isVisible) {
                layout_2.findViewById(R.id.titleLy).setVisibility(View.VISIBLE);
            } else {
                layout_2.findViewById(R.id.titleLy).setVisibility(View.GONE);
            }

            /** set the dialog tittle */
            ((TextView) layout_2.findViewById(R.id.title)).setText(title_spannableString);

            if (titleColor != -1) {
                ((TextView) layout_2.findViewById(R.id.title)).setTextColor(titleColor);
            }

            if (setSize == 0) {
                ((TextView) layout_2.findViewById(R.id.title)).setTextSize(18);
            } else {
                ((TextView) layout_2.findViewById(R.id.title)).setTextSize(setSize);
            }


            /**set the confirm button*/
            if (positiveButtonText != null) {
                ((Button) layout_2.findViewById(R.id.positiveButton)).setText(positiveButtonText);
                // If text is set without a listener, no click handler is attached here, so
                // pressing the button does not dismiss the dialog through this code.
                if (positiveButtonClickListener != null) {
                    ((Button) layout_2.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(
                                            dialog,DialogInterface.BUTTON_POSITIVE);
                                    // The dialog is dismissed after the callback, so the listener
                                    // still sees it showing.
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                layout_2.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
            }

            // Applied after the visibility choice, so the colour is set even when the button is
            // hidden.
            if (PositiveBtnColor != 0) {
                ((Button) layout_2.findViewById(R.id.positiveButton)).setTextColor(PositiveBtnColor);
            }

            if (navTypeface) {
                ((Button) layout_2.findViewById(R.id.negativeButton)).getPaint().setFakeBoldText(true);

            }

            /**set the cancel button*/
            if (negativeButtonText != null) {
                ((Button) layout_2.findViewById(R.id.negativeButton)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout_2.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(
                                            dialog,DialogInterface.BUTTON_NEGATIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                layout_2.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
            }


            // With neither button, the whole button row and its divider are hidden.
            if (negativeButtonText == null && positiveButtonText == null) {
                layout_2.findViewById(R.id.dialog_btn_layout).setVisibility(View.GONE);
                layout_2.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
            }

            // The short divider between the two buttons is shown only when both exist.
            if (negativeButtonText != null && positiveButtonText != null) {
                layout_2.findViewById(R.id.btn_line).setVisibility(View.VISIBLE);
            } else {
                layout_2.findViewById(R.id.btn_line).setVisibility(View.GONE);
            }


            // title_tv must be assigned before the body branches, because seTitleCenter reads it.
            LinearLayout content = (LinearLayout) layout_2.findViewById(R.id.content);
            title_tv = (TextView) layout_2.findViewById(R.id.title);
            if (message != null) {
                TextView messageText = (TextView) layout_2.findViewById(R.id.message);
                messageText.setText(message);
                messageText.setGravity(messageGravity);

                int margin = Utils.getInstance().dip2px(context, 18);
                // A left-aligned message gets 18 dp side padding, and the content gets 20 dp above
                // and below.
                if (messageGravity == Gravity.LEFT) {
                    messageText.setPadding(margin, 0, margin, 0);
                    content.setPadding(0, Utils.getInstance().dip2px(context, 20), 0, Utils.getInstance().dip2px(context, 20));

                }


                // Without a title, a centred or right-aligned message gets 30 dp padding on every
                // side. A left-aligned message keeps the 20 dp vertical padding set above.
                if (!isVisible) {
                    margin = Utils.getInstance().dip2px(context, 30);
                    if (messageGravity != Gravity.LEFT) {
                        content.setPadding(margin, margin, margin, margin);
                    }
                } else {
                    // A visible title over a message gets a white background and keeps the default
                    // size 18 unless setTitleSize chose a size.
                    layout_2.findViewById(R.id.titleLy).setBackgroundColor(context.getResources().getColor(R.color.white));
                    if (setSize == 0) {
                        title_tv.setTextSize(18);
                    }
                }


            } else if (contentView != null) {
                // Clears the layout's default message view before the custom view is added.
                content.removeAllViews();
                seTitleCenter(content);

                // Only this body reads Show_btn_line, so it is ignored for message and item
                // dialogs.
                if (Show_btn_line) {
                    layout_2.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
                }

                content.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (mItems != null) {
                // With three items, for example, this produces three rows with indices 0, 1 and 2.
                // redText colours row 0, and thirdBoldText bolds row 2.
                content.removeAllViews();
                seTitleCenter(content);
                for (int i = 0; i < mItems.length; i++) {
                    // A final copy of the index is captured so each row reports its own position,
                    // not the loop variable.
                    final int index = i;
                    View mView = inflater.inflate(R.layout.dialog_textview, null);
                    TextView itemView = (TextView) mView.findViewById(R.id.dialog_textview);
                    mView.setOnClickListener(new SingleClickEvent() {
                        @Override
                        public void singleClick(View view) {
                            // Item clicks do not dismiss the dialog; the listener must do that.
                            // SingleClickEvent wraps the handler.
                            mOnClickListener.onClick(dialog, index);
                        }
                    });
                    setItemsGravity(itemView);
                    if (redText && i == 0) {
                        itemView.setTextColor(context.getResources().getColor(R.color.text_hangup_sel));
                    }

                    if (thirdBoldText && i == 2) {
                        itemView.getPaint().setFakeBoldText(true);
                    }

                    itemView.setText(mItems[i]);
                    content.addView(mView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            return dialog;
        }

        /**
         * Used for custom-view and item bodies: a visible title is centered with 18 dp side and 12
         * dp vertical padding at size 16 unless setTitleSize chose a size. Content padding is
         * always zeroed so items span the full width.
         */
        public void seTitleCenter(View content) {
            // Depends on title_tv, which is set only in create(), so this must run inside create()
            // or after it.
            if (isVisible) {
                int margin = Utils.getInstance().dip2px(context, 18);
                if (setSize == 0) {
                    title_tv.setTextSize(16);
                }
                title_tv.setGravity(Gravity.CENTER);
                title_tv.setPadding(margin, Utils.getInstance().dip2px(context, 12), margin, Utils.getInstance().dip2px(context, 12));
            }
            content.setPadding(0, 0, 0, 0);
        }

        /**
         * When isItemCenter is false, the row keeps the gravity and padding from dialog_textview.
         */
        public void setItemsGravity(TextView view) {
            if (isItemCenter) {
                view.setGravity(Gravity.CENTER);
                view.setPadding(0, 0, 0, 0);
            }
        }

        /**
         * Null until create() runs; the methods below that read it throw if they are called
         * earlier.
         */
        public View layout_2;

        /**
         * Unlike the stored settings, this changes the live button at once, so call it after
         * create().
         */
        public void seTNegativeButtonColor(int color) {
            ((Button) layout_2.findViewById(R.id.negativeButton)).setTextColor(color);
        }

        /**
         * Stored and applied in create(), so it must be called before create().
         */
        public Builder setPositiveButtonColor(int color) {
            this.PositiveBtnColor = color;
            return this;
        }

        /**
         * Stored and applied in create(), where true makes the negative button text bold.
         */
        public Builder setNegativeButtonStyle(boolean bol) {
            this.navTypeface = bol;
            return this;
        }

        /**
         * Acts directly on the created layout, so call it after create(). It overrides any colour
         * set with setTitleColor.
         */
        public void setTitleTextColor(int color_) {
            ((TextView) layout_2.findViewById(R.id.title)).setTextColor(color_);
        }
    }
}

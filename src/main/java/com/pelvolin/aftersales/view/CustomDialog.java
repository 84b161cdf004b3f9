/*
 * Provides a themed dialog and a Builder that collects a title, a message, buttons, a custom view
 * or an item list, and then assembles them in create(). create() inflates the aftersales_dialog
 * layout and sizes its content panel from the screen width. It then shows or hides the title and
 * button areas and fills the content area from the message if one is set, otherwise from the
 * custom view, otherwise from the items. The Builder keeps the inflated root in layout_2 and the
 * title view in title_tv, so the colour helpers at the end work only after create() has run. A
 * button click calls its listener and then dismisses the dialog; an item click reports the item
 * index and does not dismiss.
 */
package com.pelvolin.aftersales.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.ui.common.util.click.SingleClickEvent;
import com.pelvolin.aftersales.util.Utils;

/**
 * 通用对话框:可显示标题、消息、自定义内容或列表项,以及确认/取消按钮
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
        /**
         * A null button text hides that button in create(). A null message lets a custom view or
         * the item list take over the content area.
         */
        private String title,negativeButtonText,positiveButtonText,message;
        private TextView title_tv;
        /**
         * Defaults to false, so a dialog is neither cancelable nor closed by outside touches
         * unless setCancelable(true) is called.
         */
        private boolean mCancelable;
        private int title_icon;
        /**
         * Title text size in sp, where 0 means unset. With 0, create() uses 18, while
         * seTitleCenter uses 16 for custom-view and item dialogs.
         */
        public int setSize;
        /**
         * -1 marks that no custom title colour was given, which leaves the layout's own colour.
         */
        private int titleColor = -1;
        private String[] mItems;
        /**
         * When true, a custom-view dialog hides the dialog_btn_line divider; the message and item
         * branches do not read it.
         */
        public boolean Show_btn_line;
        /**
         * Root of the inflated dialog layout. It is assigned in create() and is null before that.
         */
        public View layout_2;
        private View contentView;
        private DialogInterface.OnClickListener negativeButtonClickListener,positiveButtonClickListener,mOnClickListener;


        /**标题默认不为 View.GONE*/
        private boolean isVisible = true;
        /**Gravity属性默认为center*/
        private int messageGravity = Gravity.CENTER;

        /**
         * true by default, which centres each item row's text and clears its padding.
         */
        private boolean isItemCenter = true;




        public Builder(Context context) {
            this.context = context;
        }

        public void setShow_btn_line(boolean Show_btn_line){
            this.Show_btn_line = Show_btn_line;
        }

        /**
         * Set the Dialog icon from resource
         *
         * @param resId
         * @return
         */
        public Builder setIcon(int resId) {
            this.title_icon = resId;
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
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置message的Gravity属性
         *
         * @param messageGravity
         * @return
         */
        public Builder setMessageGravity(int messageGravity){
            this.messageGravity = messageGravity;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }
        public Builder setTitleColor(int titleColor){
            this.titleColor = titleColor;
            return this;
        }
        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog title text size
         *
         * @param setSize
         * @return
         */
        public Builder setTitleSize(int setSize) {
            this.setSize= setSize;
            return this;
        }

        /**
         * false hides the whole title row and switches the message branch to different container
         * padding.
         */
        public Builder setTitleVisible(boolean isVisible) {
            this.isVisible = isVisible;
            return this;
        }
        /**
         * With false, setItemsGravity leaves the item layout's own gravity and padding untouched.
         */
        public Builder setItemGravity(boolean isItemCenter) {
            this.isItemCenter = isItemCenter;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         * If a message is set, the contentView is not
         * added to the Dialog...
         *
         * @param v
         * @return
         */
        public Builder setView(View v) {
            this.contentView = v;
            return this;
        }
        /**
         * Set a List of items to be displayed in the Dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @return
         */

        public Builder setItems(String[] items,OnClickListener listener) {
            // Items are used only when neither a message nor a custom view is set. The listener
            // receives the clicked row's position as its which argument.
            this.mItems = items;
            this.mOnClickListener = listener;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.mCancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Captured by the click handlers below, which pass it to the listeners and dismiss it.
            final CustomDialog dialog = new CustomDialog(context,R.style.MyDialog);
            dialog.setCancelable(mCancelable);
            // Outside-touch closing is switched on only for cancelable dialogs; otherwise the
            // dialog's default applies.
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            layout_2 = inflater.inflate(R.layout.aftersales_dialog, null);
            dialog.setContentView(layout_2);

            LinearLayout ll = (LinearLayout) layout_2.findViewById(R.id.dialog_content);
            ViewGroup.LayoutParams paramsll = ll.getLayoutParams();
            // The panel width is the screen width from Utils minus 26dp on each side. For example,
            // if getWidth returns 1080 and dip2px(26) returns 78, the width is 1080 - 156 = 924.
            paramsll.width = Utils.getInstance().getWidth(context)  - Utils.getInstance().dip2px(context,26f) * 2;
            ll.setLayoutParams(paramsll);

            if(isVisible){
                layout_2.findViewById(R.id.titleLy).setVisibility(View.VISIBLE);
            }else {
                layout_2.findViewById(R.id.titleLy).setVisibility(View.GONE);
            }
            ((TextView) layout_2.findViewById(R.id.title)).setText(title);
            if(titleColor != -1){
                ((TextView) layout_2.findViewById(R.id.title)).setTextColor(titleColor);
            }

            // An explicit size overrides the 18sp default. The message branch and seTitleCenter
            // change the size again only when setSize is 0.
            if(setSize != 0){
                ((TextView) layout_2.findViewById(R.id.title)).setTextSize(setSize);
            }else {
                ((TextView) layout_2.findViewById(R.id.title)).setTextSize(18f);
            }

            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout_2.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                // If a text is set but no listener, the button is shown but no click handler is
                // set on it here.
                if (positiveButtonClickListener != null) {
                    ((Button) layout_2.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                    // Dismissal runs after the listener returns, so a listener
                                    // cannot keep the dialog open.
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout_2.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout_2.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout_2.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                    dialog.dismiss();
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout_2.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // With no buttons at all, the button row and the divider above it are both hidden.
            if(negativeButtonText == null && positiveButtonText == null ){
                layout_2.findViewById(R.id.dialog_btn_layout).setVisibility(View.GONE);
                layout_2.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
            }

            // The divider between the two buttons is shown only when both buttons exist.
            if(negativeButtonText != null && positiveButtonText != null ){
                layout_2.findViewById(R.id.btn_line).setVisibility(View.VISIBLE);
            }else {
                layout_2.findViewById(R.id.btn_line).setVisibility(View.GONE);
            }


            LinearLayout content = (LinearLayout) layout_2.findViewById(R.id.content);
            // Cached here because seTitleCenter, called later in this method, reads it.
            title_tv = (TextView) layout_2.findViewById(R.id.title);

            // set the content message
            if (message != null) {
                // The message takes priority over the custom view and the items, and the content
                // container is not cleared in this branch.
                TextView messageText = (TextView) layout_2.findViewById(R.id.message);
                messageText.setText(message);
                messageText.setGravity(messageGravity);
                int paddingPx = Utils.getInstance().dip2px(context,18f);
                // Left-aligned text gets 18dp side padding on the message, and the container gets
                // 20dp top and bottom padding, replacing its inflated padding.
                if(messageGravity == Gravity.LEFT){
                    messageText.setPadding(paddingPx, 0, paddingPx, 0 );
                    content.setPadding(0, Utils.getInstance().dip2px(context,20f),
                            0, Utils.getInstance().dip2px(context,20f));
                }
                // A hidden title with non-left gravity gives the container 30dp on every side. A
                // visible title gets a white background, and 18sp unless a title size was set.
                if(!isVisible){
                    paddingPx = Utils.getInstance().dip2px(context,30f);
                    if(messageGravity != Gravity.LEFT){
                        content.setPadding(paddingPx, paddingPx, paddingPx,paddingPx);
                    }
                }else {
                    layout_2.findViewById(R.id.titleLy).setBackgroundColor(context.getResources().getColor(R.color.white));
                    if(setSize == 0){
                        title_tv.setTextSize(18f);
                    }
                }
            } else if (contentView != null) {
                // Clears the container's inflated children so only the custom view remains.
                content.removeAllViews();
                seTitleCenter(content);
                if(Show_btn_line){
                    layout_2.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
                }
                content.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (mItems != null) {
                content.removeAllViews();
                seTitleCenter(content);
                // Each item inflates its own row. For example, three items produce three rows,
                // with separators under the first two only.
                for (int i = 0; i < mItems.length; i++) {
                    // Copied into a final local on each iteration so every row's handler reports
                    // its own position.
                    final int index = i;
                    View mView = inflater.inflate(R.layout.aftersales_dialog_textview, null);
                    TextView itemView = (TextView) mView.findViewById(R.id.dialog_textview);
                    mView.setOnClickListener(new SingleClickEvent() {
                        @Override
                        public void singleClick(View arg0) {
                            mOnClickListener.onClick(dialog,index);
                        }
                    });

                    // Gravity is applied before the text; it depends only on isItemCenter.
                    setItemsGravity(itemView);

                    itemView.setText(mItems[i]);
                    TextView line = (TextView) mView.findViewById(R.id.dialog_textview_line);
                    if(i == mItems.length - 1){
                        line.setVisibility(View.GONE);
                    }else {
                        line.setVisibility(View.VISIBLE);
                    }
                    content.addView(mView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                }
            }
            return dialog;
        }

        /**
         * Used only by the custom-view and item branches. It makes a visible title 16sp (unless a
         * title size was set) and centered, with 18dp side and 12dp vertical padding, and it always zeroes the container
         * padding.
         */
        public void seTitleCenter(View content){
            if(isVisible){
                int padPx = Utils.getInstance().dip2px(context,18f);
                if(setSize == 0){
                    title_tv.setTextSize(16f);
                }
                title_tv.setGravity(Gravity.CENTER);
                title_tv.setPadding(padPx,Utils.getInstance().dip2px(context,12f),
                        padPx,Utils.getInstance().dip2px(context,12f));
            }

            content.setPadding(0, 0, 0, 0);
        }

        /**
         *  调整 Items 的 Gravity
         * */
        public void setItemsGravity(TextView view){
            // When isItemCenter is false, nothing is changed, so the row keeps the gravity and
            // padding from aftersales_dialog_textview.
            if(isItemCenter){
                view.setGravity(Gravity.CENTER);
                view.setPadding(0, 0, 0, 0);
            }
        }


        /**
         * Works only after create(), because layout_2 is assigned there. The argument goes
         * straight to setTextColor, so it is treated as a colour value.
         */
        public void seTNegativeButtonColor(int colorResId){
            ((Button) layout_2.findViewById(R.id.negativeButton)).setTextColor(colorResId);
        }

        /**
         * Same requirement as seTNegativeButtonColor: create() must have run, and the argument is
         * used as a colour value.
         */
        public void seTPositiveButtonColor(int colorResId){
            ((Button) layout_2.findViewById(R.id.positiveButton)).setTextColor(colorResId);
        }

        /**
         * Overrides any colour that create() applied from titleColor; it also requires layout_2 to
         * be set by create().
         */
        public void setTitleTextColor(int colorResId){
            ((TextView) layout_2.findViewById(R.id.title)).setTextColor(colorResId);
        }


    }
}

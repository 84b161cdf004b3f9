/*
 * Builds a themed alert dialog through a fluent Builder. The setters only record text, listeners,
 * gravity and flags. create() then inflates the aftersales_dialog layout, sizes its content box to
 * the screen width less side margins, and shows or hides the title, the buttons, their separators,
 * the message or a custom view according to what was recorded. Each button listener receives the
 * dialog and its BUTTON_POSITIVE or BUTTON_NEGATIVE code, and the dialog is dismissed afterwards.
 * create() also stores the inflated root and the title view in the builder, and seTitleCenter
 * reads that title view later in the same call.
 */
package com.pelvolin.aftersales.util;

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

public class AftersalesCustomDialog extends Dialog {

	public AftersalesCustomDialog(Context context) {
		super(context);
	}

	public AftersalesCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	protected AftersalesCustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Setters can be called in any order before create(), and each returns this so calls chain.
	 * Text given as a resource id is resolved at once through the builder's context.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private OnClickListener negativeButtonClickListener;
		private OnClickListener positiveButtonClickListener;
		private OnClickListener mOnClickListener;
		private boolean mCancelable;
		private TextView title_tv;
		/**
		 * Applied to the message text. Gravity.LEFT also switches create() to the left-aligned
		 * padding rules.
		 */
		private int messageGravity = Gravity.CENTER;
		/**
		 * Holds the root view inflated by the latest create(), and each call replaces it.
		 */
		public View layout_2;

		/**
		 * Controls whether the title row is shown. It stays true unless setTitleVisible(false) is
		 * called.
		 */
		private boolean isVisible = true;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setMessageGravity(int gravity) {
			messageGravity = gravity;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setView(View v) {
			contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public AftersalesCustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final AftersalesCustomDialog dialog = new AftersalesCustomDialog(context, R.style.MyDialog);

			dialog.setCancelable(mCancelable);
			// Touching outside the dialog cancels it only when cancelable was requested.
			if (mCancelable) {
				dialog.setCanceledOnTouchOutside(true);
			}

			layout_2 = inflater.inflate(R.layout.aftersales_dialog, null);

			dialog.setContentView(layout_2);

			LinearLayout ll = (LinearLayout) layout_2.findViewById(R.id.dialog_content);

			ViewGroup.LayoutParams paramsll = ll.getLayoutParams();

			// Content width is the value from Utils.getWidth minus a 26dp margin on each side. For
			// example, 1080px with dip2px giving 78px yields 1080 - 156 = 924px.
			paramsll.width = Utils.getInstance().getWidth(context) - Utils.getInstance().dip2px(context, 26.0F) * 2;

			ll.setLayoutParams(paramsll);

			if (isVisible) {
				layout_2.findViewById(R.id.titleLy).setVisibility(View.VISIBLE);
			} else {
				layout_2.findViewById(R.id.titleLy).setVisibility(View.GONE);
			}

			((TextView) layout_2.findViewById(R.id.title)).setText(title);

			// set the confirm button
			if (positiveButtonText != null) {
				((Button) layout_2.findViewById(R.id.positiveButton)).setText(positiveButtonText);
				// Without a listener the button still shows its text, but no click handler is
				// attached here, so clicking it does not dismiss the dialog.
				if (positiveButtonClickListener != null) {
					((Button) layout_2.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The caller's listener runs first, and then the dialog is dismissed
							// whatever the listener did.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
						}
					});
				}
			} else {
				layout_2.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout_2.findViewById(R.id.negativeButton)).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((Button) layout_2.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
							dialog.dismiss();
						}
					});
				}
			} else {
				layout_2.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			// hide the button bar and its separators depending on the buttons present
			if (negativeButtonText == null && positiveButtonText == null) {
				layout_2.findViewById(R.id.dialog_btn_layout).setVisibility(View.GONE);
				layout_2.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
			}
			// The separator between the two buttons is shown only when both buttons exist.
			if (negativeButtonText != null && positiveButtonText != null) {
				layout_2.findViewById(R.id.btn_line).setVisibility(View.VISIBLE);
			} else {
				layout_2.findViewById(R.id.btn_line).setVisibility(View.GONE);
			}

			final LinearLayout content = (LinearLayout) layout_2.findViewById(R.id.content);
			title_tv = (TextView) layout_2.findViewById(R.id.title);
			// A message takes precedence. When both a message and a custom view are set, only the
			// message is used and the view is never added.
			if (message != null) {
				TextView messageText = (TextView) layout_2.findViewById(R.id.message);
				messageText.setText(message);
				messageText.setGravity(messageGravity);

				int paddingPx = Utils.getInstance().dip2px(context, 18.0F);
				// Left-aligned text gets 18dp of horizontal padding, and the content block gets
				// 20dp at top and bottom.
				if (messageGravity == Gravity.LEFT) {
					messageText.setPadding(paddingPx, 0, paddingPx, 0);
					content.setPadding(0, Utils.getInstance().dip2px(context, 20.0F), 0, Utils.getInstance().dip2px(context, 20.0F));
				}

				// With the title hidden, any message that is not left-aligned gets 30dp of content
				// padding on every side instead.
				if (!isVisible) {
					paddingPx = Utils.getInstance().dip2px(context, 30.0F);
					if (messageGravity != Gravity.LEFT) {
						content.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
					}
				} else {//有标题
					layout_2.findViewById(R.id.titleLy).setBackgroundColor(context.getResources().getColor(R.color.white));
					title_tv.setTextSize(18);
				}
				// set the content view
			} else if (contentView != null) {
				// Removing the layout's default children leaves the custom view as the only
				// content.
				content.removeAllViews();
				seTitleCenter(content);
				content.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			return dialog;
		}

		/**
		 * When the title is visible, this relies on create() having assigned title_tv. It shrinks
		 * the title to 16sp, centers it, and pads it 18dp at the sides and 12dp at top and bottom.
		 * It always clears the content padding so the custom view fills the box.
		 */
		public void seTitleCenter(View content) {
			if (isVisible) {//有标题
				int padPx = Utils.getInstance().dip2px(context, 18.0F);
				title_tv.setTextSize(16);
				title_tv.setGravity(Gravity.CENTER);
				title_tv.setPadding(padPx, Utils.getInstance().dip2px(context, 12.0F), padPx, Utils.getInstance().dip2px(context, 12.0F));
			}
			content.setPadding(0, 0, 0, 0);
		}

		public Builder setTitleVisible(boolean isVisible) {
			this.isVisible = isVisible;
			return this;

		}
	}
}

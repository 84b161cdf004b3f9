/*
 * Minimal dialog whose Builder collects a content view and a dialog bean. create() builds the
 * dialog with the MyDialog theme and sets only the content view, leaving showing and button wiring
 * to the caller, as AftersalesDialog does.
 */
package com.pelvolin.aftersales.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.bean.AftersalesDialogBean;

public class SellCustomerDialog extends Dialog {
	
	public SellCustomerDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public SellCustomerDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private View contentView;
		private AftersalesDialogBean bean;

		public Builder(Context mContext) {
			this.mContext = mContext;
		}
		
		public Builder setDialogBean(AftersalesDialogBean bean) {
			this.bean = bean;
			return this;
		}

		public Builder setView(View mView) {
			this.contentView = mView;
			return this;
		}

		public SellCustomerDialog create() {
			final SellCustomerDialog dialog = new SellCustomerDialog(mContext, R.style.MyDialog);

			// setView must be called before create(), because the stored view becomes the dialog's
			// whole content.
			dialog.setContentView(contentView);
			return dialog;

		}
	}
}

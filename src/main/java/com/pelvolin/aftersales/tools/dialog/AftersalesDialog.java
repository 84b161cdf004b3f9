/*
 * A Dialog subclass whose nested Builder holds a context and an optional content view. create()
 * always applies R.style.MyDialog and does not attach the stored view, so callers fetch it with
 * getContentView and set it on the dialog themselves.
 */
package com.pelvolin.aftersales.tools.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvolin.aftersales.R;

public class AftersalesDialog extends Dialog {

	public AftersalesDialog(Context context, int theme) {
		super(context, theme);
	}

	public AftersalesDialog(Context context) {
		super(context);
	}

	/**
	 * The content view stored here only travels with the builder. Dialogs returned by create()
	 * start empty.
	 */
	public static class Builder {
		private View contentView;		
		private Context mContext;

		public Builder(Context mContext) {
			this.mContext = mContext;
		}

		public void setContentView(View contentView) {
			this.contentView = contentView; 
		}
		
		public View getContentView(){
			return contentView;
		}
        public AftersalesDialog create() {
            return new AftersalesDialog(mContext, R.style.MyDialog);
        }
	}
}

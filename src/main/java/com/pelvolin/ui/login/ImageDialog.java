/*
 * Shows a modal picture-code prompt. The dialog loads a code image from a URL, lets the user type
 * the code, and passes each user action to an ImageCodeListener that the caller sets. A text
 * watcher enables the submit button and shows the clear icon only while the input is non-empty. A
 * single click listener routes taps on the image, clear icon, submit button and close icon either
 * to an image reload or to the listener's clear, commit and close callbacks. Each callback
 * receives the dialog's progress bar so the caller can show work in progress. freshImg swaps the
 * URL and reloads the image.
 */
package com.pelvolin.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelvolin.lib.AppEngine;
import com.pelvolin.ui.R;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;

public class ImageDialog extends Dialog {

	private ProgressBar mProggressBar;
	private EditText etCode;
	private ImageView image, closeClear; 
	private RelativeLayout submit;
	
	/**
	 * Read by initViews, by the image tap and by freshImg; only the three-argument constructor and
	 * freshImg assign it.
	 */
	private String imageUrl = "";
	/**
	 * Holds the raw text after each edit, and the trimmed text once submit is tapped; commit
	 * receives the trimmed form.
	 */
	private String validatecode = "";
	private ImageView close;
	
	public ImageDialog(Context context) {
		super(context);
	}

	public ImageDialog(Context context, int theme, String url) {
		super(context, theme);
		imageUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_verification_code);
		// The views exist only after setContentView, so initViews has to run here rather than in a
		// constructor.
		initViews();
	}

	private void initViews() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.code_main);
		ViewGroup.LayoutParams paramsll = ll.getLayoutParams();
		// The width is the screen width less twice the pixel value of 26 dp; if that value is 78,
		// a 1080 px screen gives 1080 - 2*78 = 924 px.
		paramsll.width = Utils.getInstance().getWidth(AppEngine.getApplication()) - Utils.getInstance().dip2px(AppEngine.getApplication(), 26)*2 ; 
		ll.setLayoutParams(paramsll);
		submit = (RelativeLayout) findViewById(R.id.register_validate_commit);
		close = (ImageView) findViewById(R.id.close_code_image);
		image = (ImageView) findViewById(R.id.register_validate_image);
		closeClear = (ImageView) findViewById(R.id.register_validate_code_clean);
		etCode = (EditText) findViewById(R.id.register_validate_code_input);
		mProggressBar = (ProgressBar) findViewById(R.id.progress);
		// The button starts disabled because the input starts empty; the watcher enables it once
		// text appears.
		submit.setEnabled(false);

		JPUtils.getInstance().showCodeImage( image, imageUrl);

		image.setOnClickListener(onClickListener);
		closeClear.setOnClickListener(onClickListener);
		submit.setOnClickListener(onClickListener);
		close.setOnClickListener(onClickListener);

		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// This fires on every edit, including the setText("") from the clear icon, so that
				// branch's own disable and hide steps repeat what happens here.
				validatecode = etCode.getText().toString();
				if (TextUtils.isEmpty(validatecode)) {
					submit.setEnabled(false);
					closeClear.setVisibility(View.GONE);
				} else {
					submit.setEnabled(true);
					closeClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	/**
	 * One listener serves all four views and switches on the view id; without an ImageCodeListener
	 * only the local steps run: the image reload and the input reset.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_validate_image:
				JPUtils.getInstance().showCodeImage( image, imageUrl);
				break;
			case R.id.register_validate_code_clean:
				etCode.setText("");
				etCode.requestFocus();
				closeClear.setVisibility(View.GONE);
				submit.setEnabled(false);
				if(imageCodeListener != null){
					imageCodeListener.clear(mProggressBar);
				}
				break;
			case R.id.register_validate_commit:
				validatecode = etCode.getText().toString().trim();
				if(imageCodeListener != null){
					imageCodeListener.commit(validatecode, mProggressBar);
				}
				break;
			case R.id.close_code_image:
				if(imageCodeListener != null){
					imageCodeListener.close(mProggressBar);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Null until setClicklistener is called; each call replaces the earlier listener.
	 */
	ImageCodeListener imageCodeListener;
	
	public void setClicklistener(ImageCodeListener listener){
		imageCodeListener = listener;
	}
	
	/**
	 * Each callback receives the dialog's progress bar; commit also receives the trimmed code.
	 */
	public interface ImageCodeListener{
		void commit(String code, ProgressBar progress);
		void clear(ProgressBar progress);
		void close(ProgressBar progress);
	}
	

	/**
	 * Shows a new picture code, from the url the server sent with the new verifyid.
	 */
	public void freshImg(String url) {
		imageUrl = url;
		JPUtils.getInstance().showCodeImage(image, imageUrl);
	}
}

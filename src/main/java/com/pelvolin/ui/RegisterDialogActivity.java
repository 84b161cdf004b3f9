/*
 * Displays the register_dialog layout and closes when its register_dialog_know button is pressed.
 * startRegisterDialogActivity is the launch helper and passes no extras, and the screen keeps no
 * state beyond the button reference.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class RegisterDialogActivity extends Activity {
	
	private Button btnClick;
	
	public static void startRegisterDialogActivity(Activity paramAct) {
		Intent intent = new Intent(paramAct, RegisterDialogActivity.class);
		paramAct.startActivity(intent);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.register_dialog);
		
		btnClick = (Button) this.findViewById(R.id.register_dialog_know);
		btnClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegisterDialogActivity.this.finish();
			}
		});
	}
}

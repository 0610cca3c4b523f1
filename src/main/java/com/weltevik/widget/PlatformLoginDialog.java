/*
 * A dialog without a title and with two buttons. The login button starts LoginActivity from the
 * dialog's context, and either button then dismisses the dialog, leaving the screen beneath it
 * open.
 */
package com.weltevik.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.weltevik.R;
import com.weltevik.ui.LoginActivity;

/**
 * Shown when a phone being bound is registered already: log in with it, or type another.
 */
public class PlatformLoginDialog extends Dialog implements View.OnClickListener {

	public PlatformLoginDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_platformlogin);
		findViewById(R.id.playform_login).setOnClickListener(this);
		findViewById(R.id.playform_reinput).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.playform_login) {
			getContext().startActivity(new Intent(getContext(), LoginActivity.class));
		}
		dismiss();
	}
}

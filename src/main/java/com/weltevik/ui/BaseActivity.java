package com.weltevik.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weltevik.R;

/**
 * A screen whose layout includes the title bar (titile_layout).
 */
public class BaseActivity extends Activity {

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		((TextView) findViewById(R.id.title_middle_tv)).setText(title);
	}

	/**
	 * Shows or hides the title bar's back button, which closes the screen.
	 */
	public void setLeftBtnEnable(boolean enable) {
		View backBtn = findViewById(R.id.title_leftback_btn);
		backBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

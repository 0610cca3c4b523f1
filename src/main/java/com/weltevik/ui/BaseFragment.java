package com.weltevik.ui;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.weltevik.R;

/**
 * A tab whose layout includes its own title bar (titile_layout).
 */
public class BaseFragment extends Fragment {

	public void setTitle(String title) {
		((TextView) getView().findViewById(R.id.title_middle_tv)).setText(title);
	}
}

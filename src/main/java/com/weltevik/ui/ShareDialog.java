/*
 * Shows a share panel at the bottom of the screen with five target buttons and a cancel button,
 * and forwards each tap to the onShareListener given to setShareListerner. The constructors record
 * the display width, and onCreate copies it into the window's layout params. onClick dismisses the
 * dialog before calling the matching target callback.
 */
package com.weltevik.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.weltevik.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Read from the default display at construction, before the window exists.
	 */
	private int mScreenWidth;
	public ShareDialog(Context context) {
		super(context);
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth=manager.getDefaultDisplay().getWidth();
	}
	public ShareDialog(Context context ,int theme){
		super(context,theme);
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth=manager.getDefaultDisplay().getWidth();
	}
	public void setShareListerner(onShareListener listener){
		mListerner=listener;
	}
	/**
	 * onDismiss is reached only through the cancel button, and the dialog does not dismiss itself
	 * there, so closing it is left to the listener.
	 */
	public interface onShareListener{

		public void onWechatShare();

		public void onFriendShare();

		public void onQQShare();

		public void onQzoneShare();

		public void onSinaShare();

		public void onDismiss();
		
	}
	
	private onShareListener mListerner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, so the title bar is removed
		// before content is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_layout);
		Window window=getWindow();
		// Clearing the decor padding and setting bottom gravity make the panel sit flush against
		// the bottom edge.
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width =mScreenWidth;
		initView();
	}
	/**
	 * API 19 及以上设置全屏
	 */
	private void applyCompat(){
		if(Build.VERSION.SDK_INT>=19){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	private void initView(){
		findViewById(R.id.share_wechat_btn).setOnClickListener(this);
		findViewById(R.id.share_friend_btn).setOnClickListener(this);
		findViewById(R.id.share_qq_btn).setOnClickListener(this);
		findViewById(R.id.share_sina_btn).setOnClickListener(this);
		findViewById(R.id.share_zone_btn).setOnClickListener(this);
		findViewById(R.id.share_cancel_btn).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.share_wechat_btn:
			dismiss();
			mListerner.onWechatShare();
			break;
		case R.id.share_friend_btn:
			dismiss();
			mListerner.onFriendShare();
			break;
		case R.id.share_qq_btn:
			dismiss();
			mListerner.onQQShare();
			break;
		case R.id.share_zone_btn:
			dismiss();
			mListerner.onQzoneShare();
			break;
		case R.id.share_sina_btn:
			dismiss();
			mListerner.onSinaShare();
			break;
		case R.id.share_cancel_btn:
			mListerner.onDismiss();
			break;
		}
	}
}

/*
 * Shows Android toasts from a string or a string resource id. The showToastInUiThread overloads
 * post the work through runOnUiThread, so background threads may call them. The other methods
 * create the toast on the calling thread right away.
 */
package com.weltevik.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ToastManger {

	public static void showToastInUiThread(final Activity activity,final String msg) {

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The application context is used, so the toast holds no reference to the
				// activity.
				Toast.makeText(activity.getApplicationContext(), msg,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * RES is a string resource id, resolved only when the runnable runs on the UI thread.
	 */
	public static void showToastInUiThread(final Activity activity,final int RES) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity.getApplicationContext(),
						activity.getApplicationContext().getString(RES),
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Runs on the caller's thread, so call it from the main thread.
	 */
	public static void showToastOfDefault(Context context, String msg) {
		Toast.makeText(context.getApplicationContext(), msg,
				Toast.LENGTH_SHORT).show();
	}

	public static void showToastOfDefault(Context context, int msg) {
		Toast.makeText(context.getApplicationContext(),
				context.getApplicationContext().getString(msg),
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * Same as the int overload above, but the toast stays on screen longer.
	 */
	public static void showLongToastOfDefault(Context context, int msg) {
		Toast.makeText(context.getApplicationContext(),
				context.getApplicationContext().getString(msg),
				Toast.LENGTH_LONG).show();
	}
}

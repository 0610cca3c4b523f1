/*
 * Stand-in for the update SDK's UmengUpdateAgent, which no registry serves. There is no update
 * server here, so it never offers an update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}
}

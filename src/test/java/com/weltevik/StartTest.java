/*
 * Asks Robolectric's package manager for the manifest's launch intent and starts whatever activity
 * it names. The test then checks that the screen shown is the login form, titled 登录.
 */
package com.weltevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherActivityOfTheManifestOpensTheLoginScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.weltevik");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class
				.forName(launch.getComponent().getClassName());
		// setup() drives the activity through create, start, resume and visible, so its views
		// exist and are attached.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals("登录", ((TextView) activity.findViewById(R.id.title_middle_tv)).getText().toString());
		// A view of another type fails the cast, not just a missing view.
		assertNotNull((EditText) activity.findViewById(R.id.login_phone_et));
		assertNotNull((EditText) activity.findViewById(R.id.login_password_et));
		assertNotNull((Button) activity.findViewById(R.id.login_login_btn));
		assertNotNull(activity.findViewById(R.id.login_forgetpwd_tv));
	}
}
